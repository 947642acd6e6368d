// Stand-in for the obfuscated image loader, which can't be had here.
package com.a.a.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Loads an image uri off the main thread, keeps it in a
 * disk cache folder, decodes it and delivers it on the main thread. With the system property
 * frame.server set to a folder, a URL is read from that folder's host/path file instead of the
 * network.
 */
public class d_2 {
	private static d_2 instance;
	private final File cacheDir = new File(System.getProperty("java.io.tmpdir"), "image-cache");
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(20);

	public static synchronized d_2 a() {
		if (instance == null) {
			instance = new d_2();
		}
		return instance;
	}

	/** The disk cache folder. */
	public File b() {
		return cacheDir;
	}

	/** Shows the loading image in view, then the loaded image, or the fail image. */
	public void a(final String uri, final ImageView view, c_2 options) {
		view.setTag(uri);
		if (uri == null || uri.length() == 0) {
			view.setImageResource(options.emptyUriImage);
			return;
		}
		view.setImageResource(options.loadingImage);
		load(uri, options, view, null);
	}

	/** Tells listener the load started, then hands it the bitmap or the fail reason. */
	public void a(String uri, c_2 options, com.a.a.b.f.a listener) {
		listener.a(uri, null);
		load(uri, options, null, listener);
	}

	private void load(final String uri, final c_2 options, final ImageView view, final com.a.a.b.f.a listener) {
		final String key = uri + "@" + options.decodingOptions.inSampleSize;
		new AsyncTask<Void, Void, Bitmap>() {
			private Exception failure;

			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bitmap = options.cacheInMemory ? memoryCache.get(key) : null;
				try {
					if (bitmap == null) {
						bitmap = fetch(uri, options);
					}
				} catch (IOException e) {
					failure = e;
				}
				if (bitmap != null && options.cacheInMemory) {
					memoryCache.put(key, bitmap);
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (view != null && uri.equals(view.getTag())) {
					if (bitmap != null) {
						view.setImageBitmap(bitmap);
					} else {
						view.setImageResource(options.failImage);
					}
				}
				if (listener != null) {
					if (bitmap != null) {
						listener.a(uri, view, bitmap);
					} else {
						listener.a(uri, view, new com.a.a.b.a.b(failure));
					}
				}
			}
		}.execute();
	}

	private Bitmap fetch(String uri, c_2 options) throws IOException {
		File file = com.a.a.c.a.a(uri, cacheDir);
		if (!file.exists()) {
			cacheDir.mkdirs();
			File part = new File(cacheDir, file.getName() + ".part");
			InputStream in = open(uri);
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			part.renameTo(file);
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options.decodingOptions);
		if (!options.cacheOnDisk) {
			file.delete();
		}
		if (bitmap == null) {
			throw new IOException("Can't decode " + uri);
		}
		return bitmap;
	}

	private static InputStream open(String uri) throws IOException {
		URL url = new URL(uri);
		String server = System.getProperty("frame.server");
		if (server != null) {
			return new FileInputStream(new File(server, url.getHost() + url.getPath()));
		}
		return url.openStream();
	}
}
