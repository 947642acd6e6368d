/*
 * Loads photos from paths or content URIs as bitmaps, shrunk by a power-of-two sample size and
 * turned upright from their EXIF orientation, and saves finished bitmaps as JPEGs into the
 * device's camera folder. Both loaders first decode only the bounds to learn the full size, then
 * pick a sample size, decode the pixels and rotate. loadSampledBitmap hands the rotation to
 * rotateByExif, while decodeFileWithRotation does it inline. EXIF and save errors are caught, so
 * callers get an unrotated image or a false result instead of an exception.
 */
package com.km.animalfaces.imaging;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /**
     * Returns the smaller of the two rounded side ratios, snapped down to 1, 2, 4, 8 or 16. For a
     * 90 or 270 degree EXIF orientation, the stored height is measured against reqWidth and the
     * width against reqHeight, because the image is turned after decoding. Example: 4000x3000 with
     * a 1000x1000 limit and normal orientation gives ratios 3 and 4, so the minimum is 3, which
     * snaps to 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, int exifOrientation) {
        // Raw height and width of image
        int width_tmp = options.outWidth, height_tmp = options.outHeight;
        int inSampleSize = 1;

        if (((exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) || exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
                && (height_tmp > reqWidth || width_tmp > reqHeight)) {
                // Calculate ratios of height and width to requested height and width
                final int heightRatio = Math.round((float) height_tmp / (float) reqWidth);
                final int widthRatio = Math.round((float) width_tmp / (float) reqHeight);

                // Choose the smallest ratio as inSampleSize value
                inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        } else {
            if (height_tmp > reqHeight || width_tmp > reqWidth) {

                // Calculate ratios of height and width to requested height and width
                final int heightRatio = Math.round((float) height_tmp / (float) reqHeight);
                final int widthRatio = Math.round((float) width_tmp / (float) reqWidth);

                // Choose the smallest ratio as inSampleSize value
                inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            }
        }

        // Rounds down to a power of two: 3 becomes 2, 5 to 7 become 4, 9 to 15 become 8, and 16 or
        // more is held at 16. A ratio that rounded to 0 passes through unchanged, and
        // BitmapFactory treats values at or below 1 as no subsampling.
        if (inSampleSize >= 16) {
            inSampleSize = 16;
        } else if (inSampleSize >= 8) {
            inSampleSize = 8;
        } else if (inSampleSize >= 4) {
            inSampleSize = 4;
        } else if (inSampleSize >= 2) {
            inSampleSize = 2;
        }

        return inSampleSize;
    }

    /**
     * Resolves a file path, decodes it subsampled to roughly fit maxWidth by maxHeight, and
     * returns it upright. An explicit path wins. Otherwise a picked image's path is read from the
     * MediaStore DATA column of uri, and any other uri is used by its path part. If the cursor has
     * no row, picturePath stays null.
     */
    public static Bitmap loadSampledBitmap(Context ctx, int maxWidth, int maxHeight, boolean wasPicked, Uri uri, String path) {
    	Bitmap bmp = null;
        String picturePath = path;
        if (picturePath == null){
			if (wasPicked == true) {
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = ctx
						.getContentResolver()
						.query(uri, filePathColumn,
								null, null, null);
				if (cursor.moveToFirst()) {
					int columnIndex = cursor
							.getColumnIndexOrThrow(filePathColumn[0]);
					picturePath = cursor.getString(columnIndex);
				} 
				cursor.close();
				cursor = null;
			} else {
				picturePath = uri.getPath();
			}
        }
		BitmapFactory.Options opts;
		
		// First decode bounds
		int exifOrientation = ExifInterface.ORIENTATION_UNDEFINED;
		opts = new BitmapFactory.Options();
		// A bounds-only decode fills opts.outWidth and outHeight without allocating pixels, giving
		// calculateInSampleSize the full size.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picturePath, opts);
		// If the EXIF data cannot be read, the orientation stays ORIENTATION_UNDEFINED and the
		// size is measured unrotated.
		try {
			ExifInterface exif = new ExifInterface(picturePath);
			exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL); 
		} catch (Exception e) {
		}
		opts.inSampleSize = calculateInSampleSize(opts,maxWidth,maxHeight, exifOrientation);
		// This must be reset before the real decode, or decodeFile would again return no pixels.
		opts.inJustDecodeBounds = false;
		bmp = BitmapFactory.decodeFile(picturePath, opts);
		
		// rotateByExif reads the EXIF block again and replaces bmp with a rotated copy when
		// needed.
		return rotateByExif(bmp, picturePath);
    }

    /**
     * Turns bmp by 90, 180 or 270 degrees to match the file's EXIF orientation; any other
     * orientation, mirrored ones included, leaves it as is. When it rotates, the passed bitmap is
     * recycled, so callers must use only the return value. Any exception returns the input
     * untouched.
     */
    public static Bitmap rotateByExif(Bitmap bmp, String picturePath){
    	try {
			ExifInterface exif = new ExifInterface(picturePath);
			int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			Matrix matrix = new Matrix();
			float rotation = 0;
			if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90){
				rotation = 90;
			} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180){
				rotation = 180;
			} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270){
				rotation = 270;
			}
			if (rotation != 0){
				matrix.postRotate(rotation);
				// For 90 and 270 degrees the copy swaps width and height, so 3000x4000 becomes
				// 4000x3000.
				Bitmap temp = Bitmap.createBitmap(bmp, 0,0,bmp.getWidth(), bmp.getHeight(), matrix, true);
				bmp.recycle();
				bmp = temp;
			}
		} catch (Exception e) {
		}
		return bmp;
    }

	/**
	 * Decodes the file at a power-of-two scale near the smaller thumbnail size, then rotates it
	 * upright from EXIF. A missing file throws FileNotFoundException from the first stream, and
	 * EXIF read errors leave the angle at 0.
	 */
	public static Bitmap decodeFileWithRotation(String path, int minimumThumbnailSize, int maximumThumbnailSize) throws FileNotFoundException{
		File f = new File(path);
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // Each decode opens a fresh stream because the bounds pass consumes this one.
        FileInputStream boundsStream = new FileInputStream(f);
        BitmapFactory.decodeStream(boundsStream, null, o);
        try {
            boundsStream.close();
        } catch (IOException e) {
        }
        // Try to load ExifInterface
        int angle = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL); 
			if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90){
				angle = 90;
			} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180){
				angle = 180;
			} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270){
				angle = 270;
			} else {
				angle = 0;
			}
			Log.v("KM", "Angle ="+angle);
		} catch (IOException e) {
		}
		int thumbnailSize = minimumThumbnailSize;
		thumbnailSize = thumbnailSize < maximumThumbnailSize ? thumbnailSize : maximumThumbnailSize;
         
        int width_tmp=o.outWidth, height_tmp=o.outHeight;
        int scale=1;
         
        // Halves the size while both halves would still reach the target. Example: 4000x3000 with
        // a target of 500 goes to 2000x1500 at scale 2, then 1000x750 at scale 4. The next height
        // half, 375, is under 500, so scale stays 4.
        while(true){
            if(width_tmp/2 < thumbnailSize || height_tmp/2 < thumbnailSize)
                break;
            width_tmp/=2;
            height_tmp/=2;
            scale*=2;
        }
         
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize=scale;
        FileInputStream pixelStream = new FileInputStream(f);
        Bitmap bmp = BitmapFactory.decodeStream(pixelStream, null, o2);
        try {
            pixelStream.close();
        } catch (IOException e) {
        }

        if (angle != 0){
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			Bitmap temp = Bitmap.createBitmap(bmp, 0,0,bmp.getWidth(), bmp.getHeight(), matrix, true);
			bmp.recycle();
			bmp = temp;
        }
       
        return bmp;
	}
    /**
     * Returns DCIM/Camera when it exists as a directory. Otherwise it returns the DCIM subfolder
     * holding the most entries, and if none qualifies, the public Pictures folder. Folders named
     * .thumbnails or Facebook, in any letter case, are never picked. On a tie the earlier listed
     * folder wins, because the count must be strictly greater.
     */
    public static File getPhotoDirectory(){
    	File f = new File(Environment.getExternalStoragePublicDirectory(
    		    Environment.DIRECTORY_DCIM), "Camera");

    	if (f.exists() && f.isDirectory()){
    		return f;
    	} else {
    		File storagePathLocation = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM);

    		File bestPath = null;
    		int count = 0;
    		// Scan storage folder
    		File[] contents = storagePathLocation.listFiles();
    		// listFiles returns null when DCIM is missing or unreadable, which leads to the
    		// Pictures fallback.
    		if (contents != null && contents.length > 0) {
    			// Loop through
    			for (File next : contents) {
    				if (next.isDirectory() && next.listFiles() != null) {
    					// Sub-directory
    					if (next.listFiles().length > count) {
    						// Skip thumbnail and Facebook folders
    						if (next.getName().equalsIgnoreCase(".thumbnails") ||
    							next.getName().equalsIgnoreCase("Facebook")){
    							continue;
    						} else {
    							count = next.listFiles().length;
    							bestPath = next;
    						}
    					}
    				}
    			}
    		}
    		if (bestPath == null ){
    			return Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES);
    		} else {
    			return bestPath;
    		}
    	}
    }

	/**
	 * Writes bitmap as a quality-100 JPEG named with the current time in milliseconds, then
	 * registers it with MediaStore by path and modification time so gallery apps list it. Any
	 * exception returns false; if the failure comes after the write, the file stays on disk.
	 */
	public static boolean saveBitmapToGallery(Context context, Bitmap bitmap) {
	    File directory = getPhotoDirectory();
	    if (!directory.exists()){
	        directory.mkdirs();
	    }
        String filename = "PhotoBlender" + System.currentTimeMillis() + ".jpg";
	    File file = new File(directory, filename);
	    boolean success = false;
	    try {
	         FileOutputStream fOut = new FileOutputStream(file);
	         try {
	             bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
	             fOut.flush();
	         } finally {
	             // The stream is closed even when compress or flush throws, before the exception
	             // reaches the outer catch.
	             fOut.close();
	         }
	         ContentValues values = new ContentValues();
	         values.put(MediaStore.Images.Media.DATA, file.getPath());
	         values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
	         context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	         context.getContentResolver().notifyChange(Uri.parse("file://"+file.getPath()), null);	        
	         success = true;
	    } catch (Exception e) {
	    }
        
	    return success;
	}
}
