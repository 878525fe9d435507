package com.zallador.cis.server.util;

/**
 * Arithmetic helpers of the controls.
 */
public class Mathematics
{
	/**
	 * Rounds the value down to the grid from, from+step, from+2*step, ... and keeps it
	 * within from and to. A step of 0 or less only keeps the value within from and to.
	 */
	public static int floorInterval(int value, int from, int to, int step)
	{
		// Goes through float, so ints above 2^24 can lose precision.
		return (int) floorInterval((float) value, (float) from, (float) to, (float) step);
	}

	public static float floorInterval(float value, float from, float to, float step)
	{
		float result = value;
		if (step > 0)
		{
			// Value 16, from 2, step 5 gives 2 + floor(14 / 5) * 5 = 12.
			result = from + (float) Math.floor((value - from) / step) * step;
		}
		if (result < from)
		{
			result = from;
		}
		if (result > to)
		{
			// Checked after from, so when to < from the result is to.
			result = to;
		}
		return result;
	}
}
