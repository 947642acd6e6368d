/*
 * Shows a grid of frames read from one asset list chosen by launch flags, and opens
 * StickerActivityPath with the tapped frame, which is also stored in CollageState.currentFrame. A
 * frame opens only when the device is online or its image is already in the image loader's disk
 * cache; otherwise a centred toast is shown. When launched from the collage screen, the back key
 * returns to StickerActivityPath with the received frame number; otherwise it may show an ad
 * before finishing.
 */
package com.km.animalfaces.frames;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.dexati.adclient.AdHelper;
import com.km.animalfaces.R;
import com.km.animalfaces.frames.adapter.FrameAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;

public class StyleChooserActivity extends Activity implements AdapterView.OnItemClickListener {

	private GridView gridView;
	private FrameAdapter adapter;
	/**
	 * stickerNumber is always sent as frame_number on a tap. frameNumber comes from the launch
	 * intent, defaults to 1, and is sent back only on the back key.
	 */
	private int stickerNumber = 11, frameNumber;
	private ArrayList<FrameInfo> frames = new ArrayList<FrameInfo>();
	private boolean calledFromCollage;
	private boolean animalFrames,fantacyFrames,animalCollages;
	
	private Toast networkToast;
	/**
	 * Built once in onCreate and reused for each offline warning, so repeated taps show one toast,
	 * which onStop cancels.
	 */
	@SuppressLint("ShowToast")
	private Toast createNetworkToast(){
		Toast temp=Toast.makeText(this, getString(R.string.check_ntwrk), Toast.LENGTH_LONG);		
		temp.setGravity(Gravity.CENTER, 0, 0);
		return temp;	
	}

	/**
	 * The first true flag, checked as animal frames, then fantasy frames, then animal collages,
	 * picks both the list file and the adapter's flag pattern.
	 */
	private void loadFrames() {
		ArrayList<FrameInfo> temp = null;
		if(animalFrames)
			temp = FrameListLoader.loadFrameList(this, "animal_frames.txt");
		else if (fantacyFrames) temp = FrameListLoader.loadFrameList(this, "fantacy_frames.txt");
		else if(animalCollages)
			temp = FrameListLoader.loadFrameList(this, "animal_collages.txt");
		
		for (int i = 0; i < temp.size(); i++) {
			frames.add(temp.get(i));
		}
		
		if(animalFrames)
			adapter = new FrameAdapter(this, frames, true,false,false);
		else if (fantacyFrames) adapter = new FrameAdapter(this, frames, false,false,true);
		else if(animalCollages)
			adapter = new FrameAdapter(this, frames, false,true,false);
		else adapter = new FrameAdapter(this, frames, false,false,false);
	}
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// test for connection
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}


	@Override
	public void onBackPressed() {
		if(calledFromCollage){
			Intent intent=new Intent(StyleChooserActivity.this, StickerActivityPath.class);
			intent.putExtra("frame_number", frameNumber);
			intent.putExtra("launched_from_chooser_activity", true);
			startActivity(intent);
		}else{
			if(AdHelper.shouldShowAd(getApplication()))
				AdHelper.showAd();
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_style_chooser);
		networkToast=createNetworkToast();
		if(!isNetworkConnected()){
			networkToast.show();
		} 
		
		// The flags are read before loadFrames because it chooses the list file and the adapter
		// from them.
		animalFrames = getIntent().getBooleanExtra("flag_animal_frames", false);
		fantacyFrames = getIntent().getBooleanExtra("flag_fantacy_frames", false);
		animalCollages = getIntent().getBooleanExtra("flag_animal_collages", false);
		loadFrames();
		gridView = (GridView) findViewById(R.id.gridView_frames);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		calledFromCollage = getIntent().getBooleanExtra("called_from_collage_activity", false);
		frameNumber = getIntent().getIntExtra("frame_number",1);
		
		if(AdHelper.shouldShowAd(getApplication()))
			AdHelper.showAd();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		//without a network connection the frame can only be used if it is already cached
		File cacheImageFile = DiskCacheUtils.findInCache(
				"http://backgrounds.example/AnimalFrames/"+frames.get(position).imageName + ".png",
				ImageLoader.getInstance().getDiskCache());
		// A tap is refused only when the device is offline and the image, looked up by imageName
		// plus .png, is missing from the disk cache.
		if(!isNetworkConnected() && (cacheImageFile==null||!cacheImageFile.exists()))
			networkToast.show();
		else{
			Intent intent=new Intent();
		intent.putExtra("frame", frames.get(position));
			CollageState.currentFrame=frames.get(position);
		intent.setClass(StyleChooserActivity.this, StickerActivityPath.class);
		intent.putExtra("frame_number",stickerNumber);
			if(fantacyFrames)
				intent.putExtra("flag_fantacy_frames", true);
	
		// Tells StickerActivityPath whether this chooser was opened from the collage screen.
		if(calledFromCollage)
			intent.putExtra("launched_from_chooser_activity",true);
		else
			intent.putExtra("launched_from_chooser_activity",false);
		startActivity(intent);
	}
	}
	
	@Override
	protected void onStop() {
		// Cancels any warning still showing so it does not stay on screen after the user leaves.
		networkToast.cancel();
		super.onStop();
	}

	
}
