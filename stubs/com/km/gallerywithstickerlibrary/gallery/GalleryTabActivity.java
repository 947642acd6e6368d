// Stand-in for the maker's picker library, which can't be had here.
package com.km.gallerywithstickerlibrary.gallery;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the pictures in DCIM and Pictures, and their
 * subfolders, under the caller's title. A tap returns RESULT_OK with the picture's path in the
 * "path" extra; back returns no data.
 */
public class GalleryTabActivity extends Activity implements AdapterView.OnItemClickListener {

	private final ArrayList<File> pictures = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent.hasExtra(GalleryConstants.EXTRA_LANDSCAPE)) {
			setRequestedOrientation(intent.getBooleanExtra(GalleryConstants.EXTRA_LANDSCAPE, false)
					? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setTitle(intent.getStringExtra(GalleryExtras.EXTRA_TITLE));
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		ArrayList<String> names = new ArrayList<String>();
		for (File picture : pictures) {
			names.add(picture.getName());
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	private void collect(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				collect(file);
			} else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)")) {
				pictures.add(file);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setResult(RESULT_OK, new Intent().putExtra("path", pictures.get(position).getPath()));
		finish();
	}
}
