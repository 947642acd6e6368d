package com.km.animalfaces.frames.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.km.animalfaces.R;
import com.km.animalfaces.frames.FrameInfo;

import java.util.ArrayList;

/**
 * Grid adapter showing frame thumbnails loaded asynchronously by URL; frames is used as given, so
 * changes to that list show up on the next getView.
 */
public class FrameAdapter extends BaseAdapter {

	private d_2 imageLoader;
	private c_2 displayOptions;
	private ArrayList<FrameInfo> frames;
	private Context context;

	private boolean bundled;
	private boolean remote;
	private boolean hd;

	public FrameAdapter(Context context, ArrayList<FrameInfo> frameentries,
			boolean bunled, boolean remote, boolean hd) {
		this.context = context;
		frames = frameentries;
		imageLoader = d_2.a();
		displayOptions = new c_2.a().b(R.drawable.loader)
				.d(android.R.drawable.ic_menu_gallery)
				.c(android.R.drawable.ic_menu_gallery).b(true).c();
		this.bundled = bunled;
		this.remote = remote;
		this.hd = hd;
	}

	@Override
	public int getCount() {
		return frames.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the FrameInfo; callers index frames separately.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate the layout
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Rows are recycled, so the image view may still show the previous frame until the new
		// load finishes.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.layoutframe, null);

		// Image view
		ImageView image = (ImageView) convertView
				.findViewById(R.id.imageView_frame);
		String extension = null;
		// Any of the three flags selects JPEG; only plain local frames use PNG.
		if (bundled || remote || hd) {
			extension = ".jpg";
		} else {
			extension = ".png";
		}
		// The remote flag alone picks the host; bundled and hd only affect the extension.
		if (remote) {
			imageLoader.a("https://s3.amazonaws.com/backgrounds.example/AnimalFrames/"
					+ frames.get(position).fileName + extension, image,
					displayOptions);
		} else {
			imageLoader.a("http://backgrounds.example/AnimalFrames/"
					+ frames.get(position).fileName + extension, image,
					displayOptions);
		}
		return convertView;
	}

}
