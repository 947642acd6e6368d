/*
 * Fills a bar with one inflated image view per drawable id and reports taps through
 * ShapeSelectListener with the tapped drawable's id.
 */
package com.km.animalfaces.imaging;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.km.animalfaces.R;

import java.util.ArrayList;

public class ShapeBarBuilder {
	/**
	 * Shared across calls and cleared at the start of each populate, so it holds only the latest
	 * bar's views.
	 */
	public static ArrayList<ImageView> shapeViews = new ArrayList<ImageView>();
	public static void populateShapeBar(final Context ctx, LinearLayout parentView, final ShapeSelectListener listener, final int[] ids){
		shapeViews.clear();
		for (int i = 0; i < ids.length; i++){
			LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			View contentView = inflater.inflate(R.layout.layout_bottom_bar_for_shirt, null); 
			final ImageView shapeView = (ImageView)contentView.findViewById(R.id.imageShapes);
			shapeView.setImageResource(ids[i]);
			// The view id is the drawable id, and the tag is its index in ids, which onClick uses
			// to look the drawable back up.
			shapeView.setId(ids[i]);
			shapeView.setTag(i);
			
			shapeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Each listed view gets its image reset to ids at its tag index, whichever one
					// was tapped.
					for (ImageView next : shapeViews){
						if (next.getId() == view.getId()){
							next.setImageResource(ids[(Integer)next.getTag()]);
						} else {
							next.setImageResource(ids[(Integer)next.getTag()]);
						}
					}
					listener.onShapeSelected(shapeView.getId());
				}
			});
			
			shapeViews.add(shapeView);
			parentView.addView(contentView);
		}
	}
}
