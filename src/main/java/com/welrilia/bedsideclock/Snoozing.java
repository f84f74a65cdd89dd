/*
 * Shows a countdown for a snoozed alarm, drawn as digits and a shrinking arc, and lets the user
 * dismiss the snooze. onCreate reads the alarm's name, time, snooze length and end time from the
 * launching intent's extras, and the display mode from shared preferences. onResume starts a 500
 * ms timer that hops to the UI thread to redraw the remaining time, and onPause cancels it and
 * closes the data source. The dismiss button cancels the alarm's pending broadcast, clears its
 * snooze fields in the database and closes the screen.
 */
package com.welrilia.bedsideclock;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class Snoozing extends Activity{

private TextView minuti, sekunde, dvotacka, alarmName,
				alarmTime, snoozeTime;
private Button dugmeIskljuci;
private String font = "fonts/Digital.ttf";
private Timer myTimer;
private Calendar calendarPod, calendarPrikaz;
SimpleDateFormat mojFormatMinuti = new SimpleDateFormat("mm"),
				 mojFormatSekunde = new SimpleDateFormat("ss");
private String iMinuti, iSekunde;
private View preostaloVreme;
private long vremeZaSnooze = 0;
private String sAlarmName = "",
				sAlarmTime = "",
				sSnoozeTime = "";
private int idAlarmaZaSnooze = 0;//id alarma koji je u snoozingu
private AlarmiDataSource datasource;
private int ugao = 0,
			snooze = 0;
private float baza = 0;//360/sec u snooze
private int mode = 1;

@Override
protected void onCreate(Bundle savedInstanceState) 
{
	super.onCreate(savedInstanceState);
	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	// Lets the screen wake, show over the lock screen and stay on while the countdown runs.
	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
			WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	setContentView(R.layout.snooze);	
	UcitajPodesavanja();
	
	datasource = new AlarmiDataSource(this);
    datasource.open();
	vremeZaSnooze = PokupiVremeZaSnooze();
	calendarPod = new GregorianCalendar();
	// The remaining duration is read in UTC, so no zone offset shifts its minutes.
	calendarPrikaz = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
	mojFormatMinuti.setTimeZone(calendarPrikaz.getTimeZone());
	mojFormatSekunde.setTimeZone(calendarPrikaz.getTimeZone());
	Typeface tf = Typeface.createFromAsset(getAssets(), font);
	minuti = (TextView) findViewById(R.id.textViewSnoozeMinuti);
	sekunde = (TextView) findViewById(R.id.textViewSnoozeSekunde);
	dvotacka = (TextView) findViewById(R.id.textViewDvotackaSnooze);
	preostaloVreme = findViewById(R.id.viewPreostaloVreme);
	//pokupi podesavanja za pac man
	String name = PokupiName();
	String vreme = PokupiVreme();
	snooze = PokupiSnoozeTime();
	// Degrees of arc per second of snooze; for example, a 5 minute snooze gives 360/300 = 1.2.
	baza = 360f/(snooze*60f);
	sAlarmName = getResources().getString(R.string.alarm_snooze) + " \"" + name + "\" " + getResources().getString(R.string.alarm_snooze_sn);
	sAlarmTime = vreme;
	sSnoozeTime = Integer.toString(snooze) + " min.";
	alarmName = (TextView) findViewById(R.id.textViewSnoozing);
	alarmTime = (TextView) findViewById(R.id.textViewAlarmTime);
	snoozeTime = (TextView) findViewById(R.id.textViewAlarmSnooze);
	alarmName.setText(sAlarmName);
	if(mode == 1)
		alarmTime.setText(sAlarmTime);
	else if(mode == 2)
	{
		// The hours come from the first two characters of the time string and the minutes from
		// characters 5 and 6, then are converted to AM/PM text.
		String sati = sAlarmTime.substring(0, 2);
	    String minuti = sAlarmTime.substring(5, 7);//za AM/PM
	    int sati1 = Integer.parseInt(sati);
	    int minuti1 = Integer.parseInt(minuti);
		KonvertorAMPM mojKonvertor = new KonvertorAMPM(sati1, minuti1);
		alarmTime.setText(mojKonvertor.KonvertujVremeUAMPM());
	}
	snoozeTime.setText(sSnoozeTime);
	idAlarmaZaSnooze = PokupiIdAlarmaZaSnooze();
	Log.d("Snoozing id je:", Integer.toString(idAlarmaZaSnooze));
	minuti.setTypeface(tf);
	sekunde.setTypeface(tf);
	dvotacka.setTypeface(tf);
	dugmeIskljuci = (Button) findViewById(R.id.buttonDismis);
	// calendarPod holds the absolute time at which the snooze ends.
	calendarPod.setTimeInMillis(vremeZaSnooze);
	dugmeIskljuci.setOnClickListener(new OnClickListener() 
	{			
		@Override
		public void onClick(View arg0) 
		{	
			//zaustavi AlarmManager za Alarm
			ObrisiAlarmSnooze();
			//iz baze isto obrisi isSnooze
			BazaAlarmi alarmZaSnooze = datasource.pronadjiAlarm(idAlarmaZaSnooze);
			// The database fields are cleared only when an alarm with the snooze id is found,
			// while the broadcast is cancelled either way.
			if(alarmZaSnooze != null)
			{
				datasource.azurirajIsSnooze(alarmZaSnooze, 0);
				datasource.azurirajSnoozeTime(alarmZaSnooze, "");
			}
			finish();
		}
	});
}

@Override
protected void onResume() 
{
	super.onResume();
	datasource.open();
	myTimer = new Timer();
	// Ticks every 500 ms, starting at once, on the timer's own thread, which is why the views are
	// touched only through runOnUiThread.
	myTimer.schedule(new TimerTask() 
    {
        @Override
        public void run() 
        {
            OsveziVreme();
        }
    }, 0, 500);
}

@Override
protected void onPause() 
{
	super.onPause();
	// A cancelled Timer cannot be scheduled again, so onResume builds a new one each time.
	myTimer.cancel();
	datasource.close();
}

private void OsveziVreme()
{
	this.runOnUiThread(osveziVreme);
}

private Runnable osveziVreme = new Runnable() 
{	
	public void run() 
	{
		SetujVreme();
	}
};

public void SetujVreme()
{
	Calendar calendar = Calendar.getInstance();
	// The remaining milliseconds are read as a UTC instant, so its minute and second fields give
	// the remaining mm:ss; 125000 ms left shows 02:05.
	calendarPrikaz.setTimeInMillis(calendarPod.getTimeInMillis() - calendar.getTimeInMillis());	
	iMinuti = mojFormatMinuti.format(calendarPrikaz.getTime());
	iSekunde = mojFormatSekunde.format(calendarPrikaz.getTime());
	minuti.setText(iMinuti);
	sekunde.setText(iSekunde);
	int minutiI = calendarPrikaz.get(Calendar.MINUTE);
	int sekundeI = calendarPrikaz.get(Calendar.SECOND);
	// Total remaining seconds; 2 min 5 s gives 125, and hour fields are not included.
	sekundeI = sekundeI + minutiI*60;
	// With baza 1.2 and 125 s left, ugao = 150 degrees.
	ugao = (int) ((sekundeI) * baza);
	if(ugao < 360)
	{
		// The arc starts at 270 degrees, the top, and sweeps ugao degrees clockwise.
		ShapeDrawable pacMan = new ShapeDrawable(new ArcShape(270f, ugao));
		pacMan.getPaint().setColor(Color.argb(255, 238, 153, 38));
		preostaloVreme.setBackgroundDrawable(pacMan);
	}
	else if(ugao == 360)
		ugao = 0;
	// Closes the screen when the countdown reads 0 seconds.
	if(sekundeI == 0)
		finish();
}

public void ObrisiAlarmSnooze()
   {
	   int idAlarma = PokupiId();
	   
	   Intent intent = new Intent(this, JednokratniAlarm.class);
	   // AlarmManager.cancel removes any alarm whose PendingIntent matches this one by intent and
	   // request code, here the alarm id.
	   PendingIntent sender = PendingIntent.getBroadcast(this, idAlarma, intent, PendingIntent.FLAG_ONE_SHOT);
	   AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
	   //podesi pending intent da se brise, flag bira koja opcija se primenjuje
	   am.cancel(sender);
   }

protected int PokupiSnoozing()
{
	int snooze = 0;
	Bundle b = getIntent().getExtras();
	if(b != null)
	{
		snooze = b.getInt("snoozing");
	}
	return snooze;
}

protected long PokupiVremeZaSnooze()
{
	long vreme = 0;
	Bundle b = getIntent().getExtras();
	if(b != null)
	{
		vreme = b.getLong("vremeZaSnooze");
	}
	return vreme;
}

protected int PokupiId()
{
	int id = 0;
	Bundle b = getIntent().getExtras();
	if(b != null)
	{
		id = b.getInt("idAlarma");
	}
	return id;
}

/**
 * Falls back to 5 only when the intent has no extras; with extras but no timeSnooze key,
 * Bundle.getInt returns 0.
 */
protected int PokupiSnoozeTime()
{
	int time = 5; //default vreme u snooze
	Bundle b = getIntent().getExtras();
	if(b != null)
	{
		time = b.getInt("timeSnooze");
	}
	return time;
}

/**
 * Without extras the name is "alarm"; with extras lacking the key, getString returns null.
 */
protected String PokupiName()
{
	String naziv = "alarm";
	Bundle b = getIntent().getExtras();
	if(b != null)
	{
		naziv = b.getString("naziv");
	}
	return naziv;
}

protected String PokupiVreme()
{
	String vreme = "00:00";
	Bundle b = getIntent().getExtras();
	if(b != null)
	{
		vreme = b.getString("vreme");
	}
	return vreme;
}

protected int PokupiIdAlarmaZaSnooze()
{
	int idZaSnooze = 0;
	Bundle b = getIntent().getExtras();
	if(b != null)
	{
		idZaSnooze = b.getInt("snoozeId");
	}
	return idZaSnooze;
}

public void UcitajPodesavanja()
{
	// Keeps the current mode of 1 when no "Mod" value is stored.
	SharedPreferences settings = getSharedPreferences("Podesavnja", MODE_PRIVATE);
	//default vrednosti
	mode = settings.getInt("Mod", mode);
}

}
