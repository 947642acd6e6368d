/*
 * Supplies one thumbnail view per FrameInfo entry and loads each image asynchronously through the
 * shared Universal Image Loader. The address is a base URL plus the entry's fileName and an
 * extension, both picked by the constructor flags.
 */
package com.km.animalfaces.frames.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.km.animalfaces.R;
import com.km.animalfaces.frames.FrameInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FrameAdapter extends BaseAdapter {

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private ArrayList<FrameInfo> frames;
	private Context context;

	private boolean bundled;
	private boolean remote;
	private boolean hd;

	public FrameAdapter(Context context, ArrayList<FrameInfo> frameentries,
			boolean bunled, boolean remote, boolean hd) {
		this.context = context;
		frames = frameentries;
		imageLoader = ImageLoader.getInstance();
		// Shows the loader drawable while fetching and the gallery icon for an empty address or a
		// failed load, and caches downloads on disk.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loader)
				.showImageForEmptyUri(android.R.drawable.ic_menu_gallery)
				.showImageOnFail(android.R.drawable.ic_menu_gallery).cacheOnDisk(true).build();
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
		// Returns the position itself, not the FrameInfo at it.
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
		// Recycled rows are reused as they are; only a null convertView is inflated.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.layoutframe, null);

		// Image view
		ImageView image = (ImageView) convertView
				.findViewById(R.id.imageView_frame);
		String extension = null;
		// Any one of the three flags selects .jpg; .png is used only when all three are false.
		if (bundled || remote || hd) {
			extension = ".jpg";
		} else {
			extension = ".png";
		}
		// remote selects the HTTPS base path and otherwise the plain HTTP one; both end in
		// fileName plus the extension.
		if (remote) {
			imageLoader.displayImage("https://s3.amazonaws.com/backgrounds.example/AnimalFrames/"
					+ frames.get(position).fileName + extension, image,
					displayOptions);
		} else {
			imageLoader.displayImage("http://backgrounds.example/AnimalFrames/"
					+ frames.get(position).fileName + extension, image,
					displayOptions);
		}
		return convertView;
	}

}
