/*
 * Turns accelerometer readings into a shake callback. Each reading whose summed axes differ from
 * the last accepted reading by more than the force threshold counts as a direction change. Enough
 * changes close together fire the listener and reset all counters.
 */
package com.welrilia.bedsideclock;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class ShakeDetection implements SensorEventListener {
	
	private static final int MIN_DIRECTION_CHANGE = 5, 
			MIN_FORCE = 10, 
			MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE = 200,
			MAX_TOTAL_DURATION_OF_SHAKE = 1000;
	
	private OnShakeListener mShakeListener; 
	private long mFirstDirectionChangeTime = 0,
			mLastDirectionChangeTime;
	private int mDirectionChangeCount = 0;
	
	private float lastX = 0,
			lastY = 0,
			lastZ = 0;
	
	public void setOnShakeListener(OnShakeListener listener) 
	{
		mShakeListener = listener;
	}
	
	public interface OnShakeListener 
	{
		public void onShake();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	@Override
	public void onSensorChanged(SensorEvent se) {
		float x = se.values[0],
				y = se.values[1],
				z = se.values[2];
		
		// Compares the sums of the three axes, not vector lengths. For example, a last sum of 0
		// and a new sum of 12 gives 12 > 10, which counts as a change.
		if (Math.abs(x + y + z - lastX - lastY - lastZ) > MIN_FORCE)
		{
			long now = System.currentTimeMillis();
			// The first change sets both timestamps to now, so the pause check below passes and
			// counts it.
			if (mFirstDirectionChangeTime == 0)
			{
				mFirstDirectionChangeTime = now;
				mLastDirectionChangeTime = now;
			}
				
			// A gap of 200 ms or more since the previous change drops the whole sequence and its
			// baseline.
			if (now - mLastDirectionChangeTime < MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE )
			{
				mLastDirectionChangeTime = now;
				mDirectionChangeCount++;
				lastX = x;
				lastY = y;
				lastZ = z;
				// Fires on the fifth change if it comes under 1000 ms after the first, so the
				// listener must be set by then.
				if (mDirectionChangeCount >= MIN_DIRECTION_CHANGE 
						&& (now - mFirstDirectionChangeTime) < MAX_TOTAL_DURATION_OF_SHAKE)
				{
					
					mShakeListener.onShake();
					resetShakeParameters();
				}
			}
			else
			{
				resetShakeParameters();
			}
		}
	}

	private void resetShakeParameters() 
	{
		mFirstDirectionChangeTime = 0;
		mDirectionChangeCount = 0;
		mLastDirectionChangeTime = 0;
		lastX = 0;
		lastY = 0;
		lastZ = 0;
	}

}
