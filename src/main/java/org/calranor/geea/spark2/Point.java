package org.calranor.geea.spark2;

/**
 * A point in screen pixels, made from a {width, height} array such as
 * SparkActivity.GetDeviceScreenSize() returns.
 */
class Point
{
	int x;
	int y;

	Point(int[] size)
	{
		x = size[0];
		y = size[1];
	}
}
