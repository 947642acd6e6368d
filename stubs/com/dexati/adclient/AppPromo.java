// Stand-in for the maker's ad service (its app promotion), which can't be had here.
package com.dexati.adclient;

import android.app.Application;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the given apps' icons with their titles,
 * fetching nothing.
 */
public class AppPromo {

	/** Adds at most count of the apps to layout, in the order given; the arrays run in parallel. */
	public static void show(Application application, LinearLayout layout, int count, String[] keys, String[] titles,
			String[] packages, Integer[] icons) {
		for (int i = 0; i < Math.min(count, icons.length); i++) {
			LinearLayout app = new LinearLayout(application);
			app.setOrientation(LinearLayout.VERTICAL);
			app.setGravity(Gravity.CENTER_HORIZONTAL);
			ImageView icon = new ImageView(application);
			icon.setImageResource(icons[i]);
			TextView title = new TextView(application);
			title.setText(titles[i]);
			title.setTextSize(9);
			title.setGravity(Gravity.CENTER);
			app.addView(icon);
			app.addView(title);
			layout.addView(app, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
