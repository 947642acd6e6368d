// Stand-in for the obfuscated image loader, which can't be had here.
package com.a.a.c;

import java.io.File;

/**
 * The image loader's disk cache look-up.
 */
public class a {

	/** The cache file of uri in cacheDir; it exists once that uri was loaded. */
	public static File a(String uri, File cacheDir) {
		return new File(cacheDir, String.valueOf(uri.hashCode()));
	}
}
