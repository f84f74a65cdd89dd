/*
 * Starts BootService only when the boot-completed broadcast arrives, so every other action that
 * reaches this receiver is ignored.
 */
package com.welrilia.bedsideclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Kada se uredjaj ukljuci (BOOT_COMPLETED) pokrece BootService, koji ponovo podesava aktivne
 * alarme.
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
			context.startService(new Intent(context, BootService.class));
	}
}
