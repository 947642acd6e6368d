/*
 * Shows ShapeState.shapeBitmap for path drawing. Done builds the cutout paths and returns
 * RESULT_OK, which FaceEditingActivity handles as request 1 by rendering the shape again.
 */
package com.km.animalfaces;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.km.animalfaces.imaging.ShapeState;
import com.km.animalfaces.views.PathDrawingView;

public class PathDrawingActivity extends Activity {

	private PathDrawingView drawingView;
	
	public void onClickDone(View v) {
		drawingView.buildCutoutPaths();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pathdrawing);
		drawingView = (PathDrawingView) findViewById(R.id.pathdrawingview);
		// The bitmap is set only after the view's first layout, once it has a size.
		drawingView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// Remove the listener so this runs only once
				drawingView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				drawingView.setBitmap(ShapeState.shapeBitmap);
			}
		});
	}
}
