package com.km.animalfaces.frames;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One frame of a frame list: imageName is the frame image, fileName its thumbnail, and shapes its
 * photo slots.
 */
public class FrameInfo implements Serializable {
	public String name;
	public String imageName;
	public String fileName;
	/**
	 * Starts as an empty list, so a frame with no slots needs no null check.
	 */
	public ArrayList<FrameShape> shapes = new ArrayList<FrameShape>();
}
