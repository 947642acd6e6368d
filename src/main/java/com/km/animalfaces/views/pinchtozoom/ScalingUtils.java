package com.km.animalfaces.views.pinchtozoom;

public class ScalingUtils {

	public enum ScalingLogic {
		/** The whole source fits inside the destination. */
		FIT
	}

	/**
	 * The decode sample size for a source of srcWidth x srcHeight shown in dstWidth x dstHeight:
	 * with FIT the side that limits the fit decides. Never below 1.
	 */
	public static int calculateSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
			ScalingLogic scalingLogic) {
		float srcAspect = (float) srcWidth / srcHeight;
		float dstAspect = (float) dstWidth / dstHeight;
		// Integer division rounds down. 4000 x 3000 shown in 1000 x 1000 is wider than the target,
		// so the result is 4000 / 1000 = 4.
		int sampleSize = srcAspect > dstAspect ? srcWidth / dstWidth : srcHeight / dstHeight;
		return Math.max(1, sampleSize);
	}
}
