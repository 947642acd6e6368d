/*
 * Static slots for the current source image, shape bitmap, its two shadow bitmaps and the
 * half-split geometry that ShapeRenderer fills.
 */
package com.km.animalfaces.imaging;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Point;

public class ShapeState {
	public static Bitmap sourceBitmap;
	public static Bitmap shapeBitmap;

	public static Bitmap rightShadowBitmap;
	public static Bitmap leftShadowBitmap;
	/**
	 * Filled by loadShape only when createPaths is true.
	 */
	public static Path leftPath;
	public static Path rightPath;
	public static Path dividerPath;
	public static Point dividerTop;
	public static Point dividerBottom;
}
