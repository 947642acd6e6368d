package com.km.animalfaces;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Starts the image loader that the frame screens share. With the system property frame.server set
 * to a folder, a URL is read from that folder's host/path file instead of the network.
 */
public class AnimalFacesApplication extends Application {

	/**
	 * The loader is set up once per process, before any screen can ask for an image.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
		// Without this property the loader keeps its own network download.
		final String frameServer = System.getProperty("frame.server");
		if (frameServer != null) {
			config.imageDownloader(new BaseImageDownloader(this) {
				@Override
				protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
					URL url = new URL(imageUri);
					return new FileInputStream(new File(frameServer, url.getHost() + url.getPath()));
				}
			});
		}
		ImageLoader.getInstance().init(config.build());
	}
}
