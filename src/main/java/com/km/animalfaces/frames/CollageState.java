/*
 * Static state shared between screens: the frame last picked in the chooser, a list of frame
 * names, and a cache path on external storage.
 */
package com.km.animalfaces.frames;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class CollageState {

	public static FrameInfo currentFrame = new FrameInfo();
	public static ArrayList<String> frameNames = new ArrayList<String>();
	public static final String cacheDirectory =Environment.getExternalStorageDirectory()+File.separator+"photostudio"+File.separator+"collagephoto"+File.separator+"cache"+File.separator;

}
