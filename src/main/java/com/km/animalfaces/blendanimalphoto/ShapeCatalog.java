package com.km.animalfaces.blendanimalphoto;

import com.km.animalfaces.R;

/**
 * The face masks offered on the blend screen; array order is the bar order.
 */
public class ShapeCatalog {

	/**
	 * Entries are drawable resource ids, so adding a mask here also needs its drawable.
	 */
	public static final int[] blendIds = { R.drawable.mask_01, R.drawable.mask_02, R.drawable.mask_03 };
}
