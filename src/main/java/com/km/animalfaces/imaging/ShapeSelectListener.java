/*
 * Callback that receives the drawable id of a tapped shape.
 */
package com.km.animalfaces.imaging;

public interface ShapeSelectListener {
    public void onShapeSelected(int id);
}
