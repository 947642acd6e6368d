package com.image.loader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stand-in for the maker's bitmap loader library: decodes a file.
 */
public class BitmapLoader {
	private static final BitmapLoader instance = new BitmapLoader();

	public static BitmapLoader getInstance() {
		return instance;
	}

	/** The decoded file, or null when it can't be read. */
	public Bitmap loadBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
