package com.km.animalfaces.frames;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class FrameListLoader {

	/**
	 * Reads a frame list from the assets' stickers folder: a JSON array of frames, each with its
	 * name, imageName, fileName and shapes. A list that can't be parsed gives the frames read
	 * before the fault.
	 */
	public static ArrayList<FrameInfo> loadFrameList(Context context, String fileName) {
		ArrayList<FrameInfo> frames = new ArrayList<FrameInfo>();
		try {
			JSONArray list = new JSONArray(AssetReader.readAssetFile(context, fileName));
			for (int i = 0; i < list.length(); i++) {
				JSONObject entry = list.getJSONObject(i);
				FrameInfo frame = new FrameInfo();
				frame.name = entry.getString("name");
				frame.imageName = entry.getString("imageName");
				frame.fileName = entry.getString("fileName");
				JSONArray shapes = entry.getJSONArray("shapes");
				for (int j = 0; j < shapes.length(); j++) {
					JSONObject slot = shapes.getJSONObject(j);
					FrameShape shape = new FrameShape();
					shape.type = slot.getString("type");
					shape.size = slot.getString("size");
					shape.center = slot.getString("center");
					// radius and points are optional and stay null for the other slot type. The
					// other keys must be present.
					shape.radius = slot.optString("radius", null);
					shape.points = slot.optString("points", null);
					frame.shapes.add(shape);
				}
				// A frame is added only after all its slots parse, so a faulty frame never appears
				// half read.
				frames.add(frame);
			}
		} catch (JSONException e) {
			// The error is logged, not thrown. Frames read earlier are kept and the faulty frame
			// is dropped.
			Log.e("KM", "Bad frame list " + fileName, e);
		}
		return frames;
	}
}
