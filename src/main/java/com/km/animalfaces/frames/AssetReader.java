/*
 * Reads a text file from the app's stickers/ asset folder and returns its lines joined with no
 * separator, so line breaks are dropped. The content is also logged, and null is returned if
 * opening or reading fails.
 */
package com.km.animalfaces.frames;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {

	public static String readAssetFile(Context c, String fileName) {
		try {
			InputStream inputReader = c.getAssets().open("stickers/" + fileName);
			BufferedReader bufferReader = new BufferedReader(new InputStreamReader(
					inputReader));
			String inputString;
			StringBuffer stringBuffer = new StringBuffer();
			while ((inputString = bufferReader.readLine()) != null) {
				stringBuffer.append(inputString);
			}
			Log.d("photostudio", stringBuffer.toString());
			bufferReader.close();
			return stringBuffer.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

	}
}
