/*
 * Rings a fired alarm full-screen over the lock screen, then dismisses or snoozes it. onCreate
 * loads the alarm's settings from the database row named by the launching intent's "idAlarma"
 * extra, or, when the "snoozing" extra is 1, straight from the intent extras. On its first resume
 * it starts vibration, sound and a one-second auto-off counter. Both buttons and the auto-off path
 * call PodesavanjeVremena, which re-creates a repeating alarm for its next day or deactivates a
 * one-time alarm; snoozing also schedules a broadcast glavniSnooze minutes ahead and records it on
 * the alarm's row.
 */
package com.welrilia.bedsideclock;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.util.BitSet;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmIsteko  extends Activity{

	/**
	 * Opened in onCreate and again on every onResume, closed in onDestroy.
	 */
	private AlarmiDataSource datasource; 
	private String vremeImeAlarma = "";
	private TextView naziv,vreme;
	/**
	 * Asset path of the typeface applied to the time text only.
	 */
	private String font = "fonts/Digital.ttf";
	
	private Button dugmeIskljuci,dugmeOdlozi;
	private int mHour = 0;
	private int mMinute = 0;
	/**
	 * Time display mode from shared preferences: 1 shows vremeAlarma as stored, 2 parses its "HH :
	 * MM" form and passes hour and minute to KonvertorAMPM.
	 */
	private int mode = 1;
	
	
	private String nazivAlarma="Alarm";
	private String vremeAlarma="00:00";
	
	/**
	 * Snooze length in minutes, where 0 hides the snooze button; from the database it passes
	 * through ProvaliSnooze, from a snoozing intent it is used as is.
	 */
	private int glavniSnooze = 1;
	
	/**
	 * Request code of the snooze broadcast, also used to cancel it on dismissal; on a normal
	 * launch PodesavanjeVremena sets it to the alarm's id (through ObrisiAlarm for a repeating
	 * alarm with a non-zero id) before PodesiSnooze uses it.
	 */
	int idSnoozing = 0;
	
	/**
	 * Ringtone URI as a string; while it still equals poredi, onCreate replaces it with the system
	 * default alarm tone.
	 */
	private String pesma = "Nije pronaso";
	private String poredi = "Nije pronaso";
	
	/**
	 * Minutes of ringing before the auto-off timer ends the screen, compared with brojacSekundi as
	 * iskljucivanje*60 seconds.
	 */
	private int iskljucivanje = 4;
	/**
	 * Level 0 to 7, turned into a player gain by Dekodiraj; volumeZvonjava holds that gain and is
	 * overwritten tick by tick while the volume ramp runs.
	 */
	private int volume = 1;
	private float volumeZvonjava = 0.5f;
	/**
	 * Read only when the ringer mode is not normal: sound then plays only if this is 1.
	 */
	private int silent = 1;

	private int snoozeTypeValue = 0;
	
	private MediaPlayer mMediaPlayer = null;
	private Timer myTimer = null;
	private Timer myTimerUgasi = null;
	
	/**
	 * Guards the body of onCreate; each new instance starts with it false, so the body runs once
	 * per instance.
	 */
	boolean prosoJednom = false;
	private Vibrator vibrator = null;

	/**
	 * Wall-clock milliseconds of the pending snooze, set by PodesiSnooze and carried along in the
	 * snooze extras.
	 */
	private long vremeZaSnooze = 0;
	/**
	 * Keeps onResume from starting sound, vibration and the auto-off timer again when the same
	 * instance resumes a second time.
	 */
	private boolean startovao = false;

	/**
	 * Selects the signal: vibration for 0, 2 and 4, sound for 1 to 4, and a rising volume for 3
	 * and 4.
	 */
	private int tipSignalizacije = 1;
	/**
	 * Current gain of the volume ramp, raised by UpaliInc and reset to 0 once it reaches the
	 * target.
	 */
	private float trenutnaJacina = 0;
	
	/**
	 * Alarm-stream volume from before playAlarmSound raises it to maximum; put back in onDestroy.
	 */
	private int podesenaJacina = 0;
	
	boolean prviUlaz = false;
	
	private NotificationManager mNotificationManager;
	/**
	 * Request code of the pending activity intent and id of the notification that
	 * PodesavanjeVremena cancels when no alarm row has aktivnost 2.
	 */
	private int NOT_ID = 123456;
	/**
	 * Database id of the alarm row whose snooze fields PodesiSnooze sets and the dismiss button
	 * clears.
	 */
	private int idAlarmaZaSnooze = 0;
	
	/**
	 * Seconds rung so far, counted by the auto-off timer; being static it is shared by all
	 * instances.
	 */
	static int brojacSekundi = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The alarm-stream volume must be saved before playAlarmSound changes it, and the display
		// mode read before the time text is set below.
		PokupiPodesavanjaLocal();
		UcitajPodesavanja();
		
		if(prosoJednom == false)
		{
		Log.v("Create", "Proso create");
		// requestWindowFeature has to run before setContentView, otherwise the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
	
		
		// Keeps the screen on, turns it on and shows the activity above the lock screen, so the
		// alarm is seen on a locked, sleeping device.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED , WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED );
		
		this.setContentView(R.layout.isteko_alarm);
		
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		 Typeface tf = Typeface.createFromAsset(getAssets(), font);
		
		naziv = (TextView)findViewById(R.id.textViewSnoozing);
		vreme = (TextView)findViewById(R.id.textViewVremeAlarma1);
		vreme.setTypeface(tf);
		
		datasource = new AlarmiDataSource(this);
		datasource.open();
		
		podesenoVreme  = Calendar.getInstance();
		dugmeIskljuci = (Button)findViewById(R.id.buttonIskljuci);
		dugmeOdlozi = (Button)findViewById(R.id.buttonOdlozi);
		
		
		// Without extras, PokupiSnoozing and PokupiId both return 0, so this branch then reads the
		// row with id 0.
		if(PokupiSnoozing() == 0)//nije u snoozingu
		{
			
			int id = PokupiId();
			BazaAlarmi alarm = datasource.pronadjiAlarm(id);
			
			 
			// ProvaliSnooze turns the stored snooze choice into minutes, for example choice 1 into
			// 10.
			glavniSnooze = ProvaliSnooze(alarm.getSnooze());
			nazivAlarma = alarm.getLabel();
			pesma = alarm.getRingtone();
			vremeAlarma = alarm.getIme();
			iskljucivanje = alarm.getIskljucivanje();
			volume = alarm.getVolume();
			// Dekodiraj maps the 0 to 7 level to a player gain, for example 4 to 0.2.
			volumeZvonjava = Dekodiraj(volume);
			silent = alarm.getSilent();
			snoozeTypeValue = alarm.getSnoozeType();
			tipSignalizacije = alarm.getTipSignalizacije();
			

			Log.d("Volume zvonjava", Float.toString(volumeZvonjava));
			Log.d("Volume", Integer.toString(volume));
			
		}
		else if(PokupiSnoozing() ==1)
		{
			// A snooze launch carries every setting in its extras, as written by PodesiSnooze and
			// the snooze button, so no database row is read here.
			idSnoozing = PokupiId();	
			// snoozeId names the row whose snooze fields the dismiss button clears; it can differ
			// from idSnoozing after a repeating alarm was re-created under a new id.
			idAlarmaZaSnooze = PokupiIdZaSnooze();
			glavniSnooze = PokupiSnoozeTime();
			vremeZaSnooze = PokupiVremeZaSnooze();
			nazivAlarma = PokupiNaziv();
			pesma = PokupiPesmu();
			vremeAlarma = PokupiVreme();
			iskljucivanje=PokupiIskljucivanje();
			volume = PokupiVolume();
			volumeZvonjava = Dekodiraj(volume);
			silent = PokupiInSilent();
			snoozeTypeValue = PokupiSnoozeType();
			tipSignalizacije = PokupiTipSignalizacije();
			
	
			
			Log.d("Volume zvonjava", Float.toString(volumeZvonjava));
		}
		
		// A ringtone still equal to poredi's initial value falls back to the system's default
		// alarm tone URI.
		if(pesma.equals(poredi))
		{
			Log.v("Pesma", "Nije ucitana");
			pesma = String.valueOf(RingtoneManager.getActualDefaultRingtoneUri(this,RingtoneManager.TYPE_ALARM));
		}
			
	
		
		// A snooze length of 0, which ProvaliSnooze gives for choice 6, disables and hides the
		// snooze button.
		if(glavniSnooze == 0)
		{
			dugmeOdlozi.setEnabled(false);
			dugmeOdlozi.setVisibility(View.INVISIBLE);
		}
		else{
			dugmeOdlozi.setEnabled(true);
			dugmeOdlozi.setVisibility(View.VISIBLE);

		}
		
		naziv.setText(nazivAlarma);
		
		if(mode == 1)
			vreme.setText(vremeAlarma);
		else if(mode == 2)
		{
			// Characters 0 to 1 hold the hour and 5 to 6 the minute of the "HH : MM" form built by
			// pad, so "07 : 45" gives 7 and 45.
			String sati = vremeAlarma.substring(0,2);
			String minuti = vremeAlarma.substring(5, 7);

			int sati1 = Integer.parseInt(sati);
			int minuti1 = Integer.parseInt(minuti);

			KonvertorAMPM mojKonvertor = new KonvertorAMPM(sati1,minuti1);
			
			vreme.setText(mojKonvertor.KonvertujVremeUAMPM());
		}
		
		dugmeIskljuci.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// PodesavanjeVremena reschedules or deactivates the alarm before the signal stops;
				// for a screen launched by a snooze it does nothing.
				PodesavanjeVremena();
				ZaustaviSignalizaciju();
				
				// A dismissed snooze clears the snooze flag, time and id on its row and cancels
				// the pending snooze broadcast through the same request code and component that
				// PodesiSnooze used.
				if(PokupiSnoozing() == 1)
				{//pronadji alarm
					BazaAlarmi alarmZaSnooze = datasource.pronadjiAlarm(idAlarmaZaSnooze);
					
					if(alarmZaSnooze != null)
					{
						datasource.azurirajIsSnooze(alarmZaSnooze,0);
						datasource.azurirajSnoozeTime(alarmZaSnooze,"0");
						datasource.azurirajSnoozeID(alarmZaSnooze, 0);
		    			
					}
			    	
					Intent intent = new Intent(AlarmIsteko.this, JednokratniAlarm.class);
	
					PendingIntent sender = PendingIntent.getBroadcast(AlarmIsteko.this, idSnoozing, intent,PendingIntent.FLAG_ONE_SHOT);
					sender.cancel();
				}
			
				// finish leads to onDestroy, which releases the player and timers and restores the
				// stream volume.
				finish();
			}
		});
		
		//dugme za snooze
		dugmeOdlozi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// PodesavanjeVremena must run first: on a first snooze it sets idSnoozing and
				// idAlarmaZaSnooze, which PodesiSnooze then uses as the request code and the row
				// to mark.
				PodesavanjeVremena();
				PodesiSnooze();
				ZaustaviSignalizaciju();
				
				//pokreni alarm za snoozing
				
				Intent i = new Intent("com.welrilia.bedsideclock.SNOOZING"); 

				// These extras match the ones PodesiSnooze put on the snooze broadcast, including
				// snoozing 1 and the computed vremeZaSnooze.
				i.putExtra("idAlarma", idSnoozing);
				i.putExtra("snoozeId", idAlarmaZaSnooze);
				i.putExtra("snoozing", 1);
				i.putExtra("timeSnooze", glavniSnooze);
				i.putExtra("naziv", nazivAlarma);
				i.putExtra("vremeZaSnooze",vremeZaSnooze);
				i.putExtra("melodija", pesma);
				i.putExtra("vreme", vremeAlarma);
				i.putExtra("snoozeType", snoozeTypeValue);
				i.putExtra("inSilent", silent);
				i.putExtra("timeToPlay", iskljucivanje);
				i.putExtra("volume", volume);
				i.putExtra("signalizacija", tipSignalizacije);
				
	
				
				startActivity(i);
				finish();
			}
		});
		
		prosoJednom = true;
		}
	}
	
	/**
	 * Vibrates with no delay, 400 ms on and 800 ms off, repeating from index 0 until
	 * StopirajVibraciju cancels it; the vibrator is fetched lazily and dropped on stop.
	 */
	private void StartujVibraciju()
	{
		if(vibrator == null)
		{
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		}
		
		long[] pattern = { 0, 400,800};
		vibrator.vibrate(pattern, 0);     
	}
	
	private void StopirajVibraciju()
	{
		if(vibrator != null)
		{
			vibrator.cancel();
			vibrator = null;
		}
	}
	
	/**
	 * Stops what onResume started for the current tipSignalizacije; when the auto-off counter has
	 * reached exactly iskljucivanje*60 seconds it also reschedules the alarm, since that path ends
	 * without a button press.
	 */
	protected void ZaustaviSignalizaciju()
	{
		
		StopirajTajmerGasi();
		
		if(tipSignalizacije == 0 || tipSignalizacije == 2 || tipSignalizacije == 4)
		{
			StopirajVibraciju();
		}
		if(tipSignalizacije == 1 || tipSignalizacije  == 2 || tipSignalizacije == 3 || tipSignalizacije == 4)
		{		    	
	    	// The ramp stops before the player it sets is released.
	    	if(tipSignalizacije == 3 || tipSignalizacije == 4)
	    	{
	    		StopirajInc();
	    	}
	    	
	    	stopMediaPlayer();
		}
		
		// With iskljucivanje 4 this holds at 240 seconds, when the auto-off timer's Unisti calls
		// this method.
		if(brojacSekundi == iskljucivanje*60)
		{
			PodesavanjeVremena();
		}
	}
	
	/**
	 * Stops playback if running, then resets and releases the player and clears the field, so
	 * repeated calls do nothing and the next playAlarmSound starts with no player.
	 */
	private void stopMediaPlayer() {
		if(mMediaPlayer != null)
		{
	        if (mMediaPlayer.isPlaying()) 
	        {
	            mMediaPlayer.stop();
	        }
	
	        mMediaPlayer.reset();
	        mMediaPlayer.release();
	        mMediaPlayer = null;
		}
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.v("Pauza", "Proso pauzu");
	}
	
	@Override
	public void onAttachedToWindow() {
	    super.onAttachedToWindow();
	    Window window = getWindow();
	    // Requests a 32-bit RGBA surface for this window.
	    window.setFormat(PixelFormat.RGBA_8888);
		
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// The data source is reopened on every resume; onCreate opened it already and onDestroy
		// closes it.
		datasource.open();
		if(startovao == false)
		{
			// The auto-off timer starts first, so even a setup with no sound or vibration ends
			// after iskljucivanje minutes.
			UpaliTajmerGasi();
			if(tipSignalizacije == 0 || tipSignalizacije == 2 || tipSignalizacije == 4)
			{
				StartujVibraciju();
			}
			if(tipSignalizacije == 1 || tipSignalizacije  == 2 || tipSignalizacije == 3 || tipSignalizacije == 4)
			{		    			    	
		    	playAlarmSound();
			}
			startovao = true;
		}
		Log.v("Resume", "Proso resume");
		Log.v("Volume", Integer.toString(volume));
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen destroyed while ringing (rotation, the system) releases its sound, vibration
		// and timers, so a recreated screen does not ring on top of them.
		StopirajTajmerGasi();
		StopirajInc();
		StopirajVibraciju();
		stopMediaPlayer();
		datasource.close();
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);   		       		
	    // Restore the alarm-stream volume captured before playAlarmSound raised it to maximum.
	    // brojacSekundi is static, so it is reset for the next alarm.
	    audioManager.setStreamVolume(AudioManager.STREAM_ALARM, podesenaJacina,AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	    brojacSekundi = 0;
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.v("Restart", "Proso restart");
	}
	
	//provaljuje repeat bite i dode koji je sledeci dan okidanja
	protected int ProvaliRepeat(int repeat,Calendar podesenoVreme)
	{
		
		// Returns the days, 1 to 7, from the date in podesenoVreme to the next weekday whose bit
		// is set in the low seven bits of repeat, or 0 when none is set; today itself counts only
		// as the 7-day case.
		byte daniUNedelji = (byte) repeat;
		
		boolean[] dan = new boolean[]{false,false,false,false,false,false,false} ;
		
		int dodaj = 0;
		int danasnjiDan =  podesenoVreme.get(Calendar.DAY_OF_WEEK);
		
		int i;
		
		 // Bits 0 to 6 of the byte copy go into the BitSet; bit 7 is filled but never read.
		 BitSet bits = new BitSet(8);
		    for (i = 0; i < 8; i++) 
		    {
		    	bits.set(i, (daniUNedelji & 1) == 1);
		    	daniUNedelji >>= 1;
		   	}
			
		    // dan is indexed by DAY_OF_WEEK minus one: bits 0 to 5 fill dan[1] to dan[6] and bit 6
		    // fills dan[0], so bit 0 stands for Calendar.MONDAY and bit 6 for Calendar.SUNDAY.
		    if(bits.get(0) == true)
				dan[1] = true;
			if(bits.get(1) == true)
				dan[2] = true;
			if(bits.get(2) == true)
				dan[3] = true;
			if(bits.get(3) == true)
				dan[4] = true;
			if(bits.get(4) == true)
				dan[5] = true;
			if(bits.get(5) == true)
				dan[6] = true;
			if(bits.get(6) == true)
				dan[0] = true;
		
			// Starting at index danasnjiDan checks tomorrow first, because today's own entry sits
			// at danasnjiDan minus one; Saturday (7) wraps to index 0.
			int j = danasnjiDan;
			
			if(j == 7)
				j = 0;
				
			// Example: on Wednesday (4) with only bit 0 set, indexes 4, 5, 6 and 0 fail and index
			// 1 matches at i = 5, so five days are added, giving Monday.
			for(i = 1; i < 8; i++)
			{
				if(j == 7)
					j = 0;
				
				if(dan[j]==true)
				{
					dodaj = i;
					break;
				}
				
				j++;
			}
		
		return dodaj;
	}
	
	//Metoda koja pokupi id alarma od koga je pozvan intent
		protected int PokupiId()
		{
			// Reads "idAlarma" from the launching intent's extras, 0 without extras; Bundle.getInt
			// also returns 0 for a missing key.
			int id;
			Bundle b = getIntent().getExtras();
			
			if(b != null)
			{
				id = b.getInt("idAlarma");
			}
            else
            {
            	id =0;
            }
            
            return id;
		}
		
		protected int PokupiIdZaSnooze()
		{
			// Reads the "snoozeId" extra, 0 without extras, and logs it.
			int idSnooze;
			Bundle b = getIntent().getExtras();
			
			if(b != null)
			{
				idSnooze = b.getInt("snoozeId");
			}
            else
            {
            	idSnooze =0;
            }
			
			Log.d("Pokupi id snooze",Integer.toString(idSnooze));
            
            return idSnooze;
		}
		
		protected int PokupiSnoozing()
		{
			// 1 marks a launch from a snooze, 0 a normal alarm launch, and no extras count as 0.
			int snooze;
			Bundle b = getIntent().getExtras();
			
			if(b != null)
			{
				snooze = b.getInt("snoozing");
			}
            else
            {
            	snooze =0;
            }
            
            return snooze;
		}
		
		protected int PokupiIskljucivanje()
		{
			// Minutes until auto-off: 4 only when there are no extras at all, while a missing key
			// inside existing extras gives 0.
			int iskljucivanje;
			Bundle b = getIntent().getExtras();
			
			if(b != null)
			{
				iskljucivanje = b.getInt("timeToPlay");
			}
            else
            {
            	iskljucivanje =4;
            }
            
            return iskljucivanje;
		}
		
		protected int PokupiTipSignalizacije()
		{
			// Defaults to 1, which selects sound without vibration or ramp.
			int signalizacija;
			Bundle b = getIntent().getExtras();
			
			if(b != null)
			{
				signalizacija = b.getInt("signalizacija");
			}
            else
            {
            	signalizacija =1;
            }
			
			return signalizacija;
		}
		
		protected int PokupiSnoozeType()
		{
			// Defaults to 0; the value is only carried along in extras and database rows here.
			int type;
			Bundle b = getIntent().getExtras();
			
			if(b != null)
			{
				type = b.getInt("snoozeType");
			}
            else
            {
            	type =0;
            }
			
			return type;
		}
		
		protected int PokupiInSilent()
		{
			// Defaults to 1, which lets sound play in silent or vibrate ringer mode.
			int inSilent;
			Bundle b = getIntent().getExtras();
			
			if(b != null)
			{
				inSilent = b.getInt("inSilent");
			}
            else
            {
            	inSilent =1;
            }
            
            return inSilent;
		}
		
		protected int PokupiVolume()
		{
			// Defaults to level 4, which Dekodiraj turns into a gain of 0.2.
			int volume;
			Bundle b = getIntent().getExtras();
			
			if(b != null)
			{
				volume = b.getInt("volume");
			}
            else
            {
            	volume =4;
            }
            
            return volume;
		}
		
		//Metoda koja pokupi snooze vreme od koga je pozvan intent
		protected int PokupiSnoozeTime()
		{
			// Defaults to 0 minutes, which hides the snooze button.
			int snoozeTime;
			Bundle b = getIntent().getExtras();
			
			if(b != null)
			{
				snoozeTime = b.getInt("timeSnooze");
			}
            else
            {
            	snoozeTime =0;
            }
            
            return snoozeTime;
		}
		
		//Metoda koja pokupi pesmu alarma od koga je pozvan intent
		protected String PokupiPesmu()
		{
			// Without extras, falls back to the default alarm ringtone URI as a string.
			String pesma;
			Bundle b = getIntent().getExtras();
			
			if(b != null)
			{
				pesma = b.getString("melodija");
			}
            else
            {
            	pesma = RingtoneManager.getActualDefaultRingtoneUri(this,RingtoneManager.TYPE_ALARM).toString();
            }
            
            return pesma;
		}
		
		//Metoda koja pokupi vreme od koga je pozvan intent
		protected String PokupiVreme()
		{
			// The default "00 : 00" has the same "HH : MM" layout that mode 2 parses.
			String vreme;
			Bundle b = getIntent().getExtras();
			
			if(b != null)
			{
				vreme = b.getString("vreme");
			}
            else
            {
            	vreme ="00 : 00" ;
            }
            
            return vreme;
		}
		
		//Metoda koja pokupi naziv alarma od koga je pozvan intent
		protected String PokupiNaziv()
		{
			String naziv;
			Bundle b = getIntent().getExtras();
			
			if(b != null)
			{
				naziv = b.getString("naziv");
			}
            else
            {
            	naziv = "Alarm";
            }
            
            return naziv;
		}
		
		public void ObrisiAlarm()
		{
			// Cancels the launching alarm's one-shot broadcast in AlarmManager and the
			// PendingIntent itself, then deletes its row; idSnoozing keeps the id so a later
			// snooze reuses it as request code.
			int idAlarma = PokupiId();
			idSnoozing = idAlarma;
			
	    	Intent intent = new Intent(this, JednokratniAlarm.class);

			// The PendingIntent matches the scheduled one by request code and the JednokratniAlarm
			// component; extras take no part in that match.
			PendingIntent sender = PendingIntent.getBroadcast(this, idAlarma, intent,PendingIntent.FLAG_ONE_SHOT);

			AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
			am.cancel(sender);
			sender.cancel();
			
			BazaAlarmi alarm = datasource.pronadjiAlarm(idAlarma);
			datasource.deleteAlarm(alarm);
			
		}

		/**
		 * Pads to two digits, so 7 gives "07" and 12 gives "12".
		 */
		private static String pad(int c) {
		    if (c >= 10)
		        return String.valueOf(c);
		    else
		        return "0" + String.valueOf(c);
		}
		
		/**
		 * Created in onCreate as the current time; PodesavanjeVremena sets its time of day and
		 * adds days in place, so it then holds the next firing time.
		 */
		Calendar podesenoVreme;
		/**
		 * Acts only when the screen was not launched by a snooze: a one-time alarm gets aktivnost
		 * 1 and its pending broadcast cancelled, while a repeating alarm is deleted and re-created
		 * under a new id for its next day. Afterwards, if no row has aktivnost 2, the notification
		 * NOT_ID and its pending intent are cancelled.
		 */
		public void PodesavanjeVremena() {
			//nastimaj alarm
			
			if(PokupiSnoozing() == 0)//nije u snoozingu
			{
				int id = PokupiId();
				BazaAlarmi alarm = datasource.pronadjiAlarm(id);
				
				//ukoliko nije ponavljajuci modifikuj aktivnost i stop zvono
				if(alarm.getRepeat() == 0)
				{
					datasource.azurirajAktivnostAlarma(alarm, 1);
					// idSnoozing and idAlarmaZaSnooze both become the alarm's id, so a snooze
					// chosen now schedules under that request code and marks this row.
					idSnoozing = PokupiId();
					idAlarmaZaSnooze = idSnoozing;
			    	Intent intent = new Intent(this, JednokratniAlarm.class);

					PendingIntent sender = PendingIntent.getBroadcast(this, idSnoozing, intent,PendingIntent.FLAG_ONE_SHOT);
					sender.cancel();
				}
				else//ako jeste ponavljajuci alarm ubaci u bazu
				{
					vremeImeAlarma = alarm.getIme();
					//prebaci iz stringa u format sat minut
					String sati = vremeImeAlarma.substring(0,2);
					// The stored name is "HH : MM", so the hour sits at characters 0 to 1 and the
					// minute at 5 to 6.
					String minuti = vremeImeAlarma.substring(5, 7);


					mHour = Integer.parseInt(sati);
					mMinute = Integer.parseInt(minuti);

					
					if(id != 0)
					{
						// Deleting first removes the old broadcast and row; the replacement below
						// gets a different id.
						ObrisiAlarm();
					}
					
					// The new id is one more than the last inserted id, e.g. 14 after 13, and
					// serves as both the broadcast request code and the id given to createAlarm.
					int idAlarma = datasource.GetLastInsertId()+1;
					
	            	// The time of day is set on today's date with seconds zeroed; ProvaliRepeat
	            	// then adds 1 to 7 days, so 07:30 on a Wednesday with only Monday set fires
	            	// five days later at 07:30.
	            	podesenoVreme.set(Calendar.HOUR_OF_DAY, mHour);
	            	podesenoVreme.set(Calendar.MINUTE, mMinute);
	            	podesenoVreme.set(Calendar.SECOND, 0);
					
					podesenoVreme.add(Calendar.DATE, ProvaliRepeat(alarm.getRepeat(),podesenoVreme));
	            	
					// Rebuilt with pad into the "HH : MM" form that names the new row.
					vremeImeAlarma = pad(mHour) + " : " + pad(mMinute);
					
					Intent intent = new Intent(AlarmIsteko.this ,JednokratniAlarm.class);
				
					intent.putExtra("idAlarma", idAlarma);
					intent.putExtra("snoozing", 0);
					intent.putExtra("timeSnooze", glavniSnooze);
					intent.putExtra("naziv", nazivAlarma);
					intent.putExtra("vremeZaSnooze",0);
					intent.putExtra("melodija", pesma);
					intent.putExtra("vreme", vremeAlarma);
					intent.putExtra("snoozeType", snoozeTypeValue);
					intent.putExtra("inSilent", silent);
					intent.putExtra("timeToPlay", iskljucivanje);
					intent.putExtra("volume", volume);
					intent.putExtra("signalizacija", tipSignalizacije);
					
	            	PendingIntent sender = PendingIntent.getBroadcast(this, idAlarma, intent,PendingIntent.FLAG_ONE_SHOT);
	            	  
	            	 // Get the AlarmManager service
	            	
	            	 AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
	            	
	            	 // RTC_WAKEUP wakes the device at that wall-clock time and delivers the
	            	 // one-shot broadcast, with every setting in its extras, to JednokratniAlarm.
	            	 am.set(AlarmManager.RTC_WAKEUP, podesenoVreme.getTimeInMillis(), sender); 
	            	 
	            	// A snooze chosen now marks the new row, since the old one was just deleted.
	            	idAlarmaZaSnooze = idAlarma;
	            	 
		        	// The copy keeps every setting of the old row and starts with empty snooze
		        	// fields (0, "", 0).
		        	datasource.createAlarm(vremeImeAlarma,idAlarma,
		        			alarm.getRepeat(),alarm.getSnooze(),alarm.getLabel(),alarm.getRingtone(),
		        			alarm.getAktivnost(),alarm.getIskljucivanje(),alarm.getVolume(),alarm.getSilent(),
		        			alarm.getSnoozeType(),alarm.getTipSignalizacije(),
		        			0,"",0);
		        	
				}
				
				// The notification stays while any row has aktivnost 2; otherwise it and its
				// pending intent are cancelled.
				List<BazaAlarmi> values = datasource.getAllAlarms();
				boolean nema = true;
				
				for (int i = 0; i < values.size(); i++)
				{
					if(values.get(i).getAktivnost() == 2)
					{
						nema = false;
						break;
					}
				}
				
				if(nema)
				{
					Intent intent = new Intent(this,Alarmi.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
							   Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent pending  = PendingIntent.getActivity(this, NOT_ID, intent,PendingIntent.FLAG_CANCEL_CURRENT);
					pending.cancel();
					mNotificationManager.cancel(NOT_ID);
				}
				
				
								
			}
	    }

		/**
		 * Schedules the snooze broadcast glavniSnooze minutes from now, e.g. 10 minutes gives
		 * 600,000 ms after the current time, under request code idSnoozing, and records that time
		 * and id on row idAlarmaZaSnooze so the dismiss button can clear them.
		 */
		private void PodesiSnooze() {
				//master snooze
				Calendar podesenoVreme1 = Calendar.getInstance();
				
				// Add glavniSnooze
				podesenoVreme1.add(Calendar.MINUTE, glavniSnooze);

				// The same time goes into the extras, so the next snoozed screen passes it on
				// unchanged.
				vremeZaSnooze = podesenoVreme1.getTimeInMillis();
				
				Intent intent = new Intent(AlarmIsteko.this,JednokratniAlarm.class);

				intent.putExtra("idAlarma", idSnoozing);
				intent.putExtra("snoozeId", idAlarmaZaSnooze);
				intent.putExtra("snoozing", 1);
				intent.putExtra("timeSnooze", glavniSnooze);
				intent.putExtra("naziv", nazivAlarma);
				intent.putExtra("vremeZaSnooze",vremeZaSnooze);
				intent.putExtra("melodija", pesma);
				intent.putExtra("vreme", vremeAlarma);
				intent.putExtra("snoozeType", snoozeTypeValue);
				intent.putExtra("inSilent", silent);
				intent.putExtra("timeToPlay", iskljucivanje);
				intent.putExtra("volume", volume);
				intent.putExtra("signalizacija", tipSignalizacije);
				
				
				
		        // Starting the alarm
		        PendingIntent sender = PendingIntent.getBroadcast(this, idSnoozing, intent,PendingIntent.FLAG_ONE_SHOT);

		        // Getting the alarm manager service
		        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		        am.set(AlarmManager.RTC_WAKEUP, podesenoVreme1.getTimeInMillis(), sender); 
		        
		        Log.d("IdAlarmaZaSnooze", Integer.toString(idAlarmaZaSnooze));
		        // When the row no longer exists, only the broadcast is scheduled.
		        BazaAlarmi alarmZaSnooze = datasource.pronadjiAlarm(idAlarmaZaSnooze);
		        
		        if(alarmZaSnooze != null)
		        {
		        	datasource.azurirajIsSnooze(alarmZaSnooze,1);
		        	datasource.azurirajSnoozeTime(alarmZaSnooze,Long.toString(podesenoVreme1.getTimeInMillis()));
		        	datasource.azurirajSnoozeID(alarmZaSnooze, idSnoozing);
		        }
		}
	    
	    /**
	     * Maps choices 0 to 5 to 5, 10, 15, 20, 25 and 30 minutes, and 6 or any other value to 0,
	     * which disables snoozing.
	     */
	    private int ProvaliSnooze(int podesenaVrednost)
		{
			int pom =0;
			switch(podesenaVrednost){
			case 0: pom = 5; break;
			case 1: pom = 10; break;
			case 2: pom = 15; break;
			case 3: pom = 20; break;
			case 4: pom = 25; break;
			case 5: pom = 30; break;
			case 6: pom = 0; break;
			}
			return pom;
		}
	    
	    /**
	     * Plays pesma in a loop on the alarm stream, skipped when the gain is 0; an IOException
	     * from opening the tone lands in the catch below.
	     */
	    private void playAlarmSound(){
	    	Log.d("Poziva", "Play alarm sound");
	    	Uri alert  = Uri.parse(pesma);


	        if (alert == null) 
	        {            
	            // alert is null, using backup
	            alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	            if (alert == null)
	            {        // alert backup is null, using 2nd backup
	                alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);               
	            }
	        }
	        
	        try
	        {
		 		 // Raising the alarm stream to its maximum leaves volumeZvonjava as the only
		 		 // volume control; onDestroy puts podesenaJacina back.
		 		 AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		           	int volumen = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
		           	audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volumen,AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
					
		           	// In normal ringer mode sound plays whenever the gain is non-zero; in silent
		           	// or vibrate mode it also needs silent == 1.
		           	if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
					{
						if(volumeZvonjava != 0)
						{
							Log.d("Poziva", "1");
							// Any earlier player is released before a new one is made, so two
							// players never loop at once.
							stopMediaPlayer();
								
	
							mMediaPlayer = new MediaPlayer();
							
							mMediaPlayer.setDataSource(getApplicationContext(), alert);
							mMediaPlayer.setLooping(true);
							mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
							mMediaPlayer.setVolume(volumeZvonjava, volumeZvonjava);
							mMediaPlayer.prepare();
							
							// The ramp overrides the gain just set, starting from trenutnaJacina
							// and climbing towards the level's target.
							if(tipSignalizacije == 3 || tipSignalizacije == 4)
							{			    		
					    		UpaliInc();
					    	}
	
							mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
							
								@Override
								public void onPrepared(MediaPlayer mp) {
									mMediaPlayer.start();
								}
							});
							
						}							
					}
					else  
					{						
						// Silent or vibrate ringer mode: the sound plays only when the alarm
						// allows it with silent == 1.
						if(volumeZvonjava != 0 && silent == 1)
						{
							Log.d("Poziva", "2");
							stopMediaPlayer();
								
							
							mMediaPlayer = new MediaPlayer();
							
							mMediaPlayer.setDataSource(getApplicationContext(), alert);
							mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
							mMediaPlayer.setVolume(volumeZvonjava,volumeZvonjava);
							mMediaPlayer.setLooping(true);
							mMediaPlayer.prepare();
							
							if(tipSignalizacije == 3 || tipSignalizacije == 4)
    						{
    							Log.d("Poziva", "3");
					    		UpaliInc();
					    	}
	
							mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
							
								@Override
								public void onPrepared(MediaPlayer mp) {
									mMediaPlayer.start();
								}
							});
							                                                 
						}
					}
			    	
			    	} catch (IOException e)
			    	{
			    		Log.i("Audio prijemnik", "Ne mogu da nadjem audio fajl");
			    		// A tone that can't be opened gives way, once, to the default alarm tone.
			    		String podrazumevana = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString();
			    		if(!pesma.equals(podrazumevana))
			    		{
			    			pesma = podrazumevana;
			    			playAlarmSound();
			    		}
			    	}      
	    }

	    // postepeno pojacava jacinu zvona svake sekunde do podesene jacine
	    private void  UpaliInc()
	    {
	    	// Runs every 1000 ms on a Timer thread, starting at once: the gain grows by 0.001
	    	// below 0.01, by 0.002 below 0.1 and by 0.01 above, so level 4 (target 0.2) takes
	    	// about 10 + 45 + 10 ticks, roughly a minute.
	    	myTimer = new Timer();
	    	myTimer.schedule(new TimerTask() {
	    		@Override
	    		public void run() {
	    			if(trenutnaJacina < 0.01f)
	    				trenutnaJacina = trenutnaJacina + 0.001f;
	    			else if(trenutnaJacina < 0.1f)
	    				trenutnaJacina = trenutnaJacina + 0.002f;
	    			else if(trenutnaJacina >= 0.1f)
	    				trenutnaJacina = trenutnaJacina + 0.01f;
	    			
	    			volumeZvonjava = trenutnaJacina;
	    			
	    			if(mMediaPlayer != null)
	    			{
	    				mMediaPlayer.setVolume(volumeZvonjava,volumeZvonjava);
	    			}
	    			
	    			// The target comes from Dekodiraj(volume) because volumeZvonjava is
	    			// overwritten with the ramp value each tick; once reached, the timer cancels
	    			// itself and the gain restarts at 0 for a later ramp.
	    			if(Dekodiraj(volume) <= trenutnaJacina)
	    			{
	    				Log.d("Upali inc","volume zvonjava = trenutna jacina");
	    				StopirajInc();
	    				trenutnaJacina = 0;
	    			} 
	    		}
	    	}, 0, 1000);
	    }
	    
	    /**
	     * Cancel and clear, so later calls from ZaustaviSignalizaciju or onDestroy do nothing.
	     */
	    private void StopirajInc()
	    {
	    	if (myTimer != null)
	    	{
		        myTimer.cancel();
		        myTimer = null;
	    	}
	    }
	    
	    private void UpaliTajmerGasi()
		{
	    	// Counts seconds in brojacSekundi on a Timer thread, first tick at once; at exactly
	    	// iskljucivanje*60 it passes the shutdown to Unisti, so stopping the signal and finish
	    	// run on the UI thread instead of the timer thread.
	    	myTimerUgasi = new Timer();
        	myTimerUgasi.schedule(new TimerTask() {           	
        		@Override
        		public void run() {
        			brojacSekundi++;
        			if(brojacSekundi == iskljucivanje*60)
        			{
        				Unisti();
        			}		  
        		}
        	}, 0, 1000);
		}
		
		protected void Unisti() {
	        runOnUiThread(unisti);
		}
		
		/**
		 * Stops the counter first so no later tick reaches the check; ZaustaviSignalizaciju then
		 * finds the counter at its limit and also reschedules the alarm through
		 * PodesavanjeVremena.
		 */
		private Runnable unisti= new Runnable() {

			@Override
			public void run() {
				StopirajTajmerGasi();
				ZaustaviSignalizaciju();
				finish();
			} 
	    };	    
	    
	    private void StopirajTajmerGasi()
    	{
        	// Cancel and clear, so calls from the buttons, Unisti and onDestroy after the first do
        	// nothing.
        	if (myTimerUgasi != null)
        	{
            		myTimerUgasi.cancel();
            		myTimerUgasi = null;
        	}
    	}
		
		protected long PokupiVremeZaSnooze()
		{
			long vreme;
			// Reads the "vremeZaSnooze" long extra, 0 without extras.
			Bundle b = getIntent().getExtras();
			
			if(b != null)
			{
				vreme = b.getLong("vremeZaSnooze");
			}
            else
            {
            	vreme =0;
            }
            
            return vreme;
		}
		
		/**
		 * Back does nothing, so the ringing screen ends only through a button, the auto-off timer
		 * or the system.
		 */
		@Override
		public void onBackPressed()
		{
		}
		
		
		private void PokupiPodesavanjaLocal()
		{
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
			// The volume is read before playAlarmSound raises the stream, so onDestroy can restore
			// the user's own setting.
			podesenaJacina = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
		}
		
		/**
		 * Maps level 0 to 7 to gains 0, 0.01, 0.03, 0.08, 0.2, 0.5, 0.8 and 1.0, and any other
		 * value to 0.5, all within MediaPlayer's 0.0 to 1.0 range.
		 */
		public float Dekodiraj(int volume) {

			float povratna = 0.0f;


			switch(volume){
			case 0:	povratna = 0.0f; break;
			case 1:	povratna = 0.01f; break;
			case 2:	povratna = 0.03f; break;
			case 3: povratna = 0.08f; break;
			case 4:	povratna = 0.2f; break;
			case 5: povratna = 0.5f;break;
			case 6: povratna = 0.8f; break;
			case 7: povratna = 1.0f; break;
			default: povratna = 0.5f; break;
			}
			return povratna;
		}
		
		public void UcitajPodesavanja()
		{
			SharedPreferences settings = getSharedPreferences("Podesavnja", MODE_PRIVATE);
			// Reads "Mod" from the private "Podesavnja" preferences, keeping the field's own value
			// 1 when the key is absent.
			mode = settings.getInt("Mod", mode);
		}
}
