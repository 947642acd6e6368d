// Stand-in for the maker's picker library, which can't be had here.
package com.km.gallerywithstickerlibrary.gallery;

/**
 * GalleryExtras' keys under the other name the library
 * has for them, and the orientation extra.
 */
public class GalleryConstants extends GalleryExtras {
	public static final String EXTRA_LANDSCAPE = "landscape";
}
