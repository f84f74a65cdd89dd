/*
 * Lets the user create or edit one alarm, then schedules it with AlarmManager and saves it through
 * AlarmiDataSource. When the launching intent carries a nonzero "idAlarma", onCreate loads that
 * record into the activity's fields. Each dialog and seek bar writes only those fields, and
 * SetujTextPolja redraws every label from them. On confirm, SetujAlarm removes the old record and
 * broadcast if there was one, works out the next firing time from the hour, minute and weekday
 * mask, and stores the alarm under a new id. To preview the tone, the activity changes the system
 * default alarm tone and the alarm and notification stream volumes, and onDestroy puts back the
 * values captured at startup.
 */
package com.welrilia.bedsideclock;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.IOException;
import java.util.BitSet;
import java.util.Calendar;

/**
 * Also receives seek bar events and the time picked in TimePickerFragment, which calls
 * onTimeSet(int, int) on this activity.
 */
public class NoviAlarm extends FragmentActivity implements SeekBar.OnSeekBarChangeListener, OnTimeSetListener{
	
	/**
	 * Set once in onCreate; when false, the snooze-type dialog offers only its first two choices.
	 */
	boolean hasAcc = false;
	
	/**
	 * The only case handled in onCreateDialog; any other id returns null.
	 */
	final static int TIME_DIALOG_ID = 0;
	
	//promenljive za textove
	private TextView tvNaslov;
	private TextView vremeAlarma;
	private TextView textVRepeatAlarma;
	private TextView textVSnoozeAlarma;
	private TextView textVLabelaAlarma;
	private TextView textVRingAlarma;
	private TextView textVAktivnost;
	
	/**
	 * Shows the volume seek bar value while it is dragged.
	 */
	TextView txtJacina;
	/**
	 * Shows the ring duration from seekBarVreme, with " min." appended.
	 */
	TextView txtVremeZvuka;
	TextView txtSnoozeType;
	TextView txtSignalizacija;
	
	//promenljive za dugmad, checkboxove 
	Button podesiVreme;
	Button podesiSnooze;
	Button podesiRepeat;
	Button dugmePotvrdi;
	Button dugmeObrisi;
	Button dugmeCancel;
	Button imeAlarma;
	Button melodijaAlarma;
	Button stopVolumePreview;
	Button snoozeType;
	Button signalizacija;
	
	RadioButton radioSilentYes;
	RadioButton radioSilentNo;
	
	/**
	 * Mirrors aktivnost: checked means 2, unchecked means 1.
	 */
	CheckBox aktivnostChkBx;
	
	
	/**
	 * Volume seek bar; its maximum is set to the alarm stream's maximum in onCreate.
	 */
	SeekBar mSeekBar;
	/**
	 * Ring duration seek bar; a release below 4 is pushed back to 4.
	 */
	SeekBar mSeekBarVreme;
	
	private AudioManager audioManager;

	//promenljive svih vremena, pesama, izbora...
	private String vremeImeAlarma = "";
	
	/**
	 * Index into the seven snooze labels in SetujTextPolja; the default 6 picks the last one,
	 * R.string.nikad.
	 */
	private int snooze = 6;
	/**
	 * Weekday bitmask: bit 0 is the first day in the dialog list (Monday) and bit 6 the last
	 * (Sunday); 0 means the alarm does not repeat.
	 */
	private int repeat = 0;
	/**
	 * Tone URI as a string; it is what gets saved and sent to the receiver, while melodija only
	 * holds its display title.
	 */
	private String pesma = "";
	private String melodija = "";
	private String labela = "";
	/**
	 * 1 means inactive and 2 means active; no other value is assigned.
	 */
	private int aktivnost = 1;
	/**
	 * Ring duration in minutes, read from seekBarVreme and sent as "timeToPlay".
	 */
	private int iskljucivanje = 4;
	/**
	 * Stream volume index from the seek bar; it is also the input to Dekodiraj.
	 */
	private int volume = 1;
	/**
	 * 1 when radioSilentYes is chosen and 2 for radioSilentNo; sent as "inSilent".
	 */
	private int silent = 1;
	/**
	 * Index into the snooze type labels: 0 to 2 with an accelerometer, 0 to 1 without one.
	 */
	private int snoozeTypeValue = 0;
	/**
	 * Index 0 to 4 into the five signalling choices; the default 1 is R.string.melodija.
	 */
	private int tipSignalizacije = 1;
	/**
	 * Alarm and notification stream volumes as they were when the activity started; onDestroy
	 * restores them.
	 */
	private int podesenaJacina = 0;
	private int podesenaJacinaNot = 0;
	
	//vremenski format, da li je 24h ili 12h
	private int mode = 1;
	
	/**
	 * MediaPlayer gain for the preview, from Dekodiraj(volume); 0 means the preview is never
	 * started.
	 */
	private float volumeZvonjava = 0.5f;
    

	//promenljive za vreme
	private int mHour=0;
    private int mMinute=0;
    
	/**
	 * Used both as the notification id and as the request code of its PendingIntent, so only one
	 * such notification exists and each new one replaces the last.
	 */
	private int NOT_ID = 123456; 
	
	    
	//promenljive za ucitavanje pesama
	Uri podrazumevaniUri; //podrazumevani ton alarma, vraca se u onDestroy
	/**
	 * Preview player; null whenever nothing is loaded, which the stop methods rely on.
	 */
	private MediaPlayer mMediaPlayer = null;

	// notifikacija
	private NotificationManager mNotificationManager;
	
	// create our repository 		
	private AlarmiDataSource datasource;
	    
	/**
	 * Wires the whole screen. The existing record, if any, is loaded before the seek bars, radio
	 * buttons and labels are set, so the controls show the stored values rather than the defaults.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
	super.onCreate(savedInstanceState);
	
	
	//prvo ucitaj podesavanja trenutna
	PokupiPodesavanjaLocal();
	// PokupiPodesavanjaLocal must run before any stream volume is changed below, or onDestroy
	// would restore the changed values. The time format (mode) must be loaded before
	// SetujTextPolja first runs.
	UcitajPodesavanja();
	
	// Only the snooze-type dialog reads this.
	hasAcc = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
	if (hasAcc)
	{
		Log.v("Poruka", "Ima acc");
	}
	
	//podesi promenljive
	vremeImeAlarma = 	getString(R.string.nije_podesen);
	pesma = 			getString(R.string.podrazumevana);
	labela = 			getString(R.string.alarm);
	
	//Postavi layout
	setContentView(R.layout.novi_alarm);
	
	//dugmad
	podesiVreme = (Button) findViewById(R.id.dugmeAlarmVreme);
	podesiRepeat = (Button) findViewById(R.id.dugmeAlarmRepeat);
	podesiSnooze = (Button) findViewById(R.id.dugmeAlarmSnooze);
	dugmePotvrdi = (Button) findViewById(R.id.buttonPotvrdi);
	dugmeCancel = (Button) findViewById(R.id.buttonCancel);
	dugmeObrisi = (Button) findViewById(R.id.buttonObrisi);
	imeAlarma = (Button) findViewById(R.id.dugmeAlarmNaziv);
	
	melodijaAlarma = (Button) findViewById(R.id.dugmeAlarmRingtone);
	snoozeType = (Button) findViewById(R.id.dugmeAlarmSnoozeType);
	
	stopVolumePreview = (Button) findViewById(R.id.dugmeAlarmVolumeStop);
	
	signalizacija = (Button) findViewById(R.id.dugmeAlarmSignalizacijaType);
	
	//CheckBox aktivnost
	aktivnostChkBx = (CheckBox) findViewById(R.id.checkBoxAktivnost);

	//text
	vremeAlarma= (TextView) findViewById(R.id.textViewVremeAlarma);
	textVRepeatAlarma = (TextView) findViewById(R.id.textViewRepeat);
	textVSnoozeAlarma = (TextView) findViewById(R.id.textViewSnooze);
	textVLabelaAlarma = (TextView) findViewById(R.id.textViewNazivAlarma);
	textVRingAlarma = (TextView) findViewById(R.id.textViewRingtone);
	textVAktivnost = (TextView) findViewById(R.id.textViewAktivnost);
	tvNaslov = (TextView) findViewById(R.id.textView5);
	tvNaslov.setShadowLayer(5, 0, 0, Color.argb(80, 238, 153, 38));
	

	//ucitavanje temp pesme, ovo je za pesmu
	// String.valueOf, as a device may have no default alarm tone.
	pesma = String.valueOf(RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM));
	// Captures the system default alarm tone before SetujTextPolja and the ringtone picker
	// overwrite it, so onDestroy can put it back.
	podrazumevaniUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);
	RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, podrazumevaniUri);
	          
	//Seek Bar za volume
	txtJacina = (TextView) findViewById(R.id.textViewJacinaZvuka);
	txtVremeZvuka = (TextView) findViewById(R.id.textVremeZvuka);
	
	txtSnoozeType = (TextView) findViewById(R.id.textViewSnoozeType);
	txtSignalizacija = (TextView) findViewById(R.id.textViewSignalizacijaType);
	
	mSeekBar = (SeekBar) findViewById(R.id.seekBar1);

	mSeekBarVreme = (SeekBar) findViewById(R.id.seekBarVreme);
	
	mSeekBar.setOnSeekBarChangeListener(NoviAlarm.this);
	mSeekBarVreme.setOnSeekBarChangeListener(NoviAlarm.this);
	
	//prihvatanje silent
			
	radioSilentYes = (RadioButton) findViewById(R.id.radioSilentYes);
	radioSilentNo = (RadioButton) findViewById(R.id.radioSilentNo);    	    
	    	
   	//Otvaranje baze
   	datasource = new AlarmiDataSource(this);
	// Stays open for the activity's lifetime; onDestroy closes it.
	datasource.open();
	
	//verovatno je novi alarm i dugme obrisi ne treba videti
	dugmeObrisi.setVisibility(View.INVISIBLE);
	
	//notifikacije
	mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    
	//ucitaj ako nije u pitanju novi alarm
    int idAlarma = PokupiId();
    // 0 is what PokupiId returns for a new alarm, so any other value is an edit; the delete button
    // is only shown on this path.
    if (idAlarma !=0) 
    {	   		
		BazaAlarmi alarm = datasource.pronadjiAlarm(idAlarma);

		vremeImeAlarma 	= alarm.getIme();		
		repeat 			= alarm.getRepeat();
		snooze 			= alarm.getSnooze();
		pesma 			= alarm.getRingtone();
		labela 			= alarm.getLabel();
		aktivnost 	 	= alarm.getAktivnost();
		
		dugmeObrisi.setVisibility(View.VISIBLE);		
		
		iskljucivanje = alarm.getIskljucivanje();
		volume	= alarm.getVolume();		
		// Gives the preview the same gain as the stored volume before the user touches the seek
		// bar.
		volumeZvonjava = Dekodiraj(volume);
		silent = alarm.getSilent();
		snoozeTypeValue = alarm.getSnoozeType();
		tipSignalizacije = alarm.getTipSignalizacije();

		// SetujAlarm stores the time as pad(h) + " : " + pad(m). For "07 : 45", characters 0–1
		// give "07" and characters 5–6 give "45", so mHour becomes 7 and mMinute 45.
		String sati = vremeImeAlarma.substring(0, 2);	
		String minuti = vremeImeAlarma.substring(5, 7);
		
		mHour = Integer.parseInt(sati);
		mMinute = Integer.parseInt(minuti); 
		
	}


    //podesi seekbar
    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    // The stored volume is applied to both streams at once, so a later preview or tone pick sounds
    // at the chosen level.
    mSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
    mSeekBar.setProgress(volume);    
    audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

    mSeekBarVreme.setProgress(iskljucivanje);
    
	// Any value other than 1 or 2 leaves the radio buttons as the layout defines them.
	if (silent == 1)
	{
		radioSilentYes.setChecked(true);
		radioSilentNo.setChecked(false);
	}
	else if (silent ==2 )
	{
		radioSilentYes.setChecked(false);
		radioSilentNo.setChecked(true);		
	}
	
	//Postavi textove
	SetujTextPolja();

	//dugmici i sta treba da rade
	podesiVreme.setOnClickListener(new OnClickListener(){
		
	        @Override
		public void onClick(View v)
		{                 
	                showTimePickerDialog(v);
	        }
	});				

	
	// Same pattern as the other choice dialogs: the selection is held in a listener field and only
	// copied to tipSignalizacije on the positive button, so cancelling discards it.
	signalizacija.setOnClickListener(new OnClickListener(){		
		
		int checkSignalizacija = tipSignalizacije;
		
        @Override
		public void onClick(View v)
		{
        	
        	
        	// Re-read on every click, so the dialog opens on the committed choice and not on one
        	// left over from a cancelled dialog.
        	checkSignalizacija = tipSignalizacije;        	

        	final CharSequence[] items = {
        			getString(R.string.vibracija),	getString(R.string.melodija), 
    				getString(R.string.vibracija_i_melodija), getString(R.string.rastuca_melodija), 
    				getString(R.string.ras_mel_i_vibracija)};		
    		
	    	AlertDialog.Builder builder = new AlertDialog.Builder(NoviAlarm.this);
	    	builder.setTitle(getString(R.string.tip_signalizacije));  	    	
	    	
	    	builder.setSingleChoiceItems(items, checkSignalizacija, new DialogInterface.OnClickListener() {
	    	   public void onClick(DialogInterface dialog, int item) {
	    	    checkSignalizacija = item;
	    	   }
	    	});	    	
	    	// Add the button
	    	builder.setPositiveButton(getString(R.string.potvrdi), new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	               // User clicked OK button
	    	        	   tipSignalizacije = checkSignalizacija;
	    	        	   SetujTextPolja();
	    	           }
	    	    	});
	    	builder.setNegativeButton(getString(R.string.otkazi), new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {  
	    	           }
	    	    	});
	    	// Create the  dialog
	    	AlertDialog dialog = builder.create();

	    	// show it
	    	dialog.show();
        	
		}
	});
	
	
	// Whatever text is entered, including an empty string, becomes labela on confirm.
	imeAlarma.setOnClickListener(new OnClickListener(){		

        @Override
		public void onClick(View v)
		{
        	AlertDialog.Builder alert = new AlertDialog.Builder(NoviAlarm.this);

        	alert.setTitle(getString(R.string.ime_alarma1));
        	alert.setMessage(getString(R.string.unesite_ime));
        
        	final EditText input = new EditText(NoviAlarm.this);
        	alert.setView(input);

        	alert.setPositiveButton(getString(R.string.potvrdi), new DialogInterface.OnClickListener() {
        	     @Override
        		public void onClick(DialogInterface dialog, int whichButton) {
        	       labela = input.getText().toString();
        	       SetujTextPolja();
        	     }
        	});

        	alert.setNegativeButton(getString(R.string.otkazi), new DialogInterface.OnClickListener() {
        	     @Override
        		 public void onClick(DialogInterface dialog, int whichButton) {	  
        	     }
        	});
        	
        	alert.show();
        }
	});
	
	// Stops a running preview first, so it does not overlap the picker's own playback.
	melodijaAlarma.setOnClickListener(new OnClickListener(){		

        @Override
		public void onClick(View v)
        {
        	stopAlarmSoundInside();
        	ringtonePicker();
        }
	});
	
	stopVolumePreview.setOnClickListener(new OnClickListener(){		

        @Override
		public void onClick(View v)
        {
        	stopAlarmSoundInside();
        }
	});

	snoozeType.setOnClickListener(new OnClickListener(){		
		
		int checkSnoozeTip = snoozeTypeValue;
		
        @Override
		public void onClick(View v)
		{        	
        	
        	checkSnoozeTip = snoozeTypeValue;
        	
        	final CharSequence[] items = {
                	getString(R.string.snooze_t2),	getString(R.string.snooze_t3), 
    				getString(R.string.snooze_t1)};	
        	
        	final CharSequence[] itemsBezAcc = {
        			getString(R.string.snooze_t2),	getString(R.string.snooze_t3)};
        	
	    	AlertDialog.Builder builder = new AlertDialog.Builder(NoviAlarm.this);
	    	builder.setTitle(getString(R.string.snooze_type_naslov));  
	    	
	    	
	    	
	    	// Without an accelerometer only two items are listed, so a stored value of 2 has no
	    	// matching row in that list.
	    	if (hasAcc)
	    	{
	    		builder.setSingleChoiceItems(items, checkSnoozeTip, new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int item) {
	    				checkSnoozeTip = item;
	    			}
	    		});	
	    	}
	    	else if (!hasAcc)
	    	{
	    		builder.setSingleChoiceItems(itemsBezAcc, checkSnoozeTip, new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int item) {
	    				checkSnoozeTip = item;
	    			}
	    		});	
	    	}
	    	
	    	// Add the button
	    	builder.setPositiveButton(getString(R.string.potvrdi), new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	               // User clicked OK button
	    	        	   snoozeTypeValue = checkSnoozeTip;
	    	        	   SetujTextPolja();
	    	           }
	    	    	});
	    	builder.setNegativeButton(getString(R.string.otkazi), new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {  
	    	           }
	    	    	});
	    	// Create the  dialog
	    	AlertDialog dialog = builder.create();

	    	// show it
	    	dialog.show();
        	
		}
	});

	//dugmici i sta treba da rade
	podesiRepeat.setOnClickListener(new OnClickListener() {
	   // Edits the weekday bitmask. checked is rebuilt from repeat on each click, and the mask is
	   // rebuilt from all checked boxes on every toggle.
	   byte daniUNedelji = (byte) repeat;
	   boolean [] checked = {false, false, false, false, false, false, false};
	   String cekirani="";
       public void onClick(View v) {    	   
    	   
    	   daniUNedelji = (byte) repeat;
    	   BitSet bits = new BitSet(8);
    	   // Copies the mask's bits into a BitSet, lowest bit first, so that bit i lines up with
    	   // item i of the day list.
    	   for (int i = 0; i < 8; i++) {
   		       bits.set(i, ( (daniUNedelji & 1) == 1 ) ); // is LSB a 1 or 0?
   		       daniUNedelji >>= 1; // slide down one bit
   	   	   }
    	   // The unpacking shifted the mask to zero; OK with no day toggled keeps the committed days.
    	   daniUNedelji = (byte) repeat;
    	   for(int j=0;j<7;j++)
	    	   {    	   
	    	   		checked[j] = bits.get(j);
	    	   }
    	   
    	   final CharSequence[] items = {
    			   	getString(R.string.ponedeljak),	getString(R.string.utorak), 
    				getString(R.string.sreda), getString(R.string.cetvrtak), 
    				getString(R.string.petak),
    				getString(R.string.subota), getString(R.string.nedelja)};	
    	   
    	    

    	   AlertDialog.Builder builder = new AlertDialog.Builder(NoviAlarm.this);
    	   builder.setTitle(getString(R.string.ponavljanje));  	    
    	   builder.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
    	            @Override
				public void onClick(DialogInterface dialog, int item, boolean check) {	    	      
    	            checked[item] = check;	    	           
    	            
    	            // The mask is rebuilt from every box, not just the one toggled. With Monday
    	            // and Wednesday checked, bits 0 and 2 are set and the mask becomes 5.
    	            daniUNedelji = 0;
    	            cekirani = "";
    	            for (int i=0; i < items.length; i++)
    	            {
    	            	if (checked[i])
    	            	{
    	            		cekirani += ", " +  items[i];
    	            		daniUNedelji |= (byte) (1 << i);
    	            	}
    	            }
              }
    	   });    	   	   	
    	   
    	   // Add the button
    	   builder.setPositiveButton(getString(R.string.potvrdi), new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	               // User clicked OK button
    	        	   repeat = daniUNedelji;
    	               SetujTextPolja();
    	           }
    	    	});
    	    builder.setNegativeButton(getString(R.string.otkazi), new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	               dialog.cancel();
    	           }
    	    	});
    	    // Create the  dialog
    	    AlertDialog dialog = builder.create();

    	    // show it
    	    dialog.show();
       }
	});

	//dugmici i sta treba da rade
	podesiSnooze.setOnClickListener(new  OnClickListener() {
		// The seven items match the tipSnooze labels one for one, so the chosen index can be
		// stored directly in snooze.
		int checkSnooze = snooze;
        @Override
		public void onClick(View v) {   
        	
        	checkSnooze = snooze;
        	
	    	final CharSequence[] items = {
				getString(R.string.min5),	getString(R.string.min10), 
				getString(R.string.min15),	getString(R.string.min20),
				getString(R.string.min25), 	getString(R.string.min30), 
				getString(R.string.nikad)};		
	    	
	    	AlertDialog.Builder builder = new AlertDialog.Builder(NoviAlarm.this);
	    	builder.setTitle(getString(R.string.odlozi1));  	    	
	    	
	    	builder.setSingleChoiceItems(items, checkSnooze, new DialogInterface.OnClickListener() {
	    	   public void onClick(DialogInterface dialog, int item) {
	    	    checkSnooze = item;
	    	   }
	    	});
	    	// Add the button
	    	builder.setPositiveButton(getString(R.string.potvrdi), new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	               // User clicked OK button
	    	        	   snooze = checkSnooze;
	    	        	   SetujTextPolja();
	    	           }
	    	    	});
	    	builder.setNegativeButton(getString(R.string.otkazi), new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {  
	    	           }
	    	    	});
	    	// Create the  dialog
	    	AlertDialog dialog = builder.create();

	    	// show it
	    	dialog.show();
        }
	});
	
	//Checkbox aktivnost 
	aktivnostChkBx.setOnCheckedChangeListener(new OnCheckedChangeListener() {     
        public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        	if (isChecked) {
        		// SetujTextPolja is then called to refresh the status text; its setChecked call
        		// matches the current state, so this listener is not triggered again.
        		aktivnost = 2;
        	} else {
        		aktivnost = 1;
        	  }
        	SetujTextPolja();
          }
    }); 
	
	//snimi/potvrdi i wrt checkbox da podesi alarm
	dugmePotvrdi.setOnClickListener(new OnClickListener() {		
        // An inactive alarm is saved only after the user confirms a warning, and is never
        // scheduled; an active one is scheduled and saved at once. Either way the activity then
        // finishes.
        @Override
		public void onClick(View v)
        {
        	if (aktivnost == 1)
        	{
	        	AlertDialog.Builder builder = new AlertDialog.Builder(NoviAlarm.this);
	        	builder.setTitle(getString(R.string.upozorenje));  	    	
	        	builder.setMessage(getString(R.string.upozorenje_text));
	        	builder.setPositiveButton(getString(R.string.potvrdi), new DialogInterface.OnClickListener() {
	        	           public void onClick(DialogInterface dialog, int id) {
	        	               // User clicked YES button
	        	        	   SetujAlarm(false);
	     	        			finish();
	        	           }
	        	    	});
				builder.setNegativeButton(getString(R.string.otkazi), new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
			           }
				    	});
				// Create the  dialog
				AlertDialog dialog = builder.create();
			
				// show it
				dialog.show();
        	}
        	else if (aktivnost == 2) 
        	{        		
        		SetujAlarm(true);   
        		finish();
        	}
        }					
	});
			
	//dugme cancel/izadji
	dugmeCancel.setOnClickListener(new OnClickListener() {		
        // Leaves without saving; onDestroy still restores the tone and volumes.
        @Override
		public void onClick(View v)
        {
        	finish();
        }
	});
	
	//deaktiviraj alarm
	dugmeObrisi.setOnClickListener(new OnClickListener() {		
        // Cancels the scheduled broadcast and deletes the record of the alarm being edited.
        @Override
		public void onClick(View v)
        {            
        	ObrisiAlarm();
 			finish();
        }					
	});
	
	// Changing the radio choice only updates silent; nothing is saved until confirm.
	RadioGroup radGrp = (RadioGroup)findViewById(R.id.radioGroupSilent);
	
	// -1 is the id a RadioGroup reports when its selection is cleared.
	radGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {          
		
		@Override
		public void onCheckedChanged(RadioGroup group, int id) {
			switch(id)
	        {
	            case -1: 
	                Log.v("Poruka", "Choices cleared!");
	                break;
	            case R.id.radioSilentYes: 
	                Log.v("Poruka", "Izabran silent yes");
	                silent = 1;                 
	                break;
	            case R.id.radioSilentNo:
	                Log.v("Poruka", "Izabrana silent no");
	                silent = 2;
	                break;         
	            default:
	                Log.v("Poruka", "Silent nijedan");
	            break;
	        }
		}
	});

	}
	
    /**
     * The mode is passed to the fragment, and the picked time comes back through onTimeSet(int,
     * int).
     */
    public void showTimePickerDialog(View v) {
        TimePickerFragment newFragment = new TimePickerFragment();

        //telefon==1, sat==2
        newFragment.SetListenerAndMode(this, mode);
        newFragment.show(getSupportFragmentManager(), "timePicker");
        
    }

	/**
	 * Called back by TimePickerFragment with the picked hour and minute.
	 */
	@Override
	public void onTimeSet(int hour, int minute)  
	{
        mHour = hour;
        mMinute = minute;
        updateDisplay();
	}

	/**
	 * Builds the "HH:MM" text shown in 24-hour mode; SetujAlarm later rewrites it in the spaced
	 * "HH : MM" form before saving.
	 */
	private void updateDisplay() 
	{
		vremeImeAlarma = pad(mHour)+":"+pad(mMinute);
		SetujTextPolja();
	}
    
	/**
	 * Zero-pads to two digits: pad(7) gives "07" and pad(12) gives "12". Negative input is not
	 * expected.
	 */
	private static String pad(int c) 
	{
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * Used by the legacy showDialog path. A time that is still unset starts the picker at the
	 * current time; otherwise it starts at the stored hour and minute.
	 */
	@Override
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;

        int sati; 
        int minuti;
        
        
        // The not-set text is compared with the localized string, so this check only works while
        // vremeImeAlarma still holds that exact resource text.
        if (vremeImeAlarma.compareTo(getString(R.string.nije_podesen))==0)
        {
            Calendar trenutnoVreme = Calendar.getInstance();
            sati = trenutnoVreme.get(Calendar.HOUR_OF_DAY);
            minuti = trenutnoVreme.get(Calendar.MINUTE);
        }
        else
        {
            sati = mHour;
            minuti = mMinute;
        }
        
        
		switch (id) 
		{
			// dijalog za izbor vremena alarma
			case TIME_DIALOG_ID:
 				// mode 1 opens a 24-hour picker and mode 2 a 12-hour one; any other mode returns a
 				// null dialog.
 				if (mode == 1)		// telefon		
				{					
					dialog = new TimePickerDialog(this, mTimeSetListener, sati, minuti, true);
				}
				else if (mode == 2)
				{
					dialog = new TimePickerDialog(this, mTimeSetListener, sati, minuti, false);
				}
		}
		
	return dialog;
	}

	/**
	 * Callback for the dialog from onCreateDialog; it does the same as onTimeSet(int, int).
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener =
	        new TimePickerDialog.OnTimeSetListener()
        {
	        
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute)
	        {
	                mHour = hourOfDay;
	                mMinute = minute;
	                updateDisplay();
	        }
	};
	        											
	@Override 
	protected void onResume() 
	{
	    super.onResume();    
	}

	@Override
	protected void onPause() 
	{
	    // Stops the preview whenever the screen loses the foreground, including when the ringtone
	    // picker opens.
	    super.onPause();
		stopAlarmSound();
	}
	
    /**
     * Restores the system state changed by this screen: the default alarm tone captured in
     * onCreate and both stream volumes captured by PokupiPodesavanjaLocal.
     */
    @Override
	protected void onDestroy() 
	{
	    super.onDestroy(); 
	    datasource.close();
	    
	    stopAlarmSound();
	    RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, podrazumevaniUri);     
	    
  	    AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);    	   
  	    audioManager.setStreamVolume(AudioManager.STREAM_ALARM, podesenaJacina, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
  	    audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, podesenaJacinaNot, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	    
	    Log.d("Destroy","OnDestroy");
	}
	
	/**
	 * Returns 0 when there are no extras or no "idAlarma" key, since Bundle.getInt defaults to 0;
	 * every caller treats 0 as a new alarm.
	 */
	protected int PokupiId()
	{
	    Bundle extras = getIntent().getExtras(); 
	    int id=0;
	    if (extras != null)
	       id = extras.getInt("idAlarma");
	   
	    return id;
	}
	
	/**
	 * Redraws every label from the fields; it is called after each committed change. The arrays
	 * are indexed directly by snooze, snoozeTypeValue and tipSignalizacije, so those must stay
	 * inside 0–6, 0–2 and 0–4.
	 */
	protected void SetujTextPolja()
	{
        KonvertorAMPM mojKonvertor = new KonvertorAMPM(mHour, mMinute);
    	
		// mode 2 shows a 12-hour time from KonvertorAMPM; mode 1 shows vremeImeAlarma as it
		// stands.
		if (mode == 1)
		{
			vremeAlarma.setText(vremeImeAlarma);
		}
		else if (mode == 2)	
		{
			vremeAlarma.setText(mojKonvertor.KonvertujVremeUAMPM());
		}
	        	    
	    String ponavljanje = "";
	    
    	final String[] dani = {
		   	getString(R.string.ponedeljak),	getString(R.string.utorak), 
			getString(R.string.sreda), getString(R.string.cetvrtak), 
			getString(R.string.petak),
			getString(R.string.subota), getString(R.string.nedelja),
			getString(R.string.nikad)};	
    	
    	
    	final String[] tipSnooze = new String[7];
    	tipSnooze[0] = getString(R.string.min5);
    	tipSnooze[1] = getString(R.string.min10);
    	tipSnooze[2] = getString(R.string.min15);
    	tipSnooze[3] = getString(R.string.min20);
    	tipSnooze[4] = getString(R.string.min25);
    	tipSnooze[5] = getString(R.string.min30);
    	tipSnooze[6] = getString(R.string.nikad);

    	final String[] snoozeTipLokal = new String[3];
    	snoozeTipLokal[0] = getString(R.string.snooze_t2);
    	snoozeTipLokal[1] = getString(R.string.snooze_t3);
    	snoozeTipLokal[2] = getString(R.string.snooze_t1);
    	
    	final String[] signalizacijaTipLokal = {
    				getString(R.string.vibracija), getString(R.string.melodija), 
    				getString(R.string.vibracija_i_melodija), getString(R.string.rastuca_melodija), 
    				getString(R.string.ras_mel_i_vibracija)};


	    //repeat
	    if (repeat == 0) ponavljanje = getString(R.string.nikad); 
	    else
	    {
		    // Lists the set days in week order. The first one gets a trailing "."; each later one
		    // turns the earlier periods into commas and adds a space, its name and ".". For mask 5
		    // (Monday and Wednesday) the text is the Monday name, a comma, a space, the Wednesday
		    // name and a period.
		    byte daniUNedelji = (byte) repeat;
		   
		    BitSet bits = new BitSet(8);
		    for (int i = 0; i < 8; i++) 
		    {
		       bits.set(i, ( (daniUNedelji & 1) == 1 ) ); // is LSB a 1 or 0?
		       daniUNedelji >>= 1; // slide down one bit
		    }
		    int a=0;
		    for (int i = 0; i < 8; i++)
		    {
		    	if (bits.get(i)) 
		    	{
		    		a++;
		    		
		    		if(a == 1)
		    		{
		    			ponavljanje += dani[i]+".";
		    		}
		    		else if (a>1)
		    		{
		    			// replace swaps every '.' in the text so far, not only the last one.
		    			ponavljanje = ponavljanje.replace('.', ',');
		    			ponavljanje += " " + dani[i]+".";
		    		}		    		
		    	}
		    }		    
	    }
	    
	    textVRepeatAlarma.setText(ponavljanje);
	    
	    textVSnoozeAlarma.setText(tipSnooze[snooze]);
	    
	    textVLabelaAlarma.setText(labela);
	    
		// Also makes pesma the system default alarm tone, which is what playAlarmSound plays, so
		// the preview always uses the selected tone.
		Uri uri = Uri.parse(pesma);
		Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
		// If the URI does not resolve to a ringtone, the previous title stays in melodija.
		if (ringtone != null) melodija = ringtone.getTitle(this);
		
		RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, uri);
		
		textVRingAlarma.setText(melodija);
	    
	    if (aktivnost == 1) 
	    {
	    	textVAktivnost.setText(getString(R.string.nekativan));
	    	aktivnostChkBx.setChecked(false);
	    }
	    else if (aktivnost == 2)
	    {
	    	textVAktivnost.setText(getString(R.string.aktivan));
	    	aktivnostChkBx.setChecked(true);
	    }	    	    
	    
	    txtSnoozeType.setText(snoozeTipLokal[snoozeTypeValue]);
	    txtSignalizacija.setText(signalizacijaTipLokal[tipSignalizacije]);
	    
	    txtJacina.setText(Integer.toString(volume));
	}
	
	/**
	 * Rebuilds a PendingIntent with the same receiver class and request code as SetujAlarm used.
	 * PendingIntent matching ignores extras, so AlarmManager can cancel the scheduled broadcast
	 * before the record is deleted.
	 */
	public void ObrisiAlarm()
	{
		
	int idAlarma = PokupiId();			

	Intent intent = new Intent(this, JednokratniAlarm.class);
	PendingIntent sender = PendingIntent.getBroadcast(this, idAlarma, intent, PendingIntent.FLAG_ONE_SHOT);
	
	AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
	
	    // Remove alarm, onda ga obrisi iz liste
	    am.cancel(sender);
	    sender.cancel();
	    
	    // The record is looked up again by the same id from the launching intent.
	    BazaAlarmi alarm = datasource.pronadjiAlarm(idAlarma);
	    datasource.deleteAlarm(alarm);
	}
	
	/**
	 * Saves the alarm and, when aktivan is true, also schedules it, posts the notification and
	 * shows the time left. An edit deletes the old broadcast and record and saves a new record
	 * under a new id.
	 */
	public void SetujAlarm(boolean aktivan)
	{
		int idAlarm = PokupiId();
		
		//Ako nije novi alarm, obrisi prethodni
		if (idAlarm != 0)
		{
			ObrisiAlarm();
		}
		
		//za postavljanje vremena
	    Calendar podesenoVreme = Calendar.getInstance();		    

		// The new id is the last inserted id plus 1, and it doubles as the PendingIntent request
		// code.
		int idAlarma = datasource.GetLastInsertId();
		idAlarma++;			//uzmi id poslednjeg poziva +1
		
		Log.d("Last insert id:",Integer.toString(idAlarma));
		
    	//trenutno vreme
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTimeInMillis(System.currentTimeMillis());
		    
		//podesi vreme za broadcast
	    podesenoVreme.set(Calendar.HOUR_OF_DAY, mHour);
	    // The firing time is today at mHour:mMinute with seconds set to 0; it is then moved
	    // forward in whole days.
	    podesenoVreme.set(Calendar.MINUTE, mMinute);
	    podesenoVreme.set(Calendar.SECOND, 0);

	    //ako je vreme vec proslo, pomeri alarm na sledeci dan
	    if (podesenoVreme.getTimeInMillis() < calendar.getTimeInMillis())
	    {
	    	// A one-time alarm whose time has passed moves to tomorrow. A repeating one moves to
	    	// its next selected weekday after today, which can be 7 days ahead when only today is
	    	// selected.
	    	if (repeat == 0)
	    	{
	    		podesenoVreme.add(Calendar.DATE, 1);
	    		
	    		
	    	}
	    	else
	    	{
	    		podesenoVreme.add(Calendar.DATE, ProvaliRepeat(repeat, podesenoVreme));
	    	}
	    }
	    //u suprotnom, proveri da li je danasnji dan medju podesenim danima
	    else
	    {
	    	//proveriti da li je aktivirano i danas je taj dan ako dan postoji
	    	if (repeat != 0)
	    		{
	    			// The time is still ahead today, but today is not a selected day, so it moves
	    			// to the next day that is.
	    			if (!ProveriPodeseniDan(podesenoVreme))
	    			{
	    				podesenoVreme.add(Calendar.DATE, ProvaliRepeat(repeat, podesenoVreme));
	    			}
	    		}
	    }
	    
	    // This spaced form is what onCreate later parses with substring(0, 2) and substring(5, 7).
	    vremeImeAlarma = pad(mHour) + " : " + pad(mMinute);
	    
	    
	    
	    if (aktivan)
	    {
		    // The receiver gets all settings as extras. The date and clock extras are always 0 and
		    // "snoozing" starts at 0.
		    Intent intent = new Intent(this, JednokratniAlarm.class);
		    intent.putExtra("idAlarma", idAlarma);
		    intent.putExtra("snoozing", 0);
		    intent.putExtra("timeSnooze", snooze);	    
			intent.putExtra("naziv", labela);	    
		    intent.putExtra("sati",  0);
		    intent.putExtra("minuti",  0);
			intent.putExtra("sekunde",  0);	     
		    intent.putExtra("godina",  0);
		    intent.putExtra("mesec",  0);
			intent.putExtra("dan",  0);	     
			intent.putExtra("melodija",  pesma);
			
			intent.putExtra("vreme", vremeImeAlarma);
			intent.putExtra("snoozeType", snoozeTypeValue);
			intent.putExtra("inSilent", silent);
			intent.putExtra("timeToPlay", iskljucivanje);
			intent.putExtra("volume", volume);
			intent.putExtra("signalizacija", tipSignalizacije);
		
		    
			// The request code is the saved record's id, so ObrisiAlarm can cancel this broadcast.
			PendingIntent sender = PendingIntent.getBroadcast(this, idAlarma, intent, PendingIntent.FLAG_ONE_SHOT);
			// RTC_WAKEUP uses wall-clock time and wakes the device; set schedules a single
			// delivery.
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// Schedule the alarm!
			am.set(AlarmManager.RTC_WAKEUP, podesenoVreme.getTimeInMillis(), sender);
			
			    // Only the label, time and id are passed here; the notification shows the same
			    // fixed text every time.
			    showNotification(R.drawable.alarm, labela, vremeImeAlarma, false, idAlarma);
			    
			    // Works out the time left by subtracting day-of-year, hour and minute separately,
			    // borrowing from the next unit up when a part goes negative.
			    Calendar trenutnoVreme = Calendar.getInstance();
			    int daniT = trenutnoVreme.get(Calendar.DAY_OF_YEAR);
			    int satiT = trenutnoVreme.get(Calendar.HOUR_OF_DAY);
			    int minutiT = trenutnoVreme.get(Calendar.MINUTE);
			    
			    int daniP = podesenoVreme.get(Calendar.DAY_OF_YEAR);
			    int satiP = podesenoVreme.get(Calendar.HOUR_OF_DAY);
			    int minutiP = podesenoVreme.get(Calendar.MINUTE);
			    
			    daniP = daniP - daniT;
			    // An alarm in the next year counts on from the days left in this one.
			    if (daniP < 0)
			    	daniP += trenutnoVreme.getActualMaximum(Calendar.DAY_OF_YEAR);
			    // Example: from day 100 at 23:50 to day 101 at 00:10 gives 1 d, −23 h, −40 min.
			    // Borrowing an hour makes it 1 d, −24 h, 20 min, and borrowing a day makes it 0 d,
			    // 0 h, 20 min, so the toast reads "20 min".
			    satiP=satiP-satiT;
			    minutiP=minutiP-minutiT;
			    
			    if (minutiP<0)
			    {
			    	satiP--;
			    	minutiP+=60;
			    }
			    
			    if (satiP<0)
			    {
			    	daniP--;
			    	satiP+=24;
			    }
			    
			    // Hours are left out when under one hour, and days when zero.
			    if (daniP==0 && satiP==0)
			    	Toast.makeText(this, "Time remaining: " + Integer.toString(minutiP) +" min", Toast.LENGTH_LONG).show();
				else if (daniP==0 && satiP>0)
					Toast.makeText(this, "Time remaining: " + Integer.toString(satiP) +" h " + Integer.toString(minutiP) +" min ", Toast.LENGTH_LONG).show();
				else
					Toast.makeText(this, "Time remaining: " + Integer.toString(daniP) +" d " + Integer.toString(satiP) +" h " + Integer.toString(minutiP) +" min ", Toast.LENGTH_LONG).show();
	    }
	    
		// Saved whether or not it was scheduled, with aktivnost recording which. The last three
		// arguments are always 0, "" and 0.
		datasource.createAlarm(vremeImeAlarma, idAlarma, repeat, snooze, labela, pesma, aktivnost, iskljucivanje, volume, silent, snoozeTypeValue, tipSignalizacije, 0, "", 0);
	}
	
	/**
	 * Opens the system tone picker showing every tone type. The stream volumes are set to the
	 * chosen level first, so the picker's own playback uses it. The result comes back to
	 * onActivityResult with request code 4.
	 */
	public void ringtonePicker ()
	{
		// Preselects the current system default alarm tone, which SetujTextPolja keeps equal to
		// pesma.
		Uri alert = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);
    	
    	Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
    	intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.odaberite_melodiju));
    	intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
    	intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
    	intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
    	
    	AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);    	   
    	int volumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);

    	audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);  
	    audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	    
	    Log.d("picker volume", Integer.toString(volume));
	    Log.d("picker volumeMax", Integer.toString(volumeMax));
    	
    	if(alert != null)
    		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, alert);
    	else
    		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,(Uri) null);

    	startActivityForResult(intent, 4);
	}
	
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker changes nothing. On OK the labels are refreshed even when no URI came
        // back.
        if (resultCode == RESULT_OK)
        {
            // The picked URI extra can be null, so it is checked before use.
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            
            if (uri != null)
            {
            	// The picked tone becomes both the alarm's tone and the system default, so the
            	// volume preview plays it. With no tone picked, the alarm keeps its own.
            	pesma = uri.toString();
            	RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, uri);
            	Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
            	if (ringtone != null) melodija = ringtone.getTitle(this);
    		}
	        
	        SetujTextPolja();
        }
    }
	
//notifikacije
	    
private void showNotification(int statusBarIconID, String labela, String vreme, boolean showIconOnly, int idAlarma) {
    
    // Clears the previous NOT_ID notification and posts a new one that cannot be cleared by the
    // user, and whose tap opens Alarmi.
    mNotificationManager.cancel(NOT_ID);

    Notification notification = new Notification();
    
    //podesavanja notifikacije
    notification.icon = R.drawable.alarm_not; //stavi novi icon, implementiraj na menjanje
    
    notification.tickerText = getString(R.string.ima_aktivnih);
    
    //staviti vreme iz trenutnog alarma ili sledeceg
    notification.when = System.currentTimeMillis();
    
    //korisnik ne moze da je obrise
    notification.flags = Notification.FLAG_NO_CLEAR;

    // CLEAR_TOP and SINGLE_TOP reuse an existing Alarmi instance instead of stacking a new one;
    // NEW_TASK allows starting it from the notification.
    Intent intent = new Intent(this, Alarmi.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP 
    | Intent.FLAG_ACTIVITY_SINGLE_TOP
    | Intent.FLAG_ACTIVITY_NEW_TASK);
    
    // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this request code.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, NOT_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    
    notification.setLatestEventInfo(this, "Bedside clock alarm",
        getString(R.string.ima_aktivnih), pendingIntent);
    
    notification.number = 0;
 
    mNotificationManager.notify(NOT_ID, notification);
}
	   
	    /**
	     * Previews the system default alarm tone, which this screen has set to pesma. Loudness
	     * comes from the MediaPlayer gain volumeZvonjava, while the alarm stream itself is set to
	     * its maximum.
	     */
	    private void playAlarmSound(){
	    	   
	        // If there is no default alarm URI, the default notification tone is tried, then the
	        // default ringtone.
	        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
	        
	        if (alert == null) {
	             alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	             if (alert == null) {
	                 // all else fails, use ringtone
	            	 alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
	             }
	        }	
	        
	        try {
	            // Any earlier player is released first, so only one preview plays at a time.
	            if (mMediaPlayer != null) 
	               stopAlarmSound();

	          mMediaPlayer = new MediaPlayer();
	          mMediaPlayer.setDataSource(getApplicationContext(), alert);
	          
	          AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	    	  int volumen = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
	    	
	    	  Log.d("Volume", Integer.toString(volumen));
	    	  
	    	  // The stream is set to its maximum here; onDestroy later restores the volume
	    	  // captured at startup.
	    	  audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volumen, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	    	  
	    	  // At volume 0 the gain is 0, so the player is loaded but never prepared or started;
	    	  // it stays allocated until a stop method releases it.
	    	  if (volumeZvonjava != 0)
	    	  {
	    	        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
		          	mMediaPlayer.setVolume(volumeZvonjava,volumeZvonjava);		          
		          	mMediaPlayer.setLooping(false);	
		          	mMediaPlayer.prepare();
		          
		          	mMediaPlayer.start();	
	    	  	}
	        } catch (IOException e) {
	                // Only IOException is caught; a failed preview is logged and the screen
	                // carries on.
	                Log.i("Audio prijemnik", "Ne mogu da nadjem audio fajl");
	            }
	    }
	    
	    
	    /**
	     * Stops and releases the preview player if one exists, then clears the field so a repeat
	     * call does nothing.
	     */
	    private void stopAlarmSound(){
	    	    if (mMediaPlayer != null) {
		    	if (mMediaPlayer.isPlaying())
		    		mMediaPlayer.stop();
		        
		    	mMediaPlayer.reset();
		    	mMediaPlayer.release();
		        mMediaPlayer = null;
	    	    }
	    }

	    /**
	     * Does the same steps as stopAlarmSound; it is the one the button handlers call.
	     */
	    private void stopAlarmSoundInside(){
	    	    if (mMediaPlayer != null) {
		    	if (mMediaPlayer.isPlaying())
		    		mMediaPlayer.stop();
		        
		    	mMediaPlayer.reset();
		    	mMediaPlayer.release();
		        mMediaPlayer = null;
	    	    }
	    }
	    
		/**
		 * Updates the labels while dragging. The volume and duration are only committed in
		 * onStopTrackingTouch.
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
            switch(seekBar.getId())
            {
            case R.id.seekBar1:
            	txtJacina.setText(Integer.toString(progress));
            	break;
            case R.id.seekBarVreme:            	
            	SetujIskljucivanjeNaPostavljeno(progress);
            	break;
           }
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		/**
		 * On release, the volume bar commits volume and its gain and plays a preview. The duration
		 * bar enforces a minimum of 4 minutes before committing iskljucivanje.
		 */
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
	        switch(seekBar.getId())
            {
            case R.id.seekBar1:
            	volume = seekBar.getProgress();
            	volumeZvonjava = Dekodiraj(volume);
            	playAlarmSound();
            	
            	break;
            case R.id.seekBarVreme:            	
            	if (seekBar.getProgress()<4){
            		seekBar.setProgress(4);
            	}
            	iskljucivanje = seekBar.getProgress();
            	break;
           }
		}

	    /**
	     * Shows the value followed by " min.", for example 15 becomes "15 min.".
	     */
	    public void SetujIskljucivanjeNaPostavljeno(int trenutno)	    
	    {
	    	String isklj = Integer.toString(trenutno);
	    		
   			isklj = isklj + " min.";
   		
   			txtVremeZvuka.setText(isklj);
	    			    	
	    }
	    
	    /**
	     * Maps a stream index to a MediaPlayer gain that rises steeply at the low end. For
	     * example, 3 gives 0.08. Indexes above 7, which a device with a larger stream maximum can
	     * produce, fall back to 0.5.
	     */
	    public float Dekodiraj(int volume)
	    {
	    	float povratna=0;
	    	
	    	//0, 0.01, 0.03, 0.08, 0.2, 0.5, 0.8, 1
	    	switch (volume)
	    	{
			case 0:
				povratna = 0;
				break;
			case 1:
				povratna = 0.01f;
				break;
			case 2:
				povratna = 0.03f;
				break;
			case 3:
				povratna = 0.08f;
				break;
			case 4:
				povratna = 0.20f;
				break;
			case 5:
				povratna = 0.5f;
				break;
			case 6:
				povratna = 0.8f;
				break;
			case 7:
				povratna = 1.0f;
				break;
			default:
				povratna = 0.5f;
				break;
	    	}
	    	return povratna;	    	
	    }

	    /**
	     * Must run before onCreate changes any stream volume, because these readings are what
	     * onDestroy restores.
	     */
	    private void PokupiPodesavanjaLocal()
	    {
	    	AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	    	
		    podesenaJacina = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
		    podesenaJacinaNot = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
	    }

	    /**
	     * Reads the time format from the "Podesavnja" preferences key "Mod": 1 is the 24-hour
	     * display and 2 is the 12-hour AM/PM display. When the key is missing, the current mode is
	     * kept.
	     */
	    public void UcitajPodesavanja()
	    {    	    
	    	SharedPreferences settings = getSharedPreferences("Podesavnja", MODE_PRIVATE);
	         
	    	mode = settings.getInt("Mod", mode);
	    }
	    
		/**
		 * Returns how many days after the given date the next selected weekday falls, from 1 to 7,
		 * or 0 when no day bit is set.
		 */
		protected int ProvaliRepeat(int repeat, Calendar podesenoVreme) 
		{
			byte daniUNedelji=(byte) repeat;
			boolean[] dan = {false, false, false, false, false, false, false};
			int dodaj=0;
			
			// Calendar numbers days from SUNDAY = 1 to SATURDAY = 7.
			int danasnjiDan = podesenoVreme.get(Calendar.DAY_OF_WEEK);
			
			BitSet bits = new BitSet(8);
    	   	for (int i = 0; i < 8; i++) 
    	   	{
   		       bits.set(i, ( (daniUNedelji & 1) == 1 ) ); // is LSB a 1 or 0?
   		       daniUNedelji >>= 1; // slide down one bit
    	   	}
    	   	
    	   	// dan[i] odgovara Calendar.DAY_OF_WEEK == i + 1 (dan[0] je nedelja)
			if (bits.get(0))
				dan[1] = true;
			
			if (bits.get(1))
				dan[2] = true;

			if (bits.get(2))
				dan[3] = true;

			if (bits.get(3))
				dan[4] = true;

			if (bits.get(4))
				dan[5] = true;

			if (bits.get(5))
				dan[6] = true;

			if (bits.get(6))
				dan[0] = true;    
    	   	
			// Because dan[i] stands for DAY_OF_WEEK i + 1, index j = today's DAY_OF_WEEK is
			// tomorrow. Saturday (7) wraps to index 0, Sunday.
			int j = danasnjiDan;
			
			/*
			bits.get(0); ponedeljak 
			bits.get(1); utorak
			...
			Calendar.MONDAY = 2;
			Calendar.TUESDAY = 3; 
			Calendar.WEDNESDAY = 4; 
			Calendar.THURSDAY = 5; 
			Calendar.FRIDAY = 6; 
			Calendar.SATURDAY = 7; 
			Calendar.SUNDAY = 1;
			*/
			
			//ne moze Sunday do Sunday jer dan_u_nedelji pocinje od 1, nedeljom		
			if (j == 7)		j = 0;
																									
			// Step i looks at the day i days ahead. Example: on Wednesday (4) with only Friday set
			// (bit 4, dan[5]), i = 1 checks dan[4], Thursday; i = 2 checks dan[5] and returns 2.
			for (int i = 1; i < 8; i++)
			{
				if (j == 7) j = 0;

				if (dan[j] == true)
				{
					dodaj = i;
					break;
				}
				j++;
			}
			
			return dodaj;
		}

		/**
		 * Returns whether the given date's weekday is selected in the repeat field; it uses the
		 * same bit-to-index mapping as ProvaliRepeat.
		 */
		private boolean ProveriPodeseniDan(Calendar podeseniDan)
		{
			byte daniUNedelji=(byte) repeat;
			boolean[] dan = {false, false, false, false, false, false, false};
			
			BitSet bits = new BitSet(8);
	   	   	for (int i = 0; i < 8; i++) 
	   	   	{
	  		       bits.set(i, ( (daniUNedelji & 1) == 1 ) ); // is LSB a 1 or 0?
	  		       daniUNedelji >>= 1; // slide down one bit
	   	   	}
	   	   	
			if (bits.get(0))
				dan[1] = true;
			
			if (bits.get(1))
				dan[2] = true;

			if (bits.get(2))
				dan[3] = true;

			if (bits.get(3))
				dan[4] = true;

			if (bits.get(4))
				dan[5] = true;

			if (bits.get(5))
				dan[6] = true;

			if (bits.get(6))
				dan[0] = true;    
	   	   	
			int danasnjiDan = podeseniDan.get(Calendar.DAY_OF_WEEK);
			boolean podesen = false;
			
			// Only the index equal to DAY_OF_WEEK − 1 is checked, so the loop amounts to the
			// single lookup dan[danasnjiDan − 1].
			for (int i=0; i< 7; i++)
			{
				if ((danasnjiDan-1) == i)
				{
					if (dan[i]) podesen = true;
				}
			}
			
			return podesen;
		}
}
