package org.calranor.geea.spark2;

/**
 * A rectangle in screen pixels: top-left corner (x, y), width w and height h.
 */
class Rect
{
	int x;
	int y;
	int w;
	int h;
}
