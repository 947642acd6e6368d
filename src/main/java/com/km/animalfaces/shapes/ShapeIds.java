package com.km.animalfaces.shapes;

/**
 * Holds the fixed, ordered list of shapes offered to the user; array order is the bar order.
 */
public class ShapeIds {

    // Drawable resource ids of the selectable face shapes
    public static final int shapeIds[] = { 2130837556, 2130837562, 2130837558, 2130837559, 2130837560,
            2130837561, 2130837563, 2130837564, 2130837565, 2130837566, 2130837567, 2130837568,
            2130837569, 2130837557
    };

}
