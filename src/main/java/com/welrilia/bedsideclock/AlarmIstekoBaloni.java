/*
 * Runs the full-screen ringing screen of an alarm. It shows over the lock screen, plays a tone,
 * vibrates or both according to the signal type, and ends in one of three ways. The dismiss button
 * reschedules or deactivates the alarm and closes. Tapping the six numbered buttons so that their
 * labels match 1, 2, 3 and so on schedules a snooze through AlarmManager and opens the activity
 * for the SNOOZING action. A once-per-second timer stops everything after the configured minutes.
 * A first ring reads its settings from the database row named by the idAlarma extra, and a snooze
 * ring reads them all from intent extras. Broadcasts to JednokratniAlarm are keyed by request
 * codes that are also alarm ids, so cancelling must reuse the same id. The alarm stream volume is
 * raised to its maximum while ringing and restored in onDestroy.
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
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Its state is read and written from the UI thread and from two Timer threads. The ramp timer
 * writes trenutnaJacina and volumeZvonjava and calls the player, and the shutdown timer increments
 * brojacSekundi.
 */
public class AlarmIstekoBaloni extends Activity{
	
    /**
     * Each correct tap plays its own copy of the fall animation, so each end callback counts
     * exactly one button; animScale is shared by wrong taps and has no listener.
     */
    private Animation animScale,animPadni1,animPadni2,animPadni3,animPadni4,animPadni5,animPadni6;
    private String font = "fonts/Digital.ttf";
	private String vremeImeAlarma = "";
	private int mHour = 0;
	private int mMinute = 0;
	/**
	 * Display mode read by UcitajPodesavanja: 1 shows the stored time text as it is, 2 converts it
	 * with KonvertorAMPM.
	 */
	private int mode = 1;
	private String nazivAlarma = "Alarm";
	private String vremeAlarma = "00:00";
	private int glavniSnooze = 1;
	/**
	 * Request code of the snooze broadcast; PodesiSnooze schedules under it and the dismiss button
	 * cancels under it.
	 */
	int idSnoozing = 0;
	/**
	 * Both start as the same sentinel text; if nothing replaces pesma, onCreate sees them equal
	 * and falls back to the default alarm tone.
	 */
	private String pesma = "Nije pronaso"; 
	private String poredi = "Nije pronaso";
	/**
	 * Minutes of ringing before the shutdown timer stops the alarm, compared against brojacSekundi
	 * as iskljucivanje*60 ticks.
	 */
	private int iskljucivanje = 4;
	/**
	 * Volume index from 0 to 7, turned into a player gain by Dekodiraj; for example 4 gives 0.2.
	 */
	private int volume = 1;
	private float volumeZvonjava = 0.5f;
	/**
	 * When 1, the tone still plays while the ringer mode is not normal; any other value keeps it
	 * quiet then.
	 */
	private int silent = 1;
	private int snoozeTypeValue = 0;
	private MediaPlayer mMediaPlayer = null;
	private Timer myTimer = null;
	private Timer myTimerUgasi = null;
	boolean prosoJednom = false;
	private Vibrator vibrator = null;
	/**
	 * Epoch milliseconds of the pending snooze, set by PodesiSnooze and passed on in the SNOOZING
	 * extras.
	 */
	private long vremeZaSnooze = 0;
	/**
	 * Makes onResume start signalling only on the first resume, not again after a pause.
	 */
	private boolean startovao = false;
	/**
	 * Signal type as tested in onResume and ZaustaviSignalizaciju: 0 vibrates only, 1 plays sound,
	 * 2 does both, 3 plays a rising sound, 4 vibrates and plays a rising sound.
	 */
	private int tipSignalizacije = 1;
	/**
	 * Current gain of the rising-volume ramp; it is reset to 0 when the ramp reaches its target.
	 */
	private float trenutnaJacina = 0;
	/**
	 * Alarm stream level found at creation, put back in onDestroy after playAlarmSound raised the
	 * stream to its maximum.
	 */
	private int podesenaJacina = 0;
	private NotificationManager mNotificationManager;
	boolean prviUlaz = false;
	
	/**
	 * Used both as the notification id and as the request code of its PendingIntent when the two
	 * are cancelled.
	 */
	private int NOT_ID = 123456;

	/**
	 * Count of accepted taps; the next button to tap must show this value plus one.
	 */
	private int kliknutoDugmeta = 0;
	/**
	 * Count of finished fall animations; when it reaches 6, ProveriKraj starts the snooze.
	 */
	private int startujSnooze = 0;
	
    private AlarmiDataSource datasource;
    Calendar podesenoVreme;
    private int idAlarmaZaSnooze = 0;
	 
    /**
     * Static, so every instance of this screen shares it; onDestroy resets it to 0.
     */
    static int brojacSekundi = 0;
    
    private Button dugmeBalon1;
    private Button dugmeBalon2;
    private Button dugmeBalon3;
    private Button dugmeBalon4;
    private Button dugmeBalon5;
    private Button dugmeBalon6;
    private Button dugmeIskljuci;
	
    private TextView naziv;
	private TextView vreme;
    
    protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	
    	animScale = AnimationUtils.loadAnimation(this, R.anim.animacija);
    	animPadni1 = AnimationUtils.loadAnimation(this, R.anim.animacija_pogodio);
    	animPadni2 = AnimationUtils.loadAnimation(this, R.anim.animacija_pogodio);
    	animPadni3 = AnimationUtils.loadAnimation(this, R.anim.animacija_pogodio);
    	animPadni4 = AnimationUtils.loadAnimation(this, R.anim.animacija_pogodio);
    	animPadni5 = AnimationUtils.loadAnimation(this, R.anim.animacija_pogodio);
    	animPadni6 = AnimationUtils.loadAnimation(this, R.anim.animacija_pogodio);
    	
        // The original stream level must be read before playAlarmSound changes it in onResume.
        PokupiPodesavanjaLocal();
        
    	// Preferences load before the time text is formatted below, because mode selects the
    	// format.
    	UcitajPodesavanja();
    	
    	if(!prosoJednom){
    		
    			Log.v("Create", "Proso create");
    			
    			// requestWindowFeature must come before setContentView; the flags let the window
    			// appear over the lock screen, turn the screen on and keep it lit.
    			requestWindowFeature(Window.FEATURE_NO_TITLE);
    			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                setContentView(R.layout.alarm_isteko_baloni);
                
                mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                
                naziv = (TextView)findViewById(R.id.textViewSnoozing);
                
                Typeface tf = Typeface.createFromAsset(getAssets(),font);
              
        		vreme = (TextView)findViewById(R.id.textViewVremeAlarma1);
        		vreme.setTypeface(tf);
                
               // Opened here, opened again in each onResume, and closed in onDestroy.
               datasource = new AlarmiDataSource(this);
               datasource.open();
        	   podesenoVreme = Calendar.getInstance();
        	   
        	   dugmeIskljuci = (Button)findViewById(R.id.buttonIskljuci);	   
        	   dugmeBalon1 = (Button)findViewById(R.id.buttonOdlozi1);
        	   dugmeBalon2 = (Button)findViewById(R.id.buttonOdlozi2);
        	   dugmeBalon3 = (Button)findViewById(R.id.buttonOdlozi3);
        	   dugmeBalon4 = (Button)findViewById(R.id.buttonOdlozi4);
        	   dugmeBalon5 = (Button)findViewById(R.id.buttonOdlozi5);
        	   dugmeBalon6 = (Button)findViewById(R.id.buttonOdlozi6);
        	   
        	   // Needs the six buttons found above, since it reads and replaces their backgrounds
        	   // and labels.
        	   RasporediBrojeve_Balone();
        	   
        	   // A first ring (snoozing extra absent or 0) takes its settings from the database
        	   // row; a snooze ring (snoozing 1) takes every value from the extras that
        	   // PodesiSnooze wrote.
        	   if ((PokupiSnoozing() == 0)) {
        		  
            	 int id =  PokupiId();
            	 
            	 BazaAlarmi alarm = datasource.pronadjiAlarm(id);

   	   
        	   	 // The stored snooze value is an index; ProvaliSnooze turns it into minutes, so 2
        	   	 // becomes 15.
        	   	 glavniSnooze = ProvaliSnooze(alarm.getSnooze());
            	 nazivAlarma = alarm.getLabel();
            	 pesma = alarm.getRingtone();
            	 vremeAlarma = alarm.getIme();
            	 iskljucivanje = alarm.getIskljucivanje();
            	 volume = alarm.getVolume();
            	 volumeZvonjava = Dekodiraj(volume);
            	 silent = alarm.getSilent();
            	 snoozeTypeValue = alarm.getSnoozeType();
            	 tipSignalizacije = alarm.getTipSignalizacije();
     
        	   } else if(PokupiSnoozing() == 1){
        		
        		   // On a snooze ring, idAlarma carries the snooze request code, while snoozeId
        		   // names the database row whose snooze fields the dismiss button clears.
        		   idSnoozing = PokupiId();
        		   idAlarmaZaSnooze = PokupiIdZaSnooze();
        		   vremeZaSnooze = PokupiVremeZaSnooze();
        		   glavniSnooze = PokupiSnoozeTime();
        		   nazivAlarma = PokupiNaziv();
        		   pesma = PokupiPesmu();
        		   vremeAlarma = PokupiVreme();        		 
        		   iskljucivanje = PokupiIskljucivanje();
        		   volume = PokupiVolume();
                   volumeZvonjava = Dekodiraj(volume);
                   silent = PokupiInSilent();
                   snoozeTypeValue = PokupiSnoozeType();
                   tipSignalizacije = PokupiTipSignalizacije();
        	   }
        	   
        	   // A pesma still equal to the sentinel is replaced by the system's default alarm
        	   // tone URI, as text.
        	   if(pesma.equals(poredi)){
        			
        		     Log.v("Pesma", "Nije ucitana");	
         		     pesma = String.valueOf(RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM));
        			
        		}
        	   
        	   if(glavniSnooze == 0){
        	   }
        	   
        	   naziv.setText(nazivAlarma);
        	   
         	  // In mode 2 the stored text has the "HH : MM" form that pad produces; for "07 : 45",
         	  // characters 0 to 2 give 7 and characters 5 to 7 give 45 before conversion.
         	  if(mode == 1){
        		 vreme.setText(vremeAlarma);
        	 }else if(mode == 2){
        		       
        			    String sati = vremeAlarma.substring(0, 2);
        			    String minuti= vremeAlarma.substring(5, 7);
        		
        			    int sati1 = Integer.parseInt(sati);
        			    int minuti1 = Integer.parseInt(minuti);
        			    
        			    KonvertorAMPM mojKonvertor = new KonvertorAMPM(sati1, minuti1);
        			      
        			    vreme.setText(mojKonvertor.KonvertujVremeUAMPM());
        		       }
        	   
        	 
        	   
        	   // Dismissing runs PodesavanjeVremena before the signal stops, so a repeating alarm
        	   // is rescheduled, or a single alarm is marked, while the screen is still open.
        	   dugmeIskljuci.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Pozovi podesavanje alarma, zaustavi zvono i unisti aktivnost
			  			 
						PodesavanjeVremena();
						
						ZaustaviSignalizaciju();
						// On a snooze ring this clears the row's snooze flag, time and id, then
						// cancels the broadcast under idSnoozing. PendingIntent matching ignores
						// extras, so a bare JednokratniAlarm intent with the same request code
						// finds the one PodesiSnooze set.
						if(PokupiSnoozing() == 1){
				    		       BazaAlarmi alarmZaSnooze = datasource.pronadjiAlarm(idAlarmaZaSnooze );	
				    		       	      		       
				    		       if(alarmZaSnooze != null){     			    	      			    	      
				    		       
				    			   datasource.azurirajIsSnooze(alarmZaSnooze , 0);
				    			   datasource.azurirajSnoozeTime(alarmZaSnooze , "0");
				    			   datasource.azurirajSnoozeID(alarmZaSnooze,0);
				    			   
				    		       }
				    		       
				    		    	Intent intent = new Intent(AlarmIstekoBaloni.this, JednokratniAlarm.class);	    	  
				    		    	PendingIntent sender = PendingIntent.getBroadcast(AlarmIstekoBaloni.this, idSnoozing, intent, PendingIntent.FLAG_ONE_SHOT);
				    		    	
				    		    	sender.cancel();
							}				       
						AlarmIstekoBaloni.this.finish();
					}
				});
        	   
        	   dugmeBalon1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Raised above the other buttons so that its animation is drawn on top of
						// them.
						v.bringToFront();
						

						// Pozovi proveru da li je pritisnuo odgovarajuce dugme
					   boolean greska =	ProveriGresku(dugmeBalon1);
						
					   // ProveriGresku has already counted the tap, so a wrong one is shaken by
					   // animScale and the count is taken back. After 1 and 2, tapping 4 counts to
					   // 3, fails, and returns the count to 2.
					   if(greska == true){			
						   v.startAnimation(animScale);
						   kliknutoDugmeta--;
					   }else if(greska == false){
						   // A correct button becomes unclickable so it can't be counted twice;
						   // the end of its fall animation reports to ProveriKraj.
						   v.setClickable(false);
						   v.startAnimation(animPadni1);
						   v.setVisibility(View.INVISIBLE);
					   }
						
					}
				});
        	   
        	   dugmeBalon2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						v.bringToFront();
						
						 // Same check as the first button, with this button's own fall animation.
						 boolean greska =	ProveriGresku(dugmeBalon2);
						
						   if(greska == true){			
							   v.startAnimation(animScale);
							   kliknutoDugmeta--;
						   }else if(greska == false){
							   v.setClickable(false);
							   v.startAnimation(animPadni2);	
							   v.setVisibility(View.INVISIBLE);
						   }
					}
				});
        	   
        	   dugmeBalon3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						v.bringToFront();
						
						 boolean greska =	ProveriGresku(dugmeBalon3);
							
						   if(greska == true){			
							   v.startAnimation(animScale);
							   kliknutoDugmeta--;
						   }else if(greska == false){
							   v.setClickable(false);
							   v.startAnimation(animPadni3);	
							   v.setVisibility(View.INVISIBLE);
						   }
					}
				});
        	   
        	   dugmeBalon4.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						v.bringToFront();
						
						 boolean greska =	ProveriGresku(dugmeBalon4);
							
						   if(greska == true){		
							   v.startAnimation(animScale);
							   kliknutoDugmeta--;
						   }else if(greska == false){
							   v.setClickable(false);
							   v.startAnimation(animPadni4);					  
							   v.setVisibility(View.INVISIBLE);
						   }
					}
				});
        	   dugmeBalon5.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						v.bringToFront();
						
						 boolean greska =	ProveriGresku(dugmeBalon5);
						
						   if(greska == true){			
							  v.startAnimation(animScale);
							  kliknutoDugmeta--;
						   }else if(greska == false){
							   v.setClickable(false);
							   v.startAnimation(animPadni5);
							   v.setVisibility(View.INVISIBLE);
						   }
					}
				});
        	   
        	   dugmeBalon6.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						v.bringToFront();
						
						 boolean greska =	ProveriGresku(dugmeBalon6);
							
						   if(greska == true){			  
							   v.startAnimation(animScale);
							   kliknutoDugmeta--;
						   }else if(greska == false){
							   v.setClickable(false);
							   v.startAnimation(animPadni6);
							   v.setVisibility(View.INVISIBLE);
						   }
					}
				});
        	   
        	   // Each fall animation's end reports one finished button; ProveriKraj acts once six
        	   // ends have been counted.
        	   animPadni1.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					
					ProveriKraj();
				}
			});
        	   
        	   animPadni2.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						
						ProveriKraj();
					}
				});
        	   
        	   animPadni3.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						
						ProveriKraj();
					}
				});
        	   
        	   animPadni4.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						
						ProveriKraj();
					}
				});
        	   
        	   animPadni5.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						
						ProveriKraj();
					}
				});
        	   
        	   animPadni6.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						
						ProveriKraj();
					}
				});
        	
            
    		// Set only after all the setup above has run; the guard at the top of onCreate tests
    		// it.
    		prosoJednom = true;
    		
    	}
    }
	
	/**
	 * Called from onResume for signal types 0, 2 and 4; the vibration repeats until
	 * StopirajVibraciju cancels it.
	 */
	private void StartujVibraciju() {		
		//Get instance of Vibrator from current Context
		if(vibrator == null) {
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		}    	    
		// Start without a delay, vibrate for 400 milliseconds, sleep for 800 milliseconds
		long[] pattern = {0, 400, 800};    	    
		// The '0' here means to repeat indefinitely
		// '0' is actually the index at which the pattern keeps repeating from (the start)
	    vibrator.vibrate(pattern, 0);
	    
	}
	
	/**
	 * Does nothing when no vibration was started, which lets onDestroy call it whatever the signal
	 * type.
	 */
	private void StopirajVibraciju() {
		
		// Clearing vibrator makes the next StartujVibraciju fetch the service again.
		if(vibrator != null) {
			vibrator.cancel();
			vibrator = null;
		}
	    
	}
	
    
    /**
     * Stops what onResume started, using the same type tests: 0, 2 and 4 vibrate; 1 to 4 play
     * sound; 3 and 4 also ramp the volume. Sound is stopped whenever a player exists, whatever the
     * ringer mode is now, and the ramp stops before the player is released.
     */
    protected void ZaustaviSignalizaciju(){
    	// The shutdown timer is cancelled first, so it stops counting once the alarm has been
    	// stopped on any path.
    	StopirajTajmerGasi();
    	if(tipSignalizacije == 0 || tipSignalizacije == 2 || tipSignalizacije == 4) {
    		StopirajVibraciju();
    	}
        if(tipSignalizacije == 1 || tipSignalizacije == 2 || tipSignalizacije == 3 || tipSignalizacije == 4) {
            if(mMediaPlayer != null){
            	if(tipSignalizacije == 3 || tipSignalizacije == 4) {
            	   StopirajInc();
            	}
            	stopMediaPlayer();
        	}
    	}
    	// Only on the shutdown path, where brojacSekundi has reached its limit, does stopping also
    	// reschedule the alarm; the dismiss and snooze paths call PodesavanjeVremena themselves.
    	if(brojacSekundi == (iskljucivanje*60)) {
    		PodesavanjeVremena();

    	}
       
    }
    
    // Radi zaustavljanja media player-a
    
    private void stopMediaPlayer() {
        // stop is called only on a playing player, then the player is reset and released; nulling
        // the field tells the ramp timer and later calls that no player exists.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
    
    protected void onPause() {
        super.onPause();
        Log.v("Pauza", "Proso pauzu");
    }
    
    /**
     * Requests a 32-bit RGBA window format once the window is attached.
     */
    public void onAttachedToWindow() {
      super.onAttachedToWindow();
      Window window = getWindow();
      window.setFormat(PixelFormat.RGBA_8888);
    }
    
    protected void onResume(){
    	 super.onResume();
    	
    	 // Reopens the data source on every resume, since onDestroy closes it.
    	 datasource.open();    	
     
    	 if(!startovao){
    	 // Starts the per-second count that ends the ringing after iskljucivanje minutes; the
    	 // timer, vibration and sound start here once per activity instance.
    	 UpaliTajmerGasi();
    	 if(tipSignalizacije == 0 || tipSignalizacije == 2 || tipSignalizacije == 4) {
    		   
    		   StartujVibraciju();
    	   }
    	   if(tipSignalizacije == 1 || tipSignalizacije == 2 || tipSignalizacije == 3 || tipSignalizacije == 4) {
    		  
    		   playAlarmSound();
    	   }
         startovao = true;
    	 }
    	 Log.v("Resume", "Proso resume");
         
    }
    
    protected void onDestroy() {
        super.onDestroy();
        // Releases the sound, vibration and timers of a screen destroyed while ringing.
        StopirajTajmerGasi();
        // Each stop helper checks its own field first, so this teardown works whatever the signal
        // type and however the screen ended.
        StopirajInc();
        StopirajVibraciju();
        stopMediaPlayer();
        datasource.close();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Puts back the alarm stream level saved in onCreate by PokupiPodesavanjaLocal.
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, podesenaJacina, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        // brojacSekundi is static and outlives this activity, so it is reset here for the next
        // alarm.
        brojacSekundi = 0;
    }
    
    protected void onRestart() {
        super.onRestart();
        Log.v("Restart", "Proso restart");
    }

    
	/**
	 * Returns how many days to add to reach the next repeat day, counting from tomorrow. Bit k of
	 * repeat lands in dan[(k+1)%7], and the scan starts at dan[DAY_OF_WEEK%7] with i = 1, so bits
	 * 0 to 6 mean Monday to Sunday. Example: Monday only (1) on a Wednesday (DAY_OF_WEEK 4) checks
	 * dan[4], dan[5], dan[6] and dan[0], then finds dan[1] at i = 5 and returns 5. A mask that has
	 * only today's bit gives 7; a mask with none of bits 0 to 6 gives 0.
	 */
	protected int ProvaliRepeat(int repeat, Calendar podesenoVreme){
		byte daniUNedelji = (byte) repeat;
		
		boolean dan[] = {false, false, false, false, false,false,false};		
		int dodaj = 0;
		
		int danasnjiDan = podesenoVreme.get(Calendar.DAY_OF_WEEK);
		
		int i;
	    // Splits the low byte into bits, lowest first; the code below reads bits 0 to 6.
	    BitSet bits = new BitSet(8);	 	    
	    for (i = 0; i < 8; i++) {
	      bits.set(i, (daniUNedelji & 1) == 1);
	      daniUNedelji >>= 1;
	    }
	    
	    //MONDAY = 0;
		
		if(bits.get(0)){
			dan[1] = true;
		}
		if(bits.get(1)){
			dan[2] = true;
		}
		if(bits.get(2)){
			dan[3] = true;
		}
		if(bits.get(3)){
			dan[4] = true;
		}
		if(bits.get(4)){
			dan[5] = true;
		}
		if(bits.get(5)){
			dan[6] = true;
		}
		if(bits.get(6)){
			dan[0] = true;
		}
		
		
		int j = danasnjiDan;
		
		if(j == 7){
			j = 0;
		}
		
		// j wraps from 7 to 0, so the scan walks the week in order, starting from today's slot.
		for(i = 1; i < 8; i++){
			
			if(j == 7){		
				j = 0;
			}
			
			if(dan[j] == true){
                 dodaj = i;
                 break;
			}
			j++;		
		}
	
		return dodaj;
	}

	//Uhvati id iz prosledjene poruke
	protected int PokupiId(){
	    
	    // 0 when the intent has no extras, and also when the bundle lacks the key;
	    // PodesavanjeVremena skips ObrisiAlarm when the id is 0.
	    int id = 0;
    	//Uhvati extra iz namere koja ga je okinula
    	
    	Bundle b = getIntent().getExtras();
    	
    	if (b != null){
			id = b.getInt("idAlarma");
     		
     	}
    	return id;
	}
	
	//SNOZING ID POKUPI
	protected int PokupiIdZaSnooze(){
	    
	    int idSnooze = 0;
    	//Uhvati extra iz namere koja ga je okinula
    	
    	Bundle b = getIntent().getExtras();
    	
    	if (b != null){
			idSnooze = b.getInt("snoozeId");
     		
     	}
    	Log.d("Pokupi id snooze", Integer.toString(idSnooze));
    	return idSnooze;
	}
	
//SNOOZING POKUPI****************************************************
	protected int PokupiSnoozing(){
	    
	    // 0, meaning a first ring, unless the extras carry snoozing 1.
	    int snooze = 0;
    	//Uhvati extra iz namere koja ga je okinula
    	
    	Bundle b = getIntent().getExtras();
    	
    	if (b != null){
    			snooze = b.getInt("snoozing");
     		
     	}
    	
    	return snooze;
	}
	
//ISKLJUCIVANJE  POKUPI****************************************************
	protected int PokupiIskljucivanje(){
	    
	    // The default of 4 applies only when there are no extras at all; a bundle without
	    // timeToPlay returns 0.
	    int iskljucivanje = 4;
    	//Uhvati extra iz namere koja ga je okinula
    	
    	Bundle b = getIntent().getExtras();
    	
    	if (b != null){
    			iskljucivanje = b.getInt("timeToPlay");
     	
     	}
    	
    	return iskljucivanje;
	}
	
	//TIPSIGNALIZACIJE  POKUPI****************************************************
	protected int PokupiTipSignalizacije(){
	    
	    // A bundle without signalizacija returns 0, the vibration-only type; 1 is kept only when
	    // there are no extras.
	    int signalizacija = 1;
    	//Uhvati extra iz namere koja ga je okinula
    	
    	Bundle b = getIntent().getExtras();
    	
    	if (b != null){
    		    signalizacija = b.getInt("signalizacija");
     	
     	}
    	
    	return signalizacija;
	}
	
	//SNOOZE TYPE  POKUPI****************************************************
	protected int PokupiSnoozeType(){
	    
	    int type = 0;
    	//Uhvati extra iz namere koja ga je okinula
    	
    	Bundle b = getIntent().getExtras();
    	
    	if (b != null){
    			type = b.getInt("snoozeType");
     	
     	}
    	
    	return type;
	}
	
	//IN SILENT MODE  POKUPI****************************************************
	protected int PokupiInSilent(){
	    
	    // A bundle without inSilent returns 0, which keeps the tone quiet when the ringer mode is
	    // not normal.
	    int inSilent = 1;
    	//Uhvati extra iz namere koja ga je okinula
    	
    	Bundle b = getIntent().getExtras();
    	
    	if (b != null){
    			
    			inSilent = b.getInt("inSilent");
     	
     	}
    	
    	return inSilent;
	}
	
	//VOLUME  POKUPI****************************************************
	protected int PokupiVolume(){
	    
	    // The default of 4 (gain 0.2) holds only without extras; a missing key gives 0, which
	    // Dekodiraj maps to a gain of 0, so no player is created.
	    int volume = 4;
    	//Uhvati extra iz namere koja ga je okinula
    	
    	Bundle b = getIntent().getExtras();
    	
    	if (b != null){
    			
    			volume = b.getInt("volume");
     	
     	}
    	
    	return volume;
	}
	
	//SNOOZE VREME POKUPI****************************************************
	protected int PokupiSnoozeTime(){
	    
	    int snoozeTime = 0;
    	//Uhvati extra iz namere koja ga je okinula
    	
    	Bundle b = getIntent().getExtras();
    	
    	if (b != null){
    			
    			snoozeTime = b.getInt("timeSnooze");
     	
     	}
    	
    	return snoozeTime;
	}
	
	//Uhvati pesmu iz prosledjene poruke
	protected String PokupiPesmu(){
	    
	    String pesma;
    	//Uhvati extra iz namere koja ga je okinula
    	
    	Bundle b = getIntent().getExtras();
    	
    	if (b != null){
    			// getString returns null when the bundle lacks melodija; the default alarm tone is
    			// used only when there are no extras.
    			pesma = b.getString("melodija");
     	}
    	else{
    		pesma = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM).toString();
        }
    	
    	return pesma;
	}
	//Uhvati vreme iz prosledjene poruke
	protected String PokupiVreme(){
	    
	    String vreme = "00 : 00";
    	//Uhvati extra iz namere koja ga je okinula
    	
    	Bundle b = getIntent().getExtras();
    	
    	if (b != null){
    		// The default text is kept only when the intent has no extras; a bundle without vreme
    		// gives null.
    		vreme = b.getString("vreme");
    	}
    	
    	return vreme;
	}
	//NAZIV
		protected String PokupiNaziv(){
		    
		    String naziv = "Alarm";
	    	//Uhvati extra iz namere koja ga je okinula
	    	
	    	Bundle b = getIntent().getExtras();
	    	
	    	if (b != null){
	    			naziv = b.getString(
	    					"naziv");
	     	}
	    	
	    	return naziv;
		}

		//METODA BRISI
		public void ObrisiAlarm(){
			
			// Cancels the one-shot broadcast for this alarm's id, both in AlarmManager and as a
			// PendingIntent, then deletes the database row. The request code must equal the id
			// used when the broadcast was scheduled.
			int idAlarma = PokupiId();
  		
			idSnoozing = idAlarma;
			
	    	Intent intent = new Intent(this, JednokratniAlarm.class);	    	  
	    	PendingIntent sender = PendingIntent.getBroadcast(this, idAlarma, intent, PendingIntent.FLAG_ONE_SHOT);
	    	AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
	    	
	    	am.cancel(sender);
	    	sender.cancel();	
	    	
	    	BazaAlarmi alarm = datasource.pronadjiAlarm(idAlarma);
			 
    		datasource.deleteAlarm(alarm);
		}
		
		/**
		 * Two-digit form for the stored time text: 7 gives "07", 12 gives "12".
		 */
		private static String pad(int c) {
	        if (c >= 10)
	            return String.valueOf(c);
	        else
	            return "0" + String.valueOf(c);
	    }
		
		/**
		 * Acts only on a first ring. A repeating alarm is deleted and recreated under a new id
		 * with its next trigger time. A single alarm gets activity 1 and its broadcast cancelled.
		 * Afterwards, if no stored alarm has activity 2, the NOT_ID notification and its pending
		 * intent are cancelled. On a snooze ring it does nothing.
		 */
		public void PodesavanjeVremena(){
	
			if(PokupiSnoozing() == 0){
		       
		       int id = PokupiId();
		       
		       BazaAlarmi alarm = datasource.pronadjiAlarm(id);
		      
		       //Ukoliko se ponavlja			       
		       if(alarm.getRepeat() != 0){
		    	       vremeImeAlarma = alarm.getIme();
		    	      
		    	       // Hours and minutes come from characters 0 to 2 and 5 to 7 of the stored
		    	       // "HH : MM" text.
		    	       String sati = vremeImeAlarma.substring(0, 2);
		    	       String minuti= vremeImeAlarma.substring(5, 7);
		    	      
		    	       mHour = Integer.parseInt(sati);
		    	       mMinute = Integer.parseInt(minuti);
		    	   		   
		    	   	if(id != 0){
			    	  ObrisiAlarm(); 
		    		}
		    	  
		    	   // The new id is taken after the old row is deleted. It serves both as the
		    	   // request code and as the idAlarma extra, so the next ring looks up this new
		    	   // row.
		    	   int idAlarma = datasource.GetLastInsertId() + 1;
		    		
		    	   // Today's date at the alarm's hour and minute with seconds zeroed, then moved
		    	   // forward by the number of days ProvaliRepeat returns.
		    	   podesenoVreme.set(Calendar.HOUR_OF_DAY, mHour);
		    	   podesenoVreme.set(Calendar.MINUTE,mMinute);
		    	   podesenoVreme.set(Calendar.SECOND, 0);
		    	   
		    	   podesenoVreme.add(Calendar.DATE, ProvaliRepeat(alarm.getRepeat(), podesenoVreme));
		    	   
		    	   // The name is rebuilt in the "HH : MM" form that mode 2 and this method parse.
		    	   vremeImeAlarma = pad(mHour) + " : " + pad(mMinute);
		    	   
		    	   Intent intent = new Intent(this, JednokratniAlarm.class);

		    	   intent.putExtra("idAlarma", idAlarma );
		    	   intent.putExtra("snoozing", 0);
		    	   intent.putExtra("timeSnooze", glavniSnooze);
		    	   intent.putExtra("naziv", nazivAlarma);
		    	   intent.putExtra("vremeZaSnooze", 0);
		    	   intent.putExtra("melodija", pesma);
		    	   intent.putExtra("vreme", vremeAlarma);
		    	   intent.putExtra("snoozeType", snoozeTypeValue);
		    	   intent.putExtra("inSilent", silent);
		    	   intent.putExtra("timeToPlay", iskljucivanje);
		    	   intent.putExtra("volume", volume);
		    	   intent.putExtra("signalizacija", tipSignalizacije);
		    	   
				    	PendingIntent sender = PendingIntent.getBroadcast(this, idAlarma, intent, PendingIntent.FLAG_ONE_SHOT);
				    	AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
				    	
				    	// RTC_WAKEUP fires at the computed wall-clock time and wakes the device
				    	// for it.
				    	am.set(AlarmManager.RTC_WAKEUP, podesenoVreme.getTimeInMillis(), sender);
				        
				    	// Remembers the new row, so a following PodesiSnooze records its snooze on
				    	// that row.
				    	idAlarmaZaSnooze = idAlarma;
				    	
				    	// The new row copies the old row's settings under the new id and the
				    	// rebuilt time text.
				    	datasource.createAlarm(vremeImeAlarma,idAlarma,alarm.getRepeat(),alarm.getSnooze(),alarm.getLabel(),alarm.getRingtone(),alarm.getAktivnost(),alarm.getIskljucivanje(),alarm.getVolume(), alarm.getSilent(), alarm.getSnoozeType(), alarm.getTipSignalizacije(), 0, "",0);
				    
		        }else{
		        	// For a single alarm, the row's activity becomes 1 and both snooze ids take
		        	// this alarm's id; cancelling the PendingIntent drops the one-shot broadcast
		        	// that has already fired.
		        	datasource.azurirajAktivnostAlarma(alarm, 1);
		        	idSnoozing = PokupiId();
		        	idAlarmaZaSnooze = idSnoozing;
		        	Intent intent = new Intent(this, JednokratniAlarm.class);	    	  
			    	PendingIntent sender = PendingIntent.getBroadcast(this, idSnoozing, intent, PendingIntent.FLAG_ONE_SHOT);
			   
			    	sender.cancel();
		        }
		        
		        List<BazaAlarmi> values = datasource.getAllAlarms();	
		        
			    int aktivnost = 0;
				  
				// Stops at the first alarm with activity 2; if there is any such alarm, the
				// notification stays.
				for(int i = 0; i < values.size(); i++){		    	         
			    	    if(values.get(i).getAktivnost() == 2){
			    	    	aktivnost = 1;
			    	    	break;
			    	    }
			     }
				
				if(aktivnost == 0){
					
					Intent intent = new Intent(this, Alarmi.class);
    	        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK | 
    	            Intent.FLAG_ACTIVITY_SINGLE_TOP);
					
					PendingIntent pending = PendingIntent.getActivity(this, NOT_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);   	           
                	
					pending.cancel();
					
   	            	mNotificationManager.cancel(NOT_ID);
					
				}
			
		}
		}
		
		// Pomocna procedura podesava snooze i izracunava vreme
	    
		private void PodesiSnooze(){
			
	  		   	  // Schedules the snooze at now plus glavniSnooze minutes, so a value of 15 at
	  		   	  // 06:30 gives 06:45 and 0 gives the current moment. It then records the snooze
	  		   	  // on the row idAlarmaZaSnooze. The ids must already have been set by
	  		   	  // PodesavanjeVremena or read from the extras.
	  		   	  Calendar podesenoVreme1 = Calendar.getInstance();
	  		   	  podesenoVreme1.add(Calendar.MINUTE, glavniSnooze);
	  		   	  vremeZaSnooze = podesenoVreme1.getTimeInMillis();
	  		   	  
	  		   	  Intent intent = new Intent(this, JednokratniAlarm.class);
	  			    	
	  			  // idAlarma carries the snooze request code, so the dismiss button of the snooze
	  			  // ring cancels under the same code; snoozing 1 makes that ring read every
	  			  // setting from these extras.
	  			  intent.putExtra("idAlarma", idSnoozing );
	  			  intent.putExtra("snoozeId", idAlarmaZaSnooze );
	  			  intent.putExtra("snoozing", 1);
	  			  intent.putExtra("timeSnooze", glavniSnooze);
	  			  intent.putExtra("naziv", nazivAlarma);
	  			  intent.putExtra("vremeZaSnooze", vremeZaSnooze);
	  			  intent.putExtra("melodija", pesma);
	  			  intent.putExtra("vreme", vremeAlarma);
	  			  intent.putExtra("snoozeType", snoozeTypeValue);
	   	     	  intent.putExtra("inSilent", silent);
	   	       	  intent.putExtra("timeToPlay", iskljucivanje);
	   	     	  intent.putExtra("volume", volume);
	  			  intent.putExtra("signalizacija", tipSignalizacije);

	  		   	  PendingIntent sender = PendingIntent.getBroadcast(this, idSnoozing, intent, PendingIntent.FLAG_ONE_SHOT);
	  			   
	  			  AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
	  			    
	  			  am.set(AlarmManager.RTC_WAKEUP, podesenoVreme1.getTimeInMillis(), sender);
	  			  
	  		       Log.d("IdAlarmaZaSnooze", Integer.toString(idAlarmaZaSnooze));
	  		       
	  		       // The snooze is also recorded on the database row if the row exists: flag 1,
	  		       // trigger time as text, and the request code.
	  		       BazaAlarmi alarmZaSnooze = datasource.pronadjiAlarm(idAlarmaZaSnooze);	
	  		       	      		       
	  		       if(alarmZaSnooze != null){     			    	      			    	      
	  		       
	  			   datasource.azurirajIsSnooze(alarmZaSnooze , 1);
	  			   datasource.azurirajSnoozeTime(alarmZaSnooze, Long.toString(podesenoVreme1.getTimeInMillis()));
	  			   datasource.azurirajSnoozeID(alarmZaSnooze, idSnoozing);
	  		       }
			
		}
		
		// Prevodi podeseni indeks u minute odlaganja
		private int ProvaliSnooze(int podesenaVrednost){
			
			// Indexes 0 to 5 give 5 to 30 minutes in steps of 5; 6 and any other value give 0.
			int pom;
			
			switch(podesenaVrednost){	   								
			    case 0: pom = 5;
			    	break;
			    case 1: pom = 10;
			    	break;
			    case 2: pom = 15;
				    break;
			    case 3: pom = 20;
				    break;
			    case 4: pom = 25;
				    break;
			    case 5: pom = 30;
			        break;
			    case 6: pom = 0;
				    break;
			    default: pom = 0;
				    break;
			}	
			  	 
		   return pom;
		}

		private void playAlarmSound(){
		
		    Uri alert = Uri.parse(pesma); 
		
		    if (alert == null) {
		    
		        alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		        if (alert == null) {
		            alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		        }
		    }
		  
		    try {
		    	// The alarm stream goes to its maximum, so loudness is set by the player gain from
		    	// Dekodiraj; onDestroy restores the saved level.
		    	AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		    	int volumen = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
		    	audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volumen, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		    	 
		    	// With the normal ringer, the tone plays unless the gain is 0; in other ringer
		    	// modes it also needs silent to be 1.
		    	if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL){
		    		     if(volumeZvonjava != 0){
		    	           // Any earlier player is released before a new looping one is prepared
		    	           // on the alarm stream.
		    	           stopMediaPlayer();		    	            
		    	    	   mMediaPlayer = new MediaPlayer();
		    	    	   mMediaPlayer.setDataSource(getApplicationContext(), alert);
		    	    	   mMediaPlayer.setLooping(true);
		    	    	   mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
		    	           mMediaPlayer.setVolume(volumeZvonjava,volumeZvonjava);
		    	    	   mMediaPlayer.prepare();
		    	    	   // For types 3 and 4 the ramp timer starts here, and from its first tick
		    	    	   // it sets the gain itself, replacing the value set above.
		    	    	   if(tipSignalizacije == 3 || tipSignalizacije == 4) {
		    	           	   UpaliInc();
		    	           }
		    	    	   mMediaPlayer.start();
		    	       }
		    	}else {
		    		if(volumeZvonjava != 0){
		    			 if(silent == 1){
			    	    	stopMediaPlayer();
			    	    	mMediaPlayer = new MediaPlayer();
			    	    	mMediaPlayer.setDataSource(getApplicationContext(), alert);
			    	    	mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			    	        mMediaPlayer.setVolume(volumeZvonjava,volumeZvonjava);
			    	    	mMediaPlayer.setLooping(true);
			    	        mMediaPlayer.prepare();  
			    	        
			    	        if(tipSignalizacije == 3 || tipSignalizacije == 4) {
		    	           	   UpaliInc();
		    	            }
			    	        
			    	        mMediaPlayer.start();
			    	      
			    		 }
		    		}
		    	}   	
		    }catch (IOException e) {           
		        Log.i("Audio prijemnik", "Ne mogu da nadjem audio fajl");
		        // A tone that can't be opened gives way, once, to the default alarm tone.
		        String podrazumevana = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString();
		        // This comparison ends the retry: once pesma equals the default URI, a second
		        // failure only logs.
		        if(!pesma.equals(podrazumevana)) {
		        	pesma = podrazumevana;
		        	playAlarmSound();
		        }
		    }
		}
	
		// INC - Increase function for increasing alarm sound
		
		private void UpaliInc(){
			
		    // Every second, starting now, the gain grows by 0.001 below 0.01, by 0.002 below 0.1,
		    // and by 0.01 above that, until it reaches Dekodiraj(volume). For volume 4 (0.2) that
		    // takes about 10 + 45 + 10 ticks, roughly 65 seconds. The timer thread calls setVolume
		    // only while a player exists.
		    myTimer=new Timer();
			myTimer.schedule(new TimerTask() {         
				@Override
				public void run() {
					
					if(trenutnaJacina < 0.01f) {
						trenutnaJacina += 0.001f;
					} else if(trenutnaJacina < 0.1f) {
						trenutnaJacina += 0.002f;
				    } else if(trenutnaJacina >= 0.1f) {
				    	trenutnaJacina += 0.01f;
				    }
					volumeZvonjava = trenutnaJacina;
				    if(mMediaPlayer !=null) {
				          mMediaPlayer.setVolume(volumeZvonjava, volumeZvonjava); 
				    }
				    // On reaching the target, the timer cancels itself and resets the gain to 0
				    // for a later ramp.
				    if(Dekodiraj(volume) <= trenutnaJacina) {
				    	Log.d("Upali inc", "volume zvonjava = trenutna jacina");
				    	StopirajInc();
				    	trenutnaJacina = 0;
				    }
					
				}
			}, 0, 1000);  
		}
		
		private void StopirajInc() {			
			// Cancel timer
        	   if(myTimer != null) {
        		  // Nulling the field lets ZaustaviSignalizaciju and onDestroy both call this
        		  // without harm.
        		  myTimer.cancel();
        		  myTimer = null;
        	   }
		}
		
		/**
		 * Counts seconds in the static brojacSekundi on a Timer thread. After iskljucivanje minutes
		 * (4 gives 240 ticks), it stops the alarm on the UI thread and closes the screen.
		 */
		private void UpaliTajmerGasi() {
			
			myTimerUgasi=new Timer();
			
			myTimerUgasi.schedule(new TimerTask() {         
				@Override
				public void run() {
					
					// The first tick runs at once, so with the default 4 minutes the 240th tick
					// comes 239 seconds after the start.
					brojacSekundi++;
					if(brojacSekundi == iskljucivanje*60) {
						Unisti();
					}					
				}
			}, 0, 1000);  
			
		}
		
		/**
		 * Views must be changed on the UI thread, so the stop and finish are posted there from the
		 * timer thread.
		 */
		protected void Unisti(){
			   runOnUiThread(unisti);     
		}
		 

		  private Runnable unisti = new Runnable(){
	        public void run(){
			        	// ZaustaviSignalizaciju then finds brojacSekundi at its limit and calls
			        	// PodesavanjeVremena before the screen finishes.
			        	StopirajTajmerGasi();
					    ZaustaviSignalizaciju();	  
					    finish();
	        }
		  };
		  
		private void StopirajTajmerGasi() {			
			// Cancel timer
        	   if(myTimerUgasi != null) {
        		   myTimerUgasi.cancel();
        		   myTimerUgasi = null;
        	   }
		}
		
           //Uhvati vremeZaSnooze iz prosledjene poruke
		
		      protected long PokupiVremeZaSnooze(){
			    
			       long vreme = 0;
		    	//Uhvati extra iz namere koja ga je okinula
		    	
		    	Bundle b = getIntent().getExtras();
		    	
		    	if (b != null){
		    			vreme = b.getLong("vremeZaSnooze");
		     	}
		    	
		    	return vreme;
		}
	    
		/**
		 * Back does nothing, so the ringing screen stays until it is dismissed, snoozed or timed
		 * out.
		 */
		public void onBackPressed()
		{
		   
		}
		
		private void PokupiPodesavanjaLocal() {
	        
	        
	        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	        // Reads the alarm stream level as it is before ringing changes it.
	        podesenaJacina = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
	        
		}
		
		/**
		 * Maps the 0 to 7 volume index to a player gain, rising from 0 through 0.01, 0.03, 0.08,
		 * 0.2, 0.5 and 0.8 to 1.0; any other value gives 0.5. The ramp also uses this value as its
		 * target.
		 */
		public float Dekodiraj(int volume){
			
			float povratna = 0;
			
			switch(volume){
			
			case 0: povratna = 0;
				break;
			case 1: povratna = 0.01f;
				break;
			case 2: povratna = 0.03f;
				break;
			case 3: povratna = 0.08f;
				break;
			case 4: povratna = 0.2f;
				break;
			case 5: povratna = 0.5f;
				break;
			case 6: povratna = 0.8f;
			    break;
			case 7: povratna = 1.0f; 
			    break;
			default: povratna = 0.5f;
			    break;
			}
			
			return povratna;
		}
		
		//Metode za balone
		
		private void RasporediBrojeve_Balone() {
	       
			// rng supplies the labels and randomResource the order of the backgrounds. Each
			// background value is used as brojSlike - 1, so it must fall between 1 and 6 or the
			// list lookup throws.
			RandomNumberGenerator rng = new RandomNumberGenerator(6);
			
			int prvi = rng.generateNewRandom(0);
			int prvi1 = rng.generateNewRandom(1);
			int prvi2 = rng.generateNewRandom(2);
			int prvi3 = rng.generateNewRandom(3);
			int prvi4 = rng.generateNewRandom(4);
			int prvi5 = rng.generateNewRandom(5);
			
			Log.v("Broj", "Prvi " + prvi);
			Log.v("Broj", "Prvi " + prvi1);
			Log.v("Broj", "Prvi " + prvi2);
			Log.v("Broj", "Prvi " + prvi3);
			Log.v("Broj", "Prvi " + prvi4);
			Log.v("Broj", "Prvi " + prvi5);
			
			// All six backgrounds are collected before any is replaced, so reassigning them among
			// the buttons loses none.
			ArrayList<Drawable> resourceList = new ArrayList<Drawable>();
			resourceList.add(dugmeBalon1.getBackground());
	        resourceList.add(dugmeBalon2.getBackground());
	        resourceList.add(dugmeBalon3.getBackground());
	        resourceList.add(dugmeBalon4.getBackground());
	        resourceList.add(dugmeBalon5.getBackground());
	        resourceList.add(dugmeBalon6.getBackground());
	        
			RandomNumberGenerator randomResource = new RandomNumberGenerator(6);
			 
			int brojSlike = randomResource.generateNewRandom(0); 
			dugmeBalon1.setBackgroundDrawable(resourceList.get(brojSlike	- 1));
			
			brojSlike = randomResource.generateNewRandom(1); 
			dugmeBalon2.setBackgroundDrawable(resourceList.get(brojSlike - 1));
			
			brojSlike = randomResource.generateNewRandom(2); 
			dugmeBalon3.setBackgroundDrawable(resourceList.get(brojSlike - 1));
			
			brojSlike = randomResource.generateNewRandom(3); 
			dugmeBalon4.setBackgroundDrawable(resourceList.get(brojSlike - 1));
			
			brojSlike = randomResource.generateNewRandom(4); 
			dugmeBalon5.setBackgroundDrawable(resourceList.get(brojSlike- 1));
			
			brojSlike = randomResource.generateNewRandom(5); 
			dugmeBalon6.setBackgroundDrawable(resourceList.get(brojSlike - 1));  
			
			// ProveriGresku compares these labels with the tap count, so finishing needs the
			// labels to read 1 to 6.
			dugmeBalon1.setText(Integer.toString(rng.generateNewRandom(0)));
			dugmeBalon2.setText(Integer.toString(rng.generateNewRandom(1)));
			dugmeBalon3.setText(Integer.toString(rng.generateNewRandom(2)));
			dugmeBalon4.setText(Integer.toString(rng.generateNewRandom(3)));
			dugmeBalon5.setText(Integer.toString(rng.generateNewRandom(4)));
			dugmeBalon6.setText(Integer.toString(rng.generateNewRandom(5)));
			
		}
		
		private boolean ProveriGresku(Button dugme) {
			
			// The tap is counted before the check, so the first tap is compared with "1"; callers
			// take the count back on an error.
			kliknutoDugmeta++;
			
			Log.v("Kliknuto dugmeta", "Brijka " + Integer.toString(kliknutoDugmeta));
			String brojKlika = Integer.toString(kliknutoDugmeta);
			boolean neispravno = false;
			
			if(!dugme.getText().equals(brojKlika)){
				
				neispravno = true;
				Log.v("Dugme", "pogresno");
			}
			
			return neispravno;
	
		}
		
		private void ProveriKraj() {
			
			// Called at the end of each fall animation; only the sixth call acts.
			startujSnooze++;
			
			if(startujSnooze == 6){
				
				Log.v("Aktiviranje snooze", "Uspesno");
				// Order matters. PodesavanjeVremena sets idAlarmaZaSnooze, and for a single alarm
				// also idSnoozing, which PodesiSnooze then uses. The signal stops only after the
				// snooze is scheduled.
				PodesavanjeVremena();
				
				PodesiSnooze();
				ZaustaviSignalizaciju();
				
				// Starts the activity registered for this action, passing the same extras as the
				// snooze broadcast.
				Intent i = new Intent("com.welrilia.bedsideclock.SNOOZING");
				//Prosledjujem parametre koje treba da stoje novom podesavanjuVremena
				i.putExtra("idAlarma", idSnoozing);
				i.putExtra("snoozeId", idAlarmaZaSnooze);
			    i.putExtra("snoozing", 1);
			    i.putExtra("timeSnooze", glavniSnooze);
			    i.putExtra("naziv", nazivAlarma);
				i.putExtra("vremeZaSnooze", vremeZaSnooze);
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
		}
		
		public void UcitajPodesavanja()
		{
			// Reads preferences file "Podesavnja", key "Mod"; the current mode of 1 stays when the
			// key is absent.
			SharedPreferences settings = getSharedPreferences("Podesavnja", MODE_PRIVATE);
			mode = settings.getInt("Mod", mode);
		}
	}
