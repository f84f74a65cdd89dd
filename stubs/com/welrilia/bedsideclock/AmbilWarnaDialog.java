// Replacement for the outside colour-picker library that Settings calls (written from its callers,
// not that library): a dialog where touching the hue strip and the saturation/brightness square
// picks a colour, with the old and the new colour side by side.
package com.welrilia.bedsideclock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

public class AmbilWarnaDialog
{
	public interface OnAmbilWarnaListener
	{
		void onCancel(AmbilWarnaDialog dialog);

		void onOk(AmbilWarnaDialog dialog, int color);
	}

	private final AlertDialog dialog;
	private final float[] hsv = new float[3];
	private final int alfa;
	private final View viewSatBri, warnaBaru;

	public AmbilWarnaDialog(Context context, int color, final OnAmbilWarnaListener listener)
	{
		Color.colorToHSV(color, hsv);
		alfa = Color.alpha(color);

		View view = LayoutInflater.from(context).inflate(R.layout.ambilwarna_dialog, null);
		viewSatBri = view.findViewById(R.id.ambilwarna_viewSatBri);
		View viewHue = view.findViewById(R.id.ambilwarna_viewHue);
		warnaBaru = view.findViewById(R.id.ambilwarna_warnaBaru);
		view.findViewById(R.id.ambilwarna_warnaLama).setBackgroundColor(color);

		// The strip runs through every hue from top (0 degrees) to bottom (360 degrees).
		int[] duga = new int[7];
		for (int i = 0; i < duga.length; i++)
		{
			duga[i] = Color.HSVToColor(new float[] { 60f * i, 1f, 1f });
		}
		viewHue.setBackgroundDrawable(new GradientDrawable(Orientation.TOP_BOTTOM, duga));

		viewHue.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				hsv[0] = 359.9f * udeo(event.getY(), v.getHeight());
				Osvezi();
				return true;
			}
		});
		// Saturation grows to the right, brightness towards the top.
		viewSatBri.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				hsv[1] = udeo(event.getX(), v.getWidth());
				hsv[2] = 1f - udeo(event.getY(), v.getHeight());
				Osvezi();
				return true;
			}
		});
		Osvezi();

		dialog = new AlertDialog.Builder(context)
				.setView(view)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface d, int which)
					{
						listener.onOk(AmbilWarnaDialog.this, Color.HSVToColor(alfa, hsv));
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface d, int which)
					{
						listener.onCancel(AmbilWarnaDialog.this);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					public void onCancel(DialogInterface d)
					{
						listener.onCancel(AmbilWarnaDialog.this);
					}
				})
				.create();
	}

	public void show()
	{
		dialog.show();
	}

	private static float udeo(float polozaj, int duzina)
	{
		return duzina <= 0 ? 0f : Math.max(0f, Math.min(1f, polozaj / duzina));
	}

	private void Osvezi()
	{
		int cistaBoja = Color.HSVToColor(new float[] { hsv[0], 1f, 1f });
		viewSatBri.setBackgroundDrawable(new LayerDrawable(new Drawable[] {
				new GradientDrawable(Orientation.LEFT_RIGHT, new int[] { Color.WHITE, cistaBoja }),
				new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { Color.TRANSPARENT, Color.BLACK }) }));
		warnaBaru.setBackgroundColor(Color.HSVToColor(hsv));
	}
}
