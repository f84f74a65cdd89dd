/*
 * Turns a fired alarm broadcast into the screen that rings it. The intent scheduled by
 * BootService.SetujAlarm arrives here, its extras are read once into locals, and a new
 * implicit-action intent carrying them is sent to startActivity. Which action is used depends
 * first on timeSnooze and then on snoozeType. Nothing is stored and the database is not touched,
 * so every value the ringing screen needs must travel in the extras.
 */
package com.welrilia.bedsideclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JednokratniAlarm extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
			// An id of 0 means the extra was absent (or really 0); such broadcasts are dropped by
			// the check below without starting anything.
			int id = intent.getIntExtra("idAlarma", 0);
			int snoozing = intent.getIntExtra("snoozing", 0);
			int snoozeTime = intent.getIntExtra("timeSnooze", 0);
			String naziv = intent.getStringExtra("naziv");
			// Read as a long, so it must be put as a long; BootService never sets it, so alarms
			// scheduled at boot pass 0.
			long vremeZaSnooze = intent.getLongExtra("vremeZaSnooze", 0);
			String pesma = intent.getStringExtra("melodija");
			String vremeAlarma = intent.getStringExtra("vreme");
			int snoozetip = intent.getIntExtra("snoozeType", 0);
			// Defaults of 1 apply only when the extra is missing; BootService supplies inSilent,
			// volume and signalizacija, so they matter for other senders.
			int inSilent = intent.getIntExtra("inSilent", 1);
			int iskljuci = intent.getIntExtra("timeToPlay", 0);
			int volume = intent.getIntExtra("volume", 1);
			int signalizacija = intent.getIntExtra("signalizacija", 1);
			// BootService puts no snoozeId, so boot-scheduled alarms forward 1 here.
			int idAlarmaZaSnooze = intent.getIntExtra("snoozeId", 1);
			

        	
			// Da uporedis sa id sa drugim ali da oziris da je bio id=0 kako bi preskocio
	        if(id!= 0){
		        	//Dohvata naziv iz intent-a i na osnovu tipa alarma startuje odgovarajuu aktivnost
	        		if(snoozeTime==6){
	        			// A timeSnooze of 6 picks the shake screen whatever snoozeType says, e.g.
	        			// timeSnooze 6 with snoozeType 0 still gets ISTEKO_ALARM_SHAKE.
	        			Intent startAktivnost = new Intent("com.welrilia.bedsideclock.ISTEKO_ALARM_SHAKE");
	        			// NEW_TASK is needed because a receiver's Context is not an Activity;
	        			// SINGLE_TOP and CLEAR_TOP reuse an instance already on top rather than
	        			// stacking another.
	        			startAktivnost.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        			startAktivnost.putExtra("idAlarma", id);
	        			startAktivnost.putExtra("snoozing", snoozing);
	        			startAktivnost.putExtra("timeSnooze", snoozeTime);
	        			startAktivnost.putExtra("naziv", naziv);
	        			startAktivnost.putExtra("vremeZaSnooze", vremeZaSnooze);
	        			startAktivnost.putExtra("melodija", pesma);
	        			startAktivnost.putExtra("vreme", vremeAlarma);
	        			startAktivnost.putExtra("snoozeType", snoozetip);
	        			startAktivnost.putExtra("inSilent", inSilent);
	        			startAktivnost.putExtra("timeToPlay", iskljuci);
	        			startAktivnost.putExtra("volume", volume);
	        			startAktivnost.putExtra("signalizacija", signalizacija);

	        			
	        			context.startActivity(startAktivnost);
	        		}else{
						if (snoozeTime != 6) {
							// Choice by snoozeType: 0 gives ISTEKO_ALARM, 1 gives
							// ISTEKO_ALARM_BALONI, 2 gives ISTEKO_ALARM_SHAKE; any other value
							// falls through every branch and no activity starts, so the alarm
							// would not show. Example: timeSnooze 10, snoozeType 1 starts the
							// balloon screen.
							if (snoozetip == 0) {
								Intent startAktivnost = new Intent("com.welrilia.bedsideclock.ISTEKO_ALARM");
								startAktivnost.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startAktivnost.putExtra("idAlarma", id);
								startAktivnost.putExtra("snoozing", snoozing);
								startAktivnost.putExtra("timeSnooze", snoozeTime);
								startAktivnost.putExtra("naziv", naziv);
								startAktivnost.putExtra("vremeZaSnooze",vremeZaSnooze);
								startAktivnost.putExtra("melodija", pesma);
								startAktivnost.putExtra("vreme", vremeAlarma);
								startAktivnost.putExtra("snoozeType", snoozetip);
								startAktivnost.putExtra("inSilent", inSilent);
								startAktivnost.putExtra("timeToPlay", iskljuci);
								startAktivnost.putExtra("volume", volume);
								startAktivnost.putExtra("signalizacija", signalizacija);
								// Each branch puts the same extra keys it read, so the started
								// activity reads them under the names BootService used.
								startAktivnost.putExtra("snoozeId", idAlarmaZaSnooze);
								context.startActivity(startAktivnost);
							} else if (snoozetip == 1) {
								Intent startAktivnost = new Intent( "com.welrilia.bedsideclock.ISTEKO_ALARM_BALONI");
								startAktivnost.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startAktivnost.putExtra("idAlarma", id);
								startAktivnost.putExtra("snoozing", snoozing);
								startAktivnost.putExtra("timeSnooze", snoozeTime);
								startAktivnost.putExtra("naziv", naziv);
								startAktivnost.putExtra("vremeZaSnooze",vremeZaSnooze);
								startAktivnost.putExtra("melodija", pesma);
								startAktivnost.putExtra("vreme", vremeAlarma);
								startAktivnost.putExtra("snoozeType", snoozetip);
								startAktivnost.putExtra("inSilent", inSilent);
								startAktivnost.putExtra("timeToPlay", iskljuci);
								startAktivnost.putExtra("volume", volume);
								startAktivnost.putExtra("signalizacija", signalizacija);
								startAktivnost.putExtra("snoozeId", idAlarmaZaSnooze);
								context.startActivity(startAktivnost);
							} else if (snoozetip == 2) {
								Intent startAktivnost = new Intent("com.welrilia.bedsideclock.ISTEKO_ALARM_SHAKE");
								startAktivnost.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startAktivnost.putExtra("idAlarma", id);
								startAktivnost.putExtra("snoozing", snoozing);
								startAktivnost.putExtra("timeSnooze", snoozeTime);
								startAktivnost.putExtra("naziv", naziv);
								startAktivnost.putExtra("vremeZaSnooze",vremeZaSnooze);
								startAktivnost.putExtra("melodija", pesma);
								startAktivnost.putExtra("vreme", vremeAlarma);
								startAktivnost.putExtra("snoozeType", snoozetip);
								startAktivnost.putExtra("inSilent", inSilent);
								startAktivnost.putExtra("timeToPlay", iskljuci);
								startAktivnost.putExtra("volume", volume);
								startAktivnost.putExtra("signalizacija",signalizacija);
								startAktivnost.putExtra("snoozeId", idAlarmaZaSnooze);
								context.startActivity(startAktivnost);
							}
						}
					}
	        }
	}	
}
