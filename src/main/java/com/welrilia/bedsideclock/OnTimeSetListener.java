/*
 * Callback that receives a chosen time as an hour and a minute.
 */
package com.welrilia.bedsideclock;

public interface OnTimeSetListener
{
	abstract public void onTimeSet(int sat, int minut);
}
