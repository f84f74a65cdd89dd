/*
 * Shows a time picker set to the current hour and minute and passes the chosen time on as
 * onTimeSet(hour, minute). SetListenerAndMode must be called before the dialog is shown, because
 * onTimeSet always calls the stored listener.
 */
package com.welrilia.bedsideclock;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Dijalog za izbor vremena alarma. Pocinje od trenutnog vremena, u 24h (mode 1) ili 12h (mode 2)
 * obliku, i izabrano vreme predaje slusaocu kroz onTimeSet(sat, minut).
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener
{
	private OnTimeSetListener listener;
	/**
	 * Defaults to 1, the 24-hour view, when SetListenerAndMode is never called.
	 */
	private int mode = 1;

	public void SetListenerAndMode(OnTimeSetListener listener, int mode)
	{
		this.listener = listener;
		this.mode = mode;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Calendar trenutnoVreme = Calendar.getInstance();
		// The is24HourView argument is mode == 1, so any value other than 1 gives the 12-hour
		// view.
		return new TimePickerDialog(getActivity(), this, trenutnoVreme.get(Calendar.HOUR_OF_DAY),
				trenutnoVreme.get(Calendar.MINUTE), mode == 1);
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute)
	{
		// hourOfDay arrives as 0 to 23 even in the 12-hour view, so 6 PM is passed as 18.
		listener.onTimeSet(hourOfDay, minute);
	}
}
