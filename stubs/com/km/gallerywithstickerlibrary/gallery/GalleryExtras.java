// Stand-in for the maker's picker library, which can't be had here.
package com.km.gallerywithstickerlibrary.gallery;

/**
 * The extras GalleryTabActivity takes.
 */
public class GalleryExtras {
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	public static final String EXTRA_SHOW_STICKERS = "show_stickers";
	public static final String EXTRA_MULTI_SELECT = "multi_select";
}
