/*
 * Fixed list of the selectable face shape drawables; the order differs from the numbering, with
 * animal_07 second and animal_02 last.
 */
package com.km.animalfaces.shapes;

import com.km.animalfaces.R;

public class ShapeIds {

    // Drawable resource ids of the selectable face shapes
    public static final int shapeIds[] = { R.drawable.animal_01, R.drawable.animal_07, R.drawable.animal_03, R.drawable.animal_04, R.drawable.animal_05,
            R.drawable.animal_06, R.drawable.animal_08, R.drawable.animal_09, R.drawable.animal_10, R.drawable.animal_11, R.drawable.animal_12, R.drawable.animal_13,
            R.drawable.animal_14, R.drawable.animal_02
    };

}
