package com.km.animalfaces.frames;

import com.km.animalfaces.views.pinchtozoom.BitmapSticker;
import com.km.animalfaces.views.pinchtozoom.StickerTouchHandler;

/**
 * The frame editor's touch handling: StickerTouchHandler's gestures, and a tap handed to
 * StickerViewPath.
 */
public class TouchController extends StickerTouchHandler {

	/** The fingers of a touch on the frame editor. */
	public static class PointInfo extends StickerTouchHandler.TouchPoint {
	}

	private final StickerViewPath view;

	public TouchController(StickerViewPath view) {
		// The view is both the gesture callback and the receiver of taps.
		super(view);
		this.view = view;
	}

	@Override
	protected void onTap(Object sticker, StickerTouchHandler.TouchPoint point) {
		// The cast holds because newTouchPoint makes every point a PointInfo.
		view.onTap(sticker, (PointInfo) point);
	}

	@Override
	protected StickerTouchHandler.TouchPoint newTouchPoint() {
		return new PointInfo();
	}

	@Override
	protected BitmapSticker.Params newParams() {
		return new FrameTransformParams();
	}
}
