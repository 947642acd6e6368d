/*
 * Loads a shape drawable into ShapeState and builds two copies of a bitmap whose edges fade out
 * over 25 pixels, storing them back in ShapeState. loadShape fills ShapeState.leftPath, rightPath
 * and the divider from the shape's size when asked. createShadows then takes a bitmap and two
 * paths and writes leftShadowBitmap and rightShadowBitmap.
 */
package com.km.animalfaces.imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class ShapeRenderer {
	/**
	 * The right copy is built before the left; each call writes only its own ShapeState field.
	 */
	public static void createShadows(Context ctx, Bitmap bmp, int shapeId, Path pathR, Path pathL){
		buildRightShadow(ctx,bmp,pathR,shapeId);
		buildLeftShadow(ctx,bmp,pathL,shapeId);
	}
	/**
	 * Builds a copy of bmp whose left half trails off to the left, stored in
	 * ShapeState.leftShadowBitmap; ctx and shapeId are not read.
	 */
	private static void buildLeftShadow(Context ctx, Bitmap bmp, Path shape, int shapeId){
		Bitmap bmpTemp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvasTemp = new Canvas(bmpTemp);
		Paint paintClearTemp = new Paint();
		paintClearTemp.setStyle(Paint.Style.FILL);
		paintClearTemp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		
		Paint paintAlphaTemp = new Paint();
		
		
		// Runs 25 passes. Each clears the shape's outline shifted left by 25 down to 1 pixels,
		// then draws bmp inside it at alpha 0 up to 240. Every pixel keeps the alpha of the last
		// pass covering it, so a pixel d pixels left of the shape's edge ends at (25-d)*10: 240 at
		// d=1 and 0 at d=25.
		for (int i=0;i<25;i++){
			paintAlphaTemp.setAlpha(i*10);
			Path interPath = new Path(shape);
			interPath.offset(-(25-i),0);
			canvasTemp.drawPath(interPath, paintClearTemp);
			canvasTemp.save();
			canvasTemp.clipPath(interPath);
			canvasTemp.drawBitmap(bmp, 0, 0, paintAlphaTemp);
			canvasTemp.restore();
		}
		
		
		// The shape itself is drawn last at full opacity over whatever the passes left inside it.
		canvasTemp.save();
		canvasTemp.clipPath(shape);
		canvasTemp.drawBitmap(bmp, 0, 0, null);
		canvasTemp.restore();
		
		ShapeState.leftShadowBitmap = bmpTemp;
	}
    /**
     * Decodes the shape into ShapeState.shapeBitmap and, when createPaths is true, rebuilds the
     * half paths and divider from its size. Always returns true.
     */
    public static boolean loadShape(Context ctx, int resourceId, Path unused, boolean createPaths){
        ShapeState.shapeBitmap = BitmapFactory.decodeResource(ctx.getResources(), resourceId);
        
        // It is scaled to its own width and height, so the size is unchanged.
        ShapeState.shapeBitmap = Bitmap.createScaledBitmap(ShapeState.shapeBitmap, ShapeState.shapeBitmap.getWidth(), ShapeState.shapeBitmap.getHeight(), true);
        if (createPaths == true){
			// For a 300x400 shape, the left rectangle spans x 0 to 150, the right 150 to 300, and
			// the divider runs from (150,0) to (150,400). Integer halving also splits a 301 wide
			// shape at 150.
			ShapeState.leftPath = new Path();
			ShapeState.rightPath = new Path();
			ShapeState.leftPath.moveTo(0, 0);
			ShapeState.leftPath.lineTo(ShapeState.shapeBitmap.getWidth()/2, 0);
			ShapeState.leftPath.lineTo(ShapeState.shapeBitmap.getWidth()/2,ShapeState.shapeBitmap.getHeight() );
			ShapeState.leftPath.lineTo(0, ShapeState.shapeBitmap.getHeight());
			ShapeState.leftPath.lineTo(0,0);
			
			ShapeState.rightPath.moveTo(ShapeState.shapeBitmap.getWidth(), 0);
			ShapeState.rightPath.lineTo(ShapeState.shapeBitmap.getWidth()/2, 0);
			ShapeState.rightPath.lineTo(ShapeState.shapeBitmap.getWidth()/2,ShapeState.shapeBitmap.getHeight() );
			ShapeState.rightPath.lineTo(ShapeState.shapeBitmap.getWidth(), ShapeState.shapeBitmap.getHeight());
			ShapeState.rightPath.lineTo(ShapeState.shapeBitmap.getWidth(),0);
			
			ShapeState.dividerPath = new Path();
			ShapeState.dividerPath.moveTo(ShapeState.shapeBitmap.getWidth()/2, 0);
			ShapeState.dividerPath.lineTo(ShapeState.shapeBitmap.getWidth()/2, ShapeState.shapeBitmap.getHeight());

			
			ShapeState.dividerTop = new Point(ShapeState.shapeBitmap.getWidth()/2,0);
			ShapeState.dividerBottom = new Point(ShapeState.shapeBitmap.getWidth()/2,ShapeState.shapeBitmap.getHeight());
        }

		return true;
	}
	private static void buildRightShadow(Context ctx, Bitmap bmp, Path shape, int shapeId){
		Bitmap bmpTemp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvasTemp = new Canvas(bmpTemp);
		Paint paintClearTemp = new Paint();
		paintClearTemp.setStyle(Paint.Style.FILL);
		paintClearTemp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		
		Paint paintAlphaTemp = new Paint();
		
		
		// Mirrors the left build: outlines shift right by 25 down to 1 pixels, so the fade trails
		// off to the right of the shape.
		for (int i=0;i<25;i++){
			paintAlphaTemp.setAlpha(i*10);
			Path interPath = new Path(shape);
			interPath.offset(25-i,0);
			canvasTemp.drawPath(interPath, paintClearTemp);
			canvasTemp.save();
			canvasTemp.clipPath(interPath);
			canvasTemp.drawBitmap(bmp, 0, 0, paintAlphaTemp);
			canvasTemp.restore();
		}
		
		
		canvasTemp.save();
		canvasTemp.clipPath(shape);
		canvasTemp.drawBitmap(bmp, 0, 0, null);
		canvasTemp.restore();
		
		ShapeState.rightShadowBitmap = bmpTemp;
	}
	
}
