// Stand-in for the obfuscated image loader, which can't be had here.
package com.a.a.b;

import android.graphics.BitmapFactory;

/**
 * Display options: the images shown while loading, for an empty uri and on failure, the
 * decoding options, and the cache flags. Built with c_2.a.
 */
public class c_2 {
	int loadingImage;
	int emptyUriImage;
	int failImage;
	BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
	boolean cacheInMemory;
	boolean cacheOnDisk;

	public static class a {
		private final c_2 options = new c_2();

		/** The image for an empty uri. */
		public a a(int imageRes) {
			options.emptyUriImage = imageRes;
			return this;
		}

		/** The image while loading. */
		public a b(int imageRes) {
			options.loadingImage = imageRes;
			return this;
		}

		/** The image on failure. */
		public a c(int imageRes) {
			options.failImage = imageRes;
			return this;
		}

		/** The image for an empty uri. */
		public a d(int imageRes) {
			options.emptyUriImage = imageRes;
			return this;
		}

		public a a(BitmapFactory.Options decodingOptions) {
			options.decodingOptions = decodingOptions;
			return this;
		}

		/** Keeps decoded images in memory. */
		public a a() {
			options.cacheInMemory = true;
			return this;
		}

		/** Keeps downloaded images on disk. */
		public a b() {
			return b(true);
		}

		public a b(boolean cacheOnDisk) {
			options.cacheOnDisk = cacheOnDisk;
			return this;
		}

		public c_2 c() {
			return options;
		}
	}
}
