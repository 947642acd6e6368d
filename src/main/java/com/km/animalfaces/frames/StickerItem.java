/*
 * Holds a bitmap placed at an origin point, with a padded hit box for touch tests and a draw
 * position that centres the bitmap on that origin.
 */
package com.km.animalfaces.frames;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public class StickerItem {

	public Bitmap bitmap;
	public RectF bounds = new RectF();
	public float left, top, right, bottom;
	public float originX,originY;
	public float drawX,drawY;
	public Matrix matrix = new Matrix();
	public Matrix displayMatrix = new Matrix();
	public float scale=1.0f;
	public Boolean selected = false;
	private Paint paint = new Paint();
	
	public int offsetX = 0;
	public int offsetY = 0;
	
	public boolean locked=false;
	
	int padding = 30;
	/**
	 * The edges reach a full bitmap width and height on each side of the origin, and bounds add 30
	 * more. For example, a 100x80 bitmap at (200,200) gives bounds (70,90,330,310) and draws at
	 * (150,160).
	 */
	public StickerItem(Bitmap b, float x, float y) {
		bitmap = b;
		originX=x;
		originY=y;
		left = originX - bitmap.getWidth();
		top = originY - bitmap.getHeight();
		right = bitmap.getWidth() + originX;
		bottom = bitmap.getHeight() + originY;
		bounds.set(left - padding, top - padding, right + padding, bottom
				+ padding);
		drawX=originX - bitmap.getWidth()/2f;
		drawY=originY- bitmap.getHeight()/2f;
		resetMatrix();
	}

	public Boolean contains(float x, float y) {
		return bounds.contains(x, y);
	}

	public void resetMatrix() {
		matrix.reset();
		matrix.postTranslate(left, top);
	}

	 
	public void draw(Canvas c) {
		
	     paint.setAntiAlias(true);
	     
		c.save();
		c.drawBitmap(bitmap, drawX,drawY, paint);
		c.restore();
	}
}
