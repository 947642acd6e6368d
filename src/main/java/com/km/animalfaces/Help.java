package com.km.animalfaces;

import android.app.Activity;
import android.os.Bundle;

/**
 * Tells how to use the face editor.
 */
public class Help extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout holds all of the help text; this screen has no logic.
		setContentView(R.layout.activity_help);
	}
}
