package com.km.animalfaces.frames;

import com.km.animalfaces.views.pinchtozoom.BitmapSticker;

/**
 * The new centre, scale and angle that a gesture on the frame editor gives a sticker.
 */
public class FrameTransformParams extends BitmapSticker.Params {
}
