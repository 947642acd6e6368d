/*
 * Lets the user trace a dividing stroke across a bitmap centered in the view, then turns that
 * stroke into two closed regions, one reaching the image's left edge and one its right edge.
 * setBitmap loads a starting stroke from ShapeState and must run before the first draw, because
 * onDraw uses the bitmap, rectangles and paint that it sets. Touches then replace the stroke, and
 * buildCutoutPaths writes the regions back to ShapeState in bitmap coordinates.
 */
package com.km.animalfaces.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.animalfaces.imaging.ShapeState;

@SuppressLint("NewApi")
public class PathDrawingView extends View {

	private Path drawnPath;
	private Paint strokePaint;
	/**
	 * Stroke ends in view coordinates, truncated to whole pixels; the pair decides which way
	 * buildCutoutPaths closes the regions.
	 */
	private Point startPoint, endPoint;
	private Bitmap bitmap;
	private Path leftPath, rightPath;
	private Rect sourceRect;
	/**
	 * Where the bitmap sits in the view; its top-left corner is the offset between view and bitmap
	 * coordinates.
	 */
	private Rect destRect;

	public PathDrawingView(Context context) {
		super(context);
		init();
	}

	public PathDrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PathDrawingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PathDrawingView(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init();
	}

	private void init() {
		drawnPath = new Path();
	}

	/**
	 * Without both stroke endpoints nothing is built and ShapeState keeps its earlier paths.
	 */
	public void buildCutoutPaths() {
		// For a stroke drawn downward, each region closes along the top edge at the start x and
		// the bottom edge at the end x. Otherwise the start is the lower end, so the regions close
		// along the bottom at the start x and the top at the end x.
		if (endPoint != null && startPoint != null
				&& startPoint.y < endPoint.y) {
			// Left path
			leftPath = new Path();
			leftPath.moveTo(destRect.left, destRect.top);
			leftPath.lineTo(startPoint.x, destRect.top);
			leftPath.lineTo(startPoint.x, startPoint.y);
			leftPath.addPath(drawnPath);
			leftPath.lineTo(endPoint.x, destRect.bottom);
			leftPath.lineTo(destRect.left, destRect.bottom);
			leftPath.lineTo(destRect.left, destRect.top);

			// Right path
			rightPath = new Path();
			rightPath.moveTo(destRect.right, destRect.top);
			rightPath.lineTo(startPoint.x, destRect.top);
			rightPath.lineTo(startPoint.x, startPoint.y);
			rightPath.addPath(drawnPath);
			rightPath.lineTo(endPoint.x, destRect.bottom);
			rightPath.lineTo(destRect.right, destRect.bottom);
			rightPath.lineTo(destRect.right, destRect.top);
			
			// ShapeState receives these same Path objects, so the offset below also shifts
			// leftPath and rightPath.
			ShapeState.leftPath = leftPath;
			ShapeState.rightPath = rightPath;

			// Translate into bitmap coordinates
			ShapeState.leftPath.offset(-destRect.left, -destRect.top);
			ShapeState.rightPath.offset(-destRect.left, -destRect.top);
		} else if (endPoint != null && startPoint != null) {
			// Left path
			leftPath = new Path();
			leftPath.moveTo(destRect.left, destRect.top);
			leftPath.lineTo(destRect.left, destRect.bottom);
			leftPath.lineTo(startPoint.x, destRect.bottom);
			leftPath.lineTo(startPoint.x, startPoint.y);
			leftPath.addPath(drawnPath);
			leftPath.lineTo(endPoint.x, endPoint.y);
			leftPath.lineTo(endPoint.x, destRect.top);
			leftPath.lineTo(destRect.left, destRect.top);

			// Right path
			rightPath = new Path();
			rightPath.moveTo(destRect.right, destRect.top);
			rightPath.lineTo(destRect.right, destRect.bottom);
			rightPath.lineTo(startPoint.x, destRect.bottom);
			rightPath.lineTo(startPoint.x, startPoint.y);
			rightPath.addPath(drawnPath);
			rightPath.lineTo(endPoint.x, endPoint.y);
			rightPath.lineTo(endPoint.x, destRect.top);
			rightPath.lineTo(destRect.right, destRect.top);
			
			ShapeState.leftPath = leftPath;
			ShapeState.rightPath = rightPath;
			
			// Translate into bitmap coordinates
			ShapeState.leftPath.offset(-destRect.left, -destRect.top);
			ShapeState.rightPath.offset(-destRect.left, -destRect.top);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draw image
		canvas.drawBitmap(bitmap, sourceRect, destRect, null);

		// Draw stroke
		canvas.drawPath(drawnPath, strokePaint);

		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// Each new touch throws away the previous stroke and starts a fresh one.
		case MotionEvent.ACTION_DOWN:
			drawnPath = new Path();
			drawnPath.moveTo(event.getX(), event.getY());
			startPoint = new Point((int) event.getX(), (int) event.getY());
			break;

		case MotionEvent.ACTION_MOVE:
			drawnPath.lineTo(event.getX(), event.getY());
			break;

		case MotionEvent.ACTION_UP:
			endPoint = new Point((int) event.getX(), (int) event.getY());
			drawnPath.lineTo(event.getX(), event.getY());
			break;
		}

		// Other actions only redraw; returning true keeps the view receiving the rest of the
		// gesture.
		invalidate();
		return true;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		sourceRect = new Rect(0, 0, this.bitmap.getWidth(),
				this.bitmap.getHeight());
		// Centers the bitmap at its natural size using the view's current size, so the view should
		// already be laid out. For example, an 800x600 bitmap in a 1080x1920 view gives (140, 660,
		// 940, 1260).
		destRect = new Rect(getWidth() / 2 - sourceRect.width() / 2,
				getHeight() / 2 - sourceRect.height() / 2, getWidth() / 2
						- sourceRect.width() / 2 + sourceRect.width(), getHeight() / 2
						- sourceRect.height() / 2 + sourceRect.height());

		strokePaint = new Paint();
		strokePaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(8);
		// White dashes 20 px long with 35 px gaps, 8 px wide.
		strokePaint.setPathEffect(new DashPathEffect(new float[] { 20, 35 }, 0));

		// Copies are taken so the offset below leaves the ShapeState originals in bitmap
		// coordinates.
		drawnPath = new Path(ShapeState.dividerPath);
		startPoint = new Point (ShapeState.dividerTop);
		endPoint = new Point (ShapeState.dividerBottom);
		
		// Reverses the offset in buildCutoutPaths, moving the stored stroke into view coordinates.
		drawnPath.offset(destRect.left, destRect.top);
		startPoint.offset(destRect.left, destRect.top);
		endPoint.offset(destRect.left, destRect.top);

		invalidate();
	}
}
