package com.km.animalfaces.frames;

import java.io.Serializable;

/**
 * One photo slot of a frame, in frame pixels: type "circle" with center and radius, or a polygon
 * with points "{x y}, {x y}, ...". size is the frame's "width height".
 */
public class FrameShape implements Serializable {
	/**
	 * All fields stay as text for readers to parse. radius or points is null when it was absent.
	 */
	public String type;
	public String size;
	public String center;
	public String radius;
	public String points;
}
