/*
 * Shows a landscape splash layout for about a second, then starts the activity registered for the
 * SAT action and finishes itself. The wait runs on a background thread in 100 ms sleeps, and
 * finish sits in the finally block so the splash closes even if a sleep is interrupted.
 */
package com.welrilia.bedsideclock;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;

public class Splash extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.splash);	
		Thread logoTimer = new Thread()
		{
			public void run()
			{
				try
				{
					int logoTimer = 0;
					while(logoTimer < 1000)
					{
						sleep(100);
						logoTimer += 100;
					}
					startActivity(new Intent(
							"com.welrilia.bedsideclock.SAT"));
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
				finally
				{
					finish();
				}
			}
		};
		logoTimer.start();
	}
	
	@Override
    public void onAttachedToWindow() 
	{
        super.onAttachedToWindow();
        Window windows = getWindow();
        windows.setFormat(PixelFormat.RGBA_8888);
    }
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
}
