/*
 * Eight directions across a rectangle: four along the axes, four diagonal.
 */
package com.welrilia.bedsideclock;

public enum eDirection {
	LEFT_TO_RIGHT,
	TOP_LEFT_TO_BOTTOM_RIGHT,
	TOP_TO_BOTTOM,
	TOP_RIGHT_TO_BOTTOM_LEFT,
	RIGHT_TO_LEFT,
	BOTTOM_RIGHT_TO_TOP_LEFT,
	BOTTOM_TO_TOP,
	BOTTOM_LEFT_TO_TOP_RIGHT
}
