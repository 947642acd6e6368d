// Stand-in for the obfuscated image loader, which can't be had here.
package com.a.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.a.a.b.a.b;

/**
 * The loader's listener, called on the main thread: started, failed, complete, cancelled.
 */
public interface a {
	void a(String imageUri, View view);

	void a(String imageUri, View view, b failReason);

	void a(String imageUri, View view, Bitmap loadedImage);

	void b(String imageUri, View view);
}
