/*
 * Follows an alarm from the moment it fires: the receiver that picks a ringing screen, the three
 * ringing screens, the snooze countdown and the boot-time reschedule. setUp makes the default tone
 * playable by the shadow media player. Tests that need a failing source register an exception for
 * that URI. Ringing screens are built through zvoni and destroyed in tearDown. The static
 * brojacSekundi counters of those screens are read or set directly, to reach the auto-off branch
 * without waiting minutes.
 */
package com.welrilia.bedsideclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class IstekoTest {

	/**
	 * Stored as the tone of most rows and set as the device default. Its media info is registered
	 * in setUp so players can prepare it.
	 */
	private static final String TON = "content://media/internal/audio/media/1";

	private Application context;
	private AlarmiDataSource baza;
	/**
	 * Every ringing screen built by zvoni, kept so tearDown can destroy each one.
	 */
	private final List<ActivityController<?>> ekrani = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// A device has a default alarm tone that its player can play.
		Settings.System.putString(context.getContentResolver(), Settings.System.ALARM_ALERT, TON);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(TON)),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		baza = new AlarmiDataSource(context);
		baza.open();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<ScheduledAlarm> alarmi() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/**
	 * Pops the next activity start recorded on the application. Each call consumes one entry, so
	 * tests also call it just to discard starts they don't check.
	 */
	private Intent zapocetaAktivnost() {
		return shadowOf(context).getNextStartedActivity();
	}

	/**
	 * Creates a row with the given id, time, repeat mask and snooze index. The row is active (2),
	 * uses TON at volume 4, and has snooze type 0 (plain screen) and signal type 1 (looping tone).
	 */
	private BazaAlarmi alarm(int id, String vreme, int repeat, int snooze) {
		return baza.createAlarm(vreme, id, repeat, snooze, "Work", TON, 2, 4, 4, 1, 0, 1, 0, "", 0);
	}

	/**
	 * Installs a create hook that collects every MediaPlayer built after this call, so the last
	 * element is always the newest player.
	 */
	private List<MediaPlayer> plejeri() {
		final List<MediaPlayer> plejeri = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				plejeri.add(player);
			}
		});
		return plejeri;
	}

	/**
	 * Builds the given ringing screen for a row with snoozing 0, meaning a first ring, and records
	 * its controller for tearDown.
	 */
	private <T extends Activity> T zvoni(Class<T> klasa, int id) {
		ActivityController<T> ekran = Robolectric.buildActivity(klasa, new Intent().putExtra("idAlarma", id).putExtra("snoozing", 0)).setup();
		ekrani.add(ekran);
		return ekran.get();
	}

	// A screen left ringing would keep its auto-off timer counting into the next test.
	@After
	public void tearDown() {
		// Screens already finished by a click are still taken through pause, stop and destroy.
		for (ActivityController<?> ekran : ekrani)
			ekran.pause().stop().destroy();
	}

	@Test
	public void savedAlarmFiresRingsSnoozesAndIsDismissed() throws Exception {
		// The full path: the editor saves an active 06:15 alarm with snooze index 0 and the
		// scheduled PendingIntent is fired by hand. Snoozing schedules a new entry, which starts
		// the screen again with snoozing 1 when fired. Dismissing that ring clears the snooze flag
		// and, with no repeat days, leaves the row inactive.
		NoviAlarm editor = Robolectric.buildActivity(NoviAlarm.class, new Intent().putExtra("idAlarma", 0)).setup().get();
		editor.findViewById(R.id.dugmeAlarmVreme).performClick();
		idle();
		TimePickerDialog sat = (TimePickerDialog) ShadowDialog.getLatestDialog();
		sat.updateTime(6, 15);
		sat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		editor.findViewById(R.id.dugmeAlarmSnooze).performClick();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		editor.findViewById(R.id.checkBoxAktivnost).performClick();
		editor.findViewById(R.id.buttonPotvrdi).performClick();
		// Discards any start the save recorded, so the next read returns the one caused by firing
		// the alarm.
		zapocetaAktivnost();

		// send() runs the PendingIntent as the alarm manager would at trigger time, and idling
		// delivers the broadcast to its receiver.
		alarmi().get(0).operation.send();
		idle();
		Intent zvono = zapocetaAktivnost();
		assertEquals("com.welrilia.bedsideclock.ISTEKO_ALARM", zvono.getAction());
		AlarmIsteko ekran = Robolectric.buildActivity(AlarmIsteko.class, zvono).setup().get();
		assertEquals("06 : 15", ((TextView) ekran.findViewById(R.id.textViewVremeAlarma1)).getText().toString());
		ekran.findViewById(R.id.buttonOdlozi).performClick();
		assertEquals("com.welrilia.bedsideclock.SNOOZING", zapocetaAktivnost().getAction());

		// After snoozing, the only scheduled entry is the snooze alarm.
		alarmi().get(0).operation.send();
		idle();
		Intent odlozeno = zapocetaAktivnost();
		assertEquals(1, odlozeno.getIntExtra("snoozing", 0));
		ekran = Robolectric.buildActivity(AlarmIsteko.class, odlozeno).setup().get();
		ekran.findViewById(R.id.buttonIskljuci).performClick();
		BazaAlarmi red = baza.getAllAlarms().get(0);
		assertEquals(0, red.getIsSnoozing());
		assertEquals(1, red.getAktivnost());
	}

	@Test
	public void signalTypeDecidesSoundVibrationAndRisingVolume() throws Exception {
		// Signal type is the twelfth createAlarm argument. Type 0 vibrates without any player,
		// type 1 plays the tone looping, and type 3 starts near silence and grows.
		List<MediaPlayer> plejeri = plejeri();
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// 0: vibration only.
		baza.createAlarm("06 : 15", 1, 0, 0, "Work", TON, 2, 4, 4, 1, 0, 0, 0, "", 0);
		AlarmIsteko vibracija = zvoni(AlarmIsteko.class, 1);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertTrue(plejeri.isEmpty());

		// 1: the alarm's tone, looping, at the gain of volume 4.
		baza.createAlarm("06 : 15", 2, 0, 0, "Work", TON, 2, 4, 4, 1, 0, 1, 0, "", 0);
		AlarmIsteko melodija = zvoni(AlarmIsteko.class, 2);
		assertEquals(1, plejeri.size());
		assertEquals(DataSource.toDataSource(context, Uri.parse(TON)), shadowOf(plejeri.get(0)).getDataSource());
		assertTrue(plejeri.get(0).isLooping());
		// 0.2 is the left gain the screen derives from volume 4.
		assertEquals(0.2f, shadowOf(plejeri.get(0)).getLeftVolume(), 0.0001f);

		// 3: rising melody, starting low and growing each second.
		baza.createAlarm("06 : 15", 3, 0, 0, "Work", TON, 2, 4, 4, 1, 0, 3, 0, "", 0);
		// Index 1 is the rising screen's player: type 0 built none and type 1 built index 0.
		AlarmIsteko rastuca = zvoni(AlarmIsteko.class, 3);
		Thread.sleep(100);
		float pocetak = shadowOf(plejeri.get(1)).getLeftVolume();
		assertTrue(pocetak < 0.01f);
		// Real sleeps are needed because the rising volume follows real time; 2.1 s covers at
		// least two one-second steps.
		Thread.sleep(2100);
		assertTrue(shadowOf(plejeri.get(1)).getLeftVolume() > pocetak);

		for (AlarmIsteko ekran : new AlarmIsteko[] { vibracija, melodija, rastuca })
			ekran.findViewById(R.id.buttonIskljuci).performClick();
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void autoOffStopsTheAlarmAndDeactivatesIt() throws Exception {
		// Ringing stops by itself after four minutes, so the test sets the shared counter two
		// seconds short instead of waiting.
		alarm(1, "06 : 15", 0, 0);
		AlarmIsteko ekran = zvoni(AlarmIsteko.class, 1);
		// Four minutes of ringing, all but the last two seconds already gone.
		AlarmIsteko.brojacSekundi = 4 * 60 - 2;
		// The main looper runs the posted stop as soon as it is idled, before the next tick.
		for (int i = 0; i < 50 && !ekran.isFinishing(); i++) {
			// Up to 50 rounds of 100 ms give the ticks five seconds to reach the limit, and the
			// loop exits as soon as the screen finishes.
			Thread.sleep(100);
			idle();
		}
		assertTrue(ekran.isFinishing());
		// Auto-off leaves a one-shot alarm inactive (1), as a dismiss would.
		assertEquals(1, baza.getAllAlarms().get(0).getAktivnost());
	}

	@Test
	public void ringingScreensStopTheSoundAfterTheRingerTurnsToVibrate() {
		// Whether sound plays is decided from the ringer mode at start. Switching to vibrate
		// afterwards must still leave the player released once the alarm is dismissed, for both
		// the balloons and the shake screen.
		List<MediaPlayer> plejeri = plejeri();
		AudioManager zvuk = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Silent 0: the tone plays only because the ringer is normal when the alarm starts.
		baza.createAlarm("06 : 15", 1, 0, 0, "Work", TON, 2, 4, 4, 0, 0, 1, 0, "", 0);
		for (Class<? extends Activity> klasa : Arrays.asList(AlarmIstekoBaloni.class, AlarmIstekoShake.class)) {
			zvuk.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			Activity ekran = zvoni(klasa, 1);
			zvuk.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			ekran.findViewById(R.id.buttonIskljuci).performClick();
			// The newest player belongs to the screen just built, since each start creates one.
			assertEquals(klasa.getSimpleName(), ShadowMediaPlayer.State.END, shadowOf(plejeri.get(plejeri.size() - 1)).getState());
		}
	}

	@Test
	public void ringingScreensReleaseSoundVibrationAndTimersWhenDestroyed() throws Exception {
		// Destroying a screen without dismissing must release its player and stop vibration on all
		// three screens. Signal type 4 is used so that both sound and vibration have been started.
		List<MediaPlayer> plejeri = plejeri();
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Signal type 4: rising melody and vibration.
		baza.createAlarm("06 : 15", 1, 0, 0, "Work", TON, 2, 4, 4, 1, 0, 4, 0, "", 0);
		for (Class<? extends Activity> klasa : Arrays.asList(AlarmIsteko.class, AlarmIstekoBaloni.class, AlarmIstekoShake.class)) {
			Robolectric.buildActivity(klasa, new Intent().putExtra("idAlarma", 1).putExtra("snoozing", 0)).setup().pause().stop().destroy();
			assertEquals(klasa.getSimpleName(), ShadowMediaPlayer.State.END, shadowOf(plejeri.get(plejeri.size() - 1)).getState());
			assertFalse(shadowOf(vibrator).isVibrating());
		}
		// The auto-off counters stay at zero once their screens are gone.
		Thread.sleep(1200);
		// Any counter still ticking after its screen was destroyed would make this sum nonzero
		// after the 1.2 s sleep.
		assertEquals(0, AlarmIsteko.brojacSekundi + AlarmIstekoBaloni.brojacSekundi + AlarmIstekoShake.brojacSekundi);
	}

	@Test
	public void unreadableToneFallsBackToTheDefaultAlarmTone() throws Exception {
		// Row 1's tone has an IOException registered, so its player fails to take that source.
		// Each screen must then fall back to the device default alarm URI, still looping.
		List<MediaPlayer> plejeri = plejeri();
		DataSource podrazumevani = DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
		ShadowMediaPlayer.addMediaInfo(podrazumevani, new ShadowMediaPlayer.MediaInfo(60000, 0));
		String obrisan = "content://media/internal/audio/media/9";
		ShadowMediaPlayer.addException(DataSource.toDataSource(context, Uri.parse(obrisan)), new IOException("deleted"));
		baza.createAlarm("06 : 15", 1, 0, 0, "Work", obrisan, 2, 4, 4, 1, 0, 1, 0, "", 0);
		// With no default alarm tone at all, a row marked as having no tone still opens its screen.
		baza.createAlarm("06 : 15", 2, 0, 0, "Work", "Nije pronaso", 2, 4, 4, 1, 0, 1, 0, "", 0);
		for (Class<? extends Activity> klasa : Arrays.asList(AlarmIsteko.class, AlarmIstekoBaloni.class, AlarmIstekoShake.class)) {
			zvoni(klasa, 1);
			MediaPlayer plejer = plejeri.get(plejeri.size() - 1);
			assertEquals(klasa.getSimpleName(), podrazumevani, shadowOf(plejer).getDataSource());
			assertTrue(plejer.isLooping());
		}
		// Clearing ALARM_ALERT removes the device default, and the URI "null" is made to fail too.
		// Row 2 must still open its screen and show its name Work.
		Settings.System.putString(context.getContentResolver(), Settings.System.ALARM_ALERT, null);
		ShadowMediaPlayer.addException(DataSource.toDataSource(context, Uri.parse("null")), new IOException("none"));
		for (Class<? extends Activity> klasa : Arrays.asList(AlarmIsteko.class, AlarmIstekoBaloni.class, AlarmIstekoShake.class))
			assertEquals("Work", ((TextView) zvoni(klasa, 2).findViewById(R.id.textViewSnoozing)).getText().toString());
	}

	@Test
	public void receiverOpensTheScreenTheSnoozeTypeNames() {
		// snoozeType 0, 1 and 2 pick the plain, balloons and shake screens. Balloons with
		// timeSnooze 6 opens the shake screen instead, and an intent without idAlarma starts
		// nothing.
		String[] ekrani = { "com.welrilia.bedsideclock.ISTEKO_ALARM", "com.welrilia.bedsideclock.ISTEKO_ALARM_BALONI",
				"com.welrilia.bedsideclock.ISTEKO_ALARM_SHAKE" };
		for (int tip = 0; tip < 3; tip++) {
			new JednokratniAlarm().onReceive(context, new Intent().putExtra("idAlarma", 4).putExtra("snoozeType", tip).putExtra("timeSnooze", 1));
			assertEquals(ekrani[tip], zapocetaAktivnost().getAction());
		}
		new JednokratniAlarm().onReceive(context, new Intent().putExtra("idAlarma", 4).putExtra("snoozeType", 1).putExtra("timeSnooze", 6));
		assertEquals(ekrani[2], zapocetaAktivnost().getAction());
		new JednokratniAlarm().onReceive(context, new Intent().putExtra("snoozeType", 0));
		assertNull(zapocetaAktivnost());
	}

	@Test
	public void dismissDeactivatesAOneShotAlarm() {
		// Dismissing a one-shot ring sets state 1 and leaves nothing scheduled.
		alarm(1, "06 : 15", 0, 0);
		zvoni(AlarmIsteko.class, 1).findViewById(R.id.buttonIskljuci).performClick();
		assertEquals(1, baza.getAllAlarms().get(0).getAktivnost());
		assertTrue(alarmi().isEmpty());
	}

	@Test
	public void dismissReschedulesARepeatingAlarmOnTheNextSetWeekday() {
		Calendar danas = Calendar.getInstance();
		// Repeat bit 0 is Monday ... bit 6 Sunday; only the day after tomorrow is set.
		Calendar ocekivano = (Calendar) danas.clone();
		// 06:15 today may or may not have passed, but only the day two days ahead has its bit set,
		// so the next ring is that day at 06:15:00. Milliseconds are left unset, so the check
		// compares whole seconds.
		ocekivano.add(Calendar.DATE, 2);
		ocekivano.set(Calendar.HOUR_OF_DAY, 6);
		ocekivano.set(Calendar.MINUTE, 15);
		ocekivano.set(Calendar.SECOND, 0);
		int dan = (ocekivano.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		alarm(1, "06 : 15", 1 << dan, 0);

		// Dismissing a repeating alarm leaves a single row with id 2, still active and with the
		// same mask. The one scheduled entry uses request code 2.
		zvoni(AlarmIsteko.class, 1).findViewById(R.id.buttonIskljuci).performClick();
		List<BazaAlarmi> redovi = baza.getAllAlarms();
		assertEquals(1, redovi.size());
		assertEquals(2, redovi.get(0).getIdAlarma());
		assertEquals(2, redovi.get(0).getAktivnost());
		assertEquals(1 << dan, redovi.get(0).getRepeat());
		assertEquals(1, alarmi().size());
		assertEquals(2, shadowOf(alarmi().get(0).operation).getRequestCode());
		assertEquals(ocekivano.getTimeInMillis() / 1000, alarmi().get(0).triggerAtTime / 1000);
	}

	@Test
	public void snoozeSchedulesTheSnoozeMarksTheRowAndOpensSnoozing() {
		// Snooze index 1 means 10 minutes, so the trigger lies 600000 ms after pre, with up to 5 s
		// of slack for the test's own run time. The row gets snooze flag 1 and the trigger time in
		// milliseconds stored as a decimal string.
		alarm(1, "06 : 15", 0, 1);
		long pre = System.currentTimeMillis();
		zvoni(AlarmIsteko.class, 1).findViewById(R.id.buttonOdlozi).performClick();

		assertEquals(1, alarmi().size());
		long za = alarmi().get(0).triggerAtTime - pre;
		assertTrue(za >= 10 * 60000 && za < 10 * 60000 + 5000);
		BazaAlarmi red = baza.getAllAlarms().get(0);
		assertEquals(1, red.getIsSnoozing());
		assertEquals(Long.toString(alarmi().get(0).triggerAtTime), red.getSnoozeTime());
		Intent snooze = zapocetaAktivnost();
		assertEquals("com.welrilia.bedsideclock.SNOOZING", snooze.getAction());
		assertEquals(10, snooze.getIntExtra("timeSnooze", 0));
	}

	@Test
	public void balloonsSnoozeOnlyWhenPoppedInOrder() {
		alarm(1, "06 : 15", 0, 0);
		AlarmIstekoBaloni ekran = zvoni(AlarmIstekoBaloni.class, 1);
		// Each balloon is found by the number it displays rather than by its id. Clicking 2 first
		// is rejected and leaves it clickable; then clicking 1 to 6 in order pops each one, and
		// only the sixth snoozes.
		Button[] baloni = new Button[7];
		int[] ids = { R.id.buttonOdlozi1, R.id.buttonOdlozi2, R.id.buttonOdlozi3, R.id.buttonOdlozi4, R.id.buttonOdlozi5, R.id.buttonOdlozi6 };
		for (int id : ids) {
			Button balon = ekran.findViewById(id);
			baloni[Integer.parseInt(balon.getText().toString())] = balon;
		}
		baloni[2].performClick();
		// Two seconds let any work posted by the wrong click run before checking that it had no
		// effect.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(baloni[2].isClickable());
		for (int broj = 1; broj <= 6; broj++) {
			baloni[broj].performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			if (broj < 6)
				assertFalse(ekran.isFinishing());
		}
		assertEquals("com.welrilia.bedsideclock.SNOOZING", shadowOf(ekran).getNextStartedActivity().getAction());
		assertEquals(1, alarmi().size());
	}

	@Test
	public void shakeSnoozes() {
		// The accelerometer must be registered before the screen starts, so the screen finds it.
		// Readings alternate x between +15 and -15.
		Sensor akcelerometar = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		SensorManager senzori = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(senzori).addSensor(akcelerometar);
		alarm(1, "06 : 15", 0, 0);
		AlarmIstekoShake ekran = zvoni(AlarmIstekoShake.class, 1);
		assertEquals("Shake the phone to snooze", ((TextView) ekran.findViewById(R.id.textViewVremeAlarmaFix)).getText().toString());

		// Four direction changes are not yet a shake.
		for (int i = 0; i < 4; i++)
			shadowOf(senzori).sendSensorEventToListeners(SensorEventBuilder.newBuilder(akcelerometar, new float[] { i % 2 == 0 ? 15 : -15, 0, 0 }).build());
		assertNull(shadowOf(ekran).getNextStartedActivity());
		// The fifth reading completes the shake, which snoozes the alarm and sets the row's snooze
		// flag.
		shadowOf(senzori).sendSensorEventToListeners(SensorEventBuilder.newBuilder(akcelerometar, new float[] { 15, 0, 0 }).build());
		assertEquals("com.welrilia.bedsideclock.SNOOZING", shadowOf(ekran).getNextStartedActivity().getAction());
		assertEquals(1, baza.getAllAlarms().get(0).getIsSnoozing());
	}

	@Test
	public void snoozingCountsDownAndDismissClearsTheSnooze() throws Exception {
		alarm(1, "06 : 15", 0, 0);
		zvoni(AlarmIsteko.class, 1).findViewById(R.id.buttonOdlozi).performClick();
		Intent intent = zapocetaAktivnost();
		// Four and a half minutes are left.
		intent.putExtra("vremeZaSnooze", System.currentTimeMillis() + 270500);
		Snoozing ekran = Robolectric.buildActivity(Snoozing.class, intent).setup().get();
		Thread.sleep(100);
		idle();
		assertEquals("04", ((TextView) ekran.findViewById(R.id.textViewSnoozeMinuti)).getText().toString());
		int sekunde = Integer.parseInt(((TextView) ekran.findViewById(R.id.textViewSnoozeSekunde)).getText().toString());
		assertTrue(sekunde >= 28 && sekunde <= 30);
		// A time zone half an hour off UTC shifts no minutes of what is left.
		TimeZone zona = TimeZone.getDefault();
		try {
			// The default time zone is process-wide and is restored in finally. A second screen
			// built from the same intent under this zone must still read 04.
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
			Snoozing indija = Robolectric.buildActivity(Snoozing.class, intent).setup().get();
			Thread.sleep(100);
			idle();
			assertEquals("04", ((TextView) indija.findViewById(R.id.textViewSnoozeMinuti)).getText().toString());
		} finally {
			TimeZone.setDefault(zona);
		}

		// Dismissing from the snooze screen clears the flag and cancels the pending snooze alarm.
		ekran.findViewById(R.id.buttonDismis).performClick();
		assertTrue(ekran.isFinishing());
		assertEquals(0, baza.getAllAlarms().get(0).getIsSnoozing());
		assertTrue(alarmi().isEmpty());
	}

	@Test
	public void bootReschedulesActiveAlarmsAndDeactivatesPastOneShots() {
		// Midnight today has passed: the daily alarm goes to tomorrow, the one-shot is over.
		baza.createAlarm("00 : 00", 1, 127, 0, "Daily", TON, 2, 4, 4, 1, 0, 1, 0, "", 0);
		// The rows are a daily alarm (mask 127, all seven bits) at 00:00, a one-shot at 00:00,
		// both active, and a daily at 12:00 stored inactive (1), which must stay unscheduled.
		baza.createAlarm("00 : 00", 2, 0, 0, "Once", TON, 2, 4, 4, 1, 0, 1, 0, "", 0);
		baza.createAlarm("12 : 00", 3, 127, 0, "Off", TON, 1, 4, 4, 1, 0, 1, 0, "", 0);

		// The broadcast reaches BootReceiver, which starts BootService. The shadow only records
		// that start, so the service is then run by hand through startCommand.
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		Intent servis = shadowOf(context).getNextStartedService();
		assertEquals(BootService.class.getName(), servis.getComponent().getClassName());
		Robolectric.buildService(BootService.class, servis).create().startCommand(0, 1);

		Calendar sutra = Calendar.getInstance();
		sutra.add(Calendar.DATE, 1);
		sutra.set(Calendar.HOUR_OF_DAY, 0);
		sutra.set(Calendar.MINUTE, 0);
		sutra.set(Calendar.SECOND, 0);
		assertEquals(1, alarmi().size());
		assertEquals(1, shadowOf(alarmi().get(0).operation).getRequestCode());
		assertEquals(sutra.getTimeInMillis() / 1000, alarmi().get(0).triggerAtTime / 1000);
		assertEquals(1, baza.pronadjiAlarm(2).getAktivnost());
		// Exactly one notification is present, since one alarm stays active.
		assertEquals(1, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}
}
