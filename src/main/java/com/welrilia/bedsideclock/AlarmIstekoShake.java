/*
 * Full-screen ringing screen that loads one alarm's settings, rings it, and handles dismiss or
 * snooze. On a first ring (extra "snoozing" 0) the settings come from the AlarmiDataSource row for
 * "idAlarma"; on a snooze ring (extra 1) they come from the intent extras. onResume starts
 * vibration and/or looping sound once, plus a one-second timer that ends the screen after
 * iskljucivanje minutes. The button calls PodesavanjeVremena, which reschedules a repeating alarm
 * or updates a one-time alarm's row, then stops the signal; a shake also schedules a snooze
 * broadcast and opens the SNOOZING activity. onDestroy puts back the alarm-stream volume saved at
 * the start of onCreate.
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
import android.hardware.Sensor;
import android.hardware.SensorManager;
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.BitSet;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmIstekoShake extends Activity {

    private TextView naziv;
    private AlarmiDataSource datasource;
    private TextView vreme;
    private TextView poruka;
    private Button dugmeIskljuci;
    private String vremeImeAlarma = "";
    private int mHour = 0, mMinute = 0;
    private String font = "fonts/Digital.ttf";
    private String nazivAlarma = "Alarm";
    private String vremeAlarma = "00:00";
    private int glavniSnooze = 1;
    /**
     * Request code of the snooze broadcast PendingIntent; PodesiSnooze schedules with it and the
     * dismiss button cancels with it, so both must use the same value.
     */
    int idSnoozing = 0;
    /**
     * Compared with poredi: if pesma still holds this text after loading, no tone was set and the
     * default alarm tone is used.
     */
    private String pesma = "Nije pronaso";
    private String poredi = "Nije pronaso";
    /**
     * mode 1 shows the time as stored, and mode 2 converts it to AM/PM. tipSignalizacije values 0,
     * 2 and 4 vibrate, 1 to 4 play sound, and 3 and 4 also ramp the volume up.
     */
    private int mode = 1, iskljucivanje = 4, volume = 1, silent = 1, snoozeTypeValue = 0;
    private float volumeZvonjava = 0.5f;
    Calendar podesenoVreme;
    private MediaPlayer mMediaPlayer = null;
    private Timer myTimer = null, myTimerUgasi = null;
    boolean prosoJednom = false;
    private Vibrator vibrator = null;
    private long vremeZaSnooze = 0;
    private boolean startovao = false;
    private int tipSignalizacije = 1;
    /**
     * Seconds counted by UpaliTajmerGasi since ringing began; compared with iskljucivanje * 60 to
     * end the ring automatically.
     */
    static int brojacSekundi = 0;
    /**
     * Current gain of the volume ramp in UpaliInc, raised once a second from 0 toward
     * Dekodiraj(volume).
     */
    private float trenutnaJacina = 0;
    /**
     * Alarm-stream volume the user had before playAlarmSound raised it to the maximum, restored in
     * onDestroy.
     */
    private int podesenaJacina = 0;
    boolean prviUlaz = false;
    private int NOT_ID = 123456;

    private SensorManager mSensorManager;
    private ShakeDetection mSensorListener;
    /**
     * Set on the first accepted shake so later accelerometer events can't schedule a second
     * snooze.
     */
    boolean shake = false;
    private NotificationManager mNotificationManager;
    private int idAlarmaZaSnooze = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	PokupiPodesavanjaLocal();
	UcitajPodesavanja();

	if(prosoJednom == false) {
	    Log.v("Create", "Proso create");
	    requestWindowFeature(Window.FEATURE_NO_TITLE);

	    getWindow().setFlags(
		    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
			    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
			    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
		    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
			    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
			    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	    setContentView(R.layout.alarm_isteko_shake);

	    mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

	    naziv = (TextView) findViewById(R.id.textViewSnoozing);
	    Typeface tf = Typeface.createFromAsset(this.getAssets(), font);
	    vreme = (TextView) findViewById(R.id.textViewVremeAlarma1);
	    vreme.setTypeface(tf);

	    poruka = (TextView) findViewById(R.id.textViewVremeAlarmaFix);

	    datasource = new AlarmiDataSource(this);
	    datasource.open();

	    podesenoVreme = Calendar.getInstance();

	    dugmeIskljuci = (Button) findViewById(R.id.buttonIskljuci);

	    // 0 means a first ring read from the database; 1 means a snooze ring whose settings were
	    // carried in the extras by PodesiSnooze.
	    if (PokupiSnoozing() == 0) {
		int id = PokupiId();
		BazaAlarmi alarm = datasource.pronadjiAlarm(id);

		// glavniSnooze becomes minutes, not the stored index; 0 here turns snooze off for this
		// ring.
		glavniSnooze = ProvaliSnooze(alarm.getSnooze());
		nazivAlarma = alarm.getLabel();
		pesma = alarm.getRingtone();
		vremeAlarma = alarm.getIme();
		iskljucivanje = alarm.getIskljucivanje();
		volume = alarm.getVolume();
		volumeZvonjava =  Dekodiraj(volume);
		silent = alarm.getSilent();
		snoozeTypeValue = alarm.getSnoozeType();
		tipSignalizacije = alarm.getTipSignalizacije();
	    } else if (PokupiSnoozing() == 1) {
		idSnoozing = PokupiId();
		idAlarmaZaSnooze = PokupiIdZaSnooze();
		vremeZaSnooze = PokupiVremeZaSnooze();
		glavniSnooze = PokupiSnoozeTime();
		nazivAlarma = PokupiNaziv();
		pesma = PokupiPesmu();
		vremeAlarma = PokupiVreme();
		iskljucivanje = PokupiIskljucivanje();
		volume = PokupiVolume();
		volumeZvonjava =  Dekodiraj(volume);
		silent = PokupiInSilent();
		snoozeTypeValue = PokupiSnoozeType();
		tipSignalizacije = PokupiTipSignalizacije();

	    }

	    // Also reached when "snoozing" is neither 0 nor 1, since then neither branch assigned
	    // pesma.
	    if (pesma.equals(poredi)) {
		Log.v("Pesma", "Nije ucitana");
		Uri notification = RingtoneManager
			.getActualDefaultRingtoneUri(this,
				RingtoneManager.TYPE_ALARM);
		pesma = String.valueOf(notification);

	    }

	    if (glavniSnooze == 0)
		poruka.setText(R.string.snooze_nije_akt);
	    else
		poruka.setText(R.string.poruka_shake);

	    naziv.setText(nazivAlarma);

	    if (mode == 1) {
		vreme.setText(vremeAlarma);
	    } else if (mode == 2) {
		// The stored time has the form "HH : MM", so "07 : 45" gives "07" from chars 0–1 and "45"
		// from chars 5–6.
		String sati = vremeAlarma.substring(0, 2);
		String minuti = vremeAlarma.substring(5, 7);
		int sati1, minuti1;
		sati1 = Integer.parseInt(sati);
		minuti1 = Integer.parseInt(minuti);
		KonvertorAMPM mojKonvertor = new KonvertorAMPM(sati1, minuti1);
		vreme.setText(mojKonvertor.KonvertujVremeUAMPM());
	    }

	    dugmeIskljuci.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View view) {
		    // Rescheduling runs before the signal stops; on a snooze ring PodesavanjeVremena does
		    // nothing, because the rescheduling was already done on the first ring.
		    PodesavanjeVremena();
		    ZaustaviSignalizaciju();
		    if (PokupiSnoozing() == 1) {

			// Clears the snooze state that PodesiSnooze recorded on this row, and cancels the
			// pending snooze broadcast by rebuilding it with the same request code.
			BazaAlarmi alarmZaSnooze = datasource.pronadjiAlarm(idAlarmaZaSnooze);

			if(alarmZaSnooze != null)
			{
			    datasource.azurirajIsSnooze(alarmZaSnooze, 0);
			    datasource.azurirajSnoozeTime(alarmZaSnooze, "0");
			    datasource.azurirajSnoozeID(alarmZaSnooze, 0);
			}

			Intent intent = new Intent(AlarmIstekoShake.this,
				JednokratniAlarm.class);
			PendingIntent sender = PendingIntent.getBroadcast(AlarmIstekoShake.this, idSnoozing, intent, PendingIntent.FLAG_ONE_SHOT);
		    sender.cancel();

		    }

		    finish();

		}
	    });

	    // ShakeListener init
	    mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	    mSensorListener = new ShakeDetection();


	    mSensorListener.setOnShakeListener(new ShakeDetection.OnShakeListener() {
		public void onShake() {
                    // Ignored when snooze is off (glavniSnooze 0) or a shake was already handled.
                    if(!shake && glavniSnooze != 0) {
                        shake = true;
                        Toast.makeText(AlarmIstekoShake.this, "Shake!", Toast.LENGTH_SHORT).show();
                        // Must run before PodesiSnooze: on a first ring it sets idSnoozing and
                        // idAlarmaZaSnooze, which the snooze broadcast and the snooze record then
                        // use.
                        PodesavanjeVremena();
                        PodesiSnooze();
                        ZaustaviSignalizaciju();
			// Passes the same values as the snooze broadcast, so the next screen can show the
			// snooze state and clear it.
			Intent i = new Intent("com.welrilia.bedsideclock.SNOOZING");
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
	    });
	    prosoJednom = true;
	}
    }

    /**
     * The pattern waits 0 ms, vibrates 400 ms and pauses 800 ms; repeat index 0 loops it until
     * cancel.
     */
    private void StartujVibraciju() {
	if (vibrator == null) {
	    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	}
	long[] pattern = { 0, 400, 800 };
	vibrator.vibrate(pattern, 0);
    }

    /**
     * Clears the field so a later StartujVibraciju fetches the service again.
     */
    private void StopirajVibraciju() {
	if (vibrator != null) {
	    vibrator.cancel();
	    vibrator = null;
	}
    }

    /**
     * The auto-stop timer is cancelled first so it can't call Unisti after the signal has been
     * stopped by other means.
     */
    protected void ZaustaviSignalizaciju() {
	StopirajTajmerGasi();

	if (tipSignalizacije == 0 || tipSignalizacije == 2
		|| tipSignalizacije == 4) {
	    StopirajVibraciju();
	}
	if (tipSignalizacije == 1 || tipSignalizacije == 2
		|| tipSignalizacije == 3 || tipSignalizacije == 4) {
	    // The player is stopped whenever it exists, whatever the ringer mode is now; the ramp
	    // stops before the player is released.
	    if (mMediaPlayer != null) {
		if (tipSignalizacije == 3 || tipSignalizacije == 4)
		    StopirajInc();
		stopMediaPlayer();
	    }
	}
	// True only when the auto-stop timer reached its limit, so an ignored alarm is rescheduled
	// just as a dismissed one; a button or shake stop is below the limit and skips this.
	if(brojacSekundi == iskljucivanje*60)
	{
	    PodesavanjeVremena();

	}
    }


    /**
     * Nulling the field makes repeat calls do nothing and lets callers test whether sound exists.
     */
    private void stopMediaPlayer() {
	if (mMediaPlayer != null) {
	    if (mMediaPlayer.isPlaying()) {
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
	// Registered again in onResume, so shakes count only while the screen is in front.
	mSensorManager.unregisterListener(mSensorListener);
	Log.v("Pauza", "Proso pauzu");
    }

    @Override
    protected void onResume() {
	super.onResume();

	mSensorManager.registerListener(mSensorListener,
		mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
		SensorManager.SENSOR_DELAY_UI);

	// startovao keeps a resume after a pause from restarting the sound, vibration or auto-stop
	// timer.
	if(!startovao) {
	    UpaliTajmerGasi();
	    if (tipSignalizacije == 0 || tipSignalizacije == 2
		    || tipSignalizacije == 4) {
		StartujVibraciju();
	    }
	    if (tipSignalizacije == 1 || tipSignalizacije == 2
		    || tipSignalizacije == 3 || tipSignalizacije == 4) {
		playAlarmSound();
	    }
	    startovao = true;
	}
	Log.v("Resume", "Proso resume");
    }

    @Override
    public void onAttachedToWindow() {
	super.onAttachedToWindow();
	Window window = getWindow();
	window.setFormat(PixelFormat.RGBA_8888);

    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	Log.v("Kraj", "Zavrsavam");
	// Releases the sound, vibration and timers of a screen destroyed while ringing.
	StopirajTajmerGasi();
	StopirajInc();
	StopirajVibraciju();
	stopMediaPlayer();
	AudioManager audioManager = (AudioManager) this
		.getSystemService(Context.AUDIO_SERVICE);
	// Undoes the maximum volume set in playAlarmSound.
	audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
		podesenaJacina, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	datasource.close();
	Log.v("Kraj", "Zavrseno");
	// brojacSekundi is static and shared by every instance, so it is reset here or the next alarm
	// would start counting from the old value.
	brojacSekundi = 0;
    }

    @Override
    protected void onRestart() {
	super.onRestart();
	Log.v("Restart", "Proso restart");
    }

    /**
     * Returns how many days (1 to 7) to add to reach the next selected day, or 0 if no bit is set.
     * Bits 0–5 go to dan[1]–dan[6] and bit 6 to dan[0], with dan[k] meaning DAY_OF_WEEK k+1 and
     * dan[0] meaning Sunday. The search begins at tomorrow, so today's own day gives 7. Example:
     * on a Friday (6) with only bit 0 set, it checks dan[6] and then dan[0], and finds dan[1] at i
     * = 3, so 3 days are added.
     */
    protected int ProvaliRepeat(int repeat, Calendar podesenoVreme) {
	byte daniUNedelji = (byte) repeat;
	boolean[] dan = { false, false, false, false, false, false, false };
	int dodaj = 0;
	int danasnjiDan = podesenoVreme.get(Calendar.DAY_OF_WEEK);
	BitSet bits = new BitSet(8);
	for (int i = 0; i < 8; i++) {
	    bits.set(i, (daniUNedelji & 1) == 1);
	    daniUNedelji >>= 1;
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

	int j = danasnjiDan;

	// On Saturday (7) the search begins at dan[0], Sunday.
	if(j == 7) j = 0;

	for (int i = 1; i < 8; i++) {
	    if(j == 7) j = 0;
	    if (dan[j] == true) {
		dodaj = i;
		break;
	    }
	    j++;
	}
	return dodaj;
    }

    /**
     * The Pokupi readers use their fallback only when the intent has no extras at all; a bundle
     * without the key gives Bundle's 0 for ints and null for strings.
     */
    protected int PokupiId() {
	int id;
	Bundle b = this.getIntent().getExtras();
	if (b != null) {
	    id = b.getInt("idAlarma");
	} else {
	    id = 0;
	}
	return id;
    }

    protected int PokupiIdZaSnooze() {
        int idSnooze;
        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            idSnooze = b.getInt("snoozeId");
        } else {
            idSnooze = 0;
        }
        Log.d("Pokupi id snooze", Integer.toString(idSnooze));
        return idSnooze;
    }

    protected int PokupiSnoozing() {
	int snooze;
	Bundle b = this.getIntent().getExtras();
	if (b != null) {
	    snooze = b.getInt("snoozing");
	} else {
	    snooze = 0;
	}
	return snooze;
    }

    protected int PokupiIskljucivanje() {
	int iskljucivanje;

	Bundle b = this.getIntent().getExtras();
	if (b != null) {
	    iskljucivanje = b.getInt("timeToPlay");
	} else {
	    iskljucivanje = 4;
	}
	return iskljucivanje;
    }

    protected int PokupiTipSignalizacije() {
	int signalizacija;

	Bundle b = this.getIntent().getExtras();
	if (b != null) {
	    signalizacija = b.getInt("signalizacija");
	} else {
	    signalizacija = 1;
	}
	return signalizacija;
    }

    protected int PokupiSnoozeType() {
	int type;

	Bundle b = this.getIntent().getExtras();
	if (b != null) {
	    type = b.getInt("snoozeType");
	} else {
	    type = 0;
	}
	return type;
    }

    protected int PokupiInSilent() {
	int inSilent;

	Bundle b = this.getIntent().getExtras();
	if (b != null) {
	    inSilent = b.getInt("inSilent");
	} else {
	    inSilent = 1;
	}
	return inSilent;
    }

    protected int PokupiVolume() {
	int volume;

	Bundle b = this.getIntent().getExtras();
	if (b != null) {
	    volume = b.getInt("volume");
	} else {
	    volume = 4;
	}
	return volume;
    }

    protected int PokupiSnoozeTime(){
	int snoozeTime;
	Bundle b = this.getIntent().getExtras();
	if (b != null) {
	    snoozeTime = b.getInt("timeSnooze");
	} else {
	    snoozeTime = 0;
	}
	return snoozeTime;
    }

    protected String PokupiPesmu() {
	String pesma;
	Bundle b = this.getIntent().getExtras();
	if (b != null) {
	    pesma = b.getString("melodija");
	} else {
	    pesma = RingtoneManager.getActualDefaultRingtoneUri(this,
		    RingtoneManager.TYPE_ALARM).toString();
	}
	return pesma;
    }

    protected String PokupiVreme() {
	String vreme;
	Bundle b = this.getIntent().getExtras();
	if (b != null) {
	    vreme = b.getString("vreme");
	} else {
	    vreme = "00 : 00";
	}
	return vreme;
    }

    protected String PokupiNaziv() {
	String naziv;
	Bundle b = this.getIntent().getExtras();
	if (b != null) {
	    naziv = b.getString("naziv");
	} else {
	    naziv = "Alarm";
	}
	return naziv;
    }

    /**
     * Besides deleting the row, this sets idSnoozing to the old id, which PodesiSnooze later uses
     * as its request code. The AlarmManager entry and the PendingIntent are both cancelled,
     * matched by that request code.
     */
    public void ObrisiAlarm() {
	int idAlarma = PokupiId();
	idSnoozing = idAlarma;
	Intent intent = new Intent(this, JednokratniAlarm.class);
	PendingIntent sender = PendingIntent.getBroadcast(this, idAlarma,
		intent, PendingIntent.FLAG_ONE_SHOT);
	AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
	am.cancel(sender);
	sender.cancel();
	BazaAlarmi alarm = datasource.pronadjiAlarm(idAlarma);
	datasource.deleteAlarm(alarm);
    }

    /**
     * Pads to two digits, e.g. 7 becomes "07", to keep the "HH : MM" layout that the substring
     * parsing expects.
     */
    private static String pad(int c) {
	if (c >= 10)
	    return String.valueOf(c);
	else
	    return "0" + String.valueOf(c);
    }

    /**
     * Does anything only on a first ring. A one-time alarm (repeat 0) gets its activity set to 1,
     * and its own broadcast is cancelled. A repeating alarm is deleted and created again under a
     * new id, with a new wake-up time.
     */
    public void PodesavanjeVremena() {
	if (PokupiSnoozing() == 0) {

	    int id = PokupiId();
	    BazaAlarmi alarm = datasource.pronadjiAlarm(id);
	    if (alarm.getRepeat() == 0)
	    {
            datasource.azurirajAktivnostAlarma(alarm, 1);

            idSnoozing = PokupiId();
            idAlarmaZaSnooze = idSnoozing;
            Intent intent = new Intent(this, JednokratniAlarm.class);
            PendingIntent sender = PendingIntent.getBroadcast(this, idSnoozing, intent, PendingIntent.FLAG_ONE_SHOT);
            sender.cancel();
	    } else {
		vremeImeAlarma = alarm.getIme();
		String sati = vremeImeAlarma.substring(0, 2);
		String minuti = vremeImeAlarma.substring(5, 7);
		mHour = Integer.parseInt(sati);
		mMinute = Integer.parseInt(minuti);

		if (id != 0) {
		    ObrisiAlarm();
		}

		// The id is taken before createAlarm so the scheduled broadcast and the new row carry the
		// same value.
		int idAlarma = datasource.GetLastInsertId() + 1;

		podesenoVreme.set(Calendar.HOUR_OF_DAY, mHour);
		podesenoVreme.set(Calendar.MINUTE, mMinute);
		podesenoVreme.set(Calendar.SECOND, 0);

		// The time is set on today's date first, then moved forward by ProvaliRepeat's day count.
		podesenoVreme.add(Calendar.DATE,
			ProvaliRepeat(alarm.getRepeat(), podesenoVreme));

		vremeImeAlarma = pad(mHour) + " : " + pad(mMinute);

		Intent intent = new Intent(this, JednokratniAlarm.class);
		intent.putExtra("idAlarma", idAlarma);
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

		PendingIntent sender = PendingIntent.getBroadcast(this,
			idAlarma, intent, PendingIntent.FLAG_ONE_SHOT);

		AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, podesenoVreme.getTimeInMillis(),
			sender);
		// The new row becomes the one PodesiSnooze marks if this ring is then snoozed.
		idAlarmaZaSnooze = idAlarma;

		datasource.createAlarm(vremeImeAlarma, idAlarma,
			alarm.getRepeat(), alarm.getSnooze(), alarm.getLabel(),
			alarm.getRingtone(), alarm.getAktivnost(),
			alarm.getIskljucivanje(), alarm.getVolume(),
			alarm.getSilent(), alarm.getSnoozeType(),
			alarm.getTipSignalizacije(), 0, "", 0);
	    }


        // Cancels notification NOT_ID and its PendingIntent only when no stored alarm has activity
        // value 2.
        List<BazaAlarmi> values = datasource.getAllAlarms();
        boolean aktivnost = false;
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).getAktivnost() == 2) {
                aktivnost = true;
                break;
            }

        }

        if (aktivnost == false) {
            Intent intent = new Intent(this, Alarmi.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent sender = PendingIntent.getActivity(this, NOT_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);

                sender.cancel();
                mNotificationManager.cancel(NOT_ID);
        }
    }
    }

	/**
	 * The snooze fires glavniSnooze minutes from now, e.g. 10 minutes after the shake. The time
	 * goes both into the extras and onto the alarm row, with snooze flag 1 and the request code,
	 * which the dismiss button later resets to 0, "0" and 0.
	 */
	private void PodesiSnooze() {
        Calendar podesenoVreme1 = Calendar.getInstance();
        podesenoVreme1.add(Calendar.MINUTE, glavniSnooze);
        vremeZaSnooze = podesenoVreme1.getTimeInMillis();
        Intent intent = new Intent(this, JednokratniAlarm.class);
        intent.putExtra("idAlarma", idSnoozing);
        intent.putExtra("snoozeId", idAlarmaZaSnooze);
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
        AlarmManager am = (AlarmManager) this.getSystemService(Activity.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, podesenoVreme1.getTimeInMillis(), sender);

        Log.d("IdAlarmaZaSnooze", Integer.toString(idAlarmaZaSnooze));
        BazaAlarmi alarmZaSnooze = datasource.pronadjiAlarm(idAlarmaZaSnooze);

        if(alarmZaSnooze != null) {
            datasource.azurirajIsSnooze(alarmZaSnooze, 1);
            datasource.azurirajSnoozeTime(alarmZaSnooze,  Long.toString(podesenoVreme1.getTimeInMillis()));
            datasource.azurirajSnoozeID(alarmZaSnooze,  idSnoozing);
        }
    }

    /**
     * Indexes 0–5 map to 5–30 minutes in steps of 5; 6 and any other value give 0, meaning no
     * snooze.
     */
    private int ProvaliSnooze(int podesenaVrednost)
    {
	int pom = 0;

	switch(podesenaVrednost)
	{
	    case 0:
		pom = 5;
		break;
	    case 1:
		pom = 10;
		break;
	    case 2:
		pom = 15;
		break;
	    case 3:
		pom = 20;
		break;
	    case 4:
		pom = 25;
		break;
	    case 5:
		pom = 30;
		break;
	    case 6:
		pom = 0;
		break;
	    default:
		pom = 0;
		break;
	}
	return pom;
    }

    private void playAlarmSound() {
	Uri alert = Uri.parse(pesma);
	if (alert == null) {
	    // alert is null, using backup
	    alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	    if (alert == null) {
		// alert backup is null, using 2nd backup
		alert = RingtoneManager
			.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
	    }
	}

	try {
	    AudioManager audioManager = (AudioManager) this
		    .getSystemService(Context.AUDIO_SERVICE);
	    int volumen = audioManager
		    .getStreamMaxVolume(AudioManager.STREAM_ALARM);
	    // The stream is set to the maximum, so the loudness heard depends on the per-player gain
	    // volumeZvonjava.
	    audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volumen,
		    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

	    // In normal ringer mode the sound plays whenever the gain is nonzero; in silent or vibrate
	    // mode it also needs silent == 1. Gain 0 (volume level 0) creates no player.
	    if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {

		if (volumeZvonjava != 0) {
		    stopMediaPlayer();
		    mMediaPlayer = new MediaPlayer();
		    mMediaPlayer.setDataSource(getApplicationContext(), alert);
		    mMediaPlayer.setLooping(true);
		    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
		    mMediaPlayer.setVolume(volumeZvonjava, volumeZvonjava);
		    mMediaPlayer.prepare();
		    // The ramp's first tick runs at once and replaces the gain set above with 0.001, so
		    // ramped alarms start almost silent.
		    if (tipSignalizacije == 3 || tipSignalizacije == 4)
			UpaliInc();
		    mMediaPlayer.start();
		}
	    } else {
		if (volumeZvonjava != 0 && silent == 1) {
		    stopMediaPlayer();
		    mMediaPlayer = new MediaPlayer();
		    mMediaPlayer.setDataSource(getApplicationContext(), alert);
		    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
		    mMediaPlayer.setVolume(volumeZvonjava, volumeZvonjava);
		    mMediaPlayer.setLooping(true);
		    mMediaPlayer.prepare();
		    if (tipSignalizacije == 3 || tipSignalizacije == 4)
			UpaliInc();
		    mMediaPlayer.start();
		}
	    }
	} catch (IOException e) {
	    Log.i("Audio prijemnik", "Ne mogu da nadjem audio fajl");
	    // A tone that can't be opened gives way, once, to the default alarm tone.
	    String podrazumevana = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString();
	    if (!pesma.equals(podrazumevana)) {
		pesma = podrazumevana;
		playAlarmSound();
	    }
	}
    }

    /**
     * Runs on a Timer thread once a second. The gain climbs by 0.001 up to 0.01, by 0.002 up to
     * 0.1, then by 0.01 until it reaches Dekodiraj(volume). Example: level 4 (0.2) takes about 10
     * + 45 + 10 = 65 seconds. Stopping leaves the player at the last gain and resets
     * trenutnaJacina to 0.
     */
    private void UpaliInc() {
	myTimer = new Timer();
	myTimer.schedule(new TimerTask() {
	    @Override
	    public void run() {
		if (trenutnaJacina < 0.01f) {
		    trenutnaJacina += 0.001f;
		} else if (trenutnaJacina < 0.1f) {
		    trenutnaJacina += 0.002f;
		} else if (trenutnaJacina >= 0.1f) {
		    trenutnaJacina += 0.01f;
		}
		volumeZvonjava = trenutnaJacina;
		if (mMediaPlayer != null) {
		    mMediaPlayer.setVolume(volumeZvonjava, volumeZvonjava);
		}
		if (Dekodiraj(volume) <= trenutnaJacina) {
		    Log.d("Upali inc", "volume zvonjava = trenutna jacina");
			StopirajInc();
			trenutnaJacina = 0;
		}
	    }
	}, 0, 1000);
    }

    private void StopirajInc() {
	if (myTimer != null) {
	    myTimer.cancel();
	    myTimer = null;
	}
    }

    /**
     * The first tick runs at once, so the count is 1 right away; iskljucivanje 4 ends the ring
     * after 240 ticks. With iskljucivanje 0 the count never equals 0, so the ring never ends by
     * itself.
     */
    private void UpaliTajmerGasi() {
	myTimerUgasi = new Timer();
	myTimerUgasi.schedule(new TimerTask() {
	    @Override
	    public void run() {
		brojacSekundi++;
		if (brojacSekundi == iskljucivanje * 60) {
		    Unisti();
		}
	    }
	}, 0, 1000);
    }

    /**
     * Runs on the UI thread via Unisti because the timer thread must not touch the activity;
     * brojacSekundi is still at the limit here, so ZaustaviSignalizaciju also reschedules.
     */
    private Runnable unisti = new Runnable() {

	@Override
	public void run() {
	    StopirajTajmerGasi();
	    ZaustaviSignalizaciju();
	    finish();
	}
    };

    protected void Unisti() {
	runOnUiThread(unisti);

    }

    private void StopirajTajmerGasi() {
	if (myTimerUgasi != null) {
	    myTimerUgasi.cancel();
	    myTimerUgasi = null;
	}
    }
    protected long PokupiVremeZaSnooze() {
	long vreme = 0;
	Bundle b = this.getIntent().getExtras();
	if (b != null)
	{
	    vreme = b.getLong("vremeZaSnooze");
	}
	else
	    vreme = 0;

	return vreme;
    }
    @Override
    public void onBackPressed() {
	// Back press is ignored while the alarm is ringing.
    }

	private void PokupiPodesavanjaLocal() {

		// Called before anything raises the stream volume, so the user's own level is what gets
		// saved.
		AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		podesenaJacina = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);

	}

    /**
     * Maps the stored volume level 0–7 to a player gain between 0 and 1; an unknown level gives
     * 0.5.
     */
    public float Dekodiraj(int volume) {
        float povratna = 0f;
        switch(volume) {
            case 0:
                povratna = 0f;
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
                povratna = 0.2f;
                break;
            case 5:
                povratna = 0.5f;
                break;
            case 6:
                povratna = 0.8f;
                break;
            case 7:
                povratna = 1f;
                break;
            default:
                povratna = 0.5f;
                break;
        }
        return povratna;
    }
    public void UcitajPodesavanja()
    {
	SharedPreferences settings = getSharedPreferences("Podesavnja", MODE_PRIVATE);

	// A missing "Mod" key keeps the current mode, 1.
	mode = settings.getInt("Mod", mode);


    }
}
