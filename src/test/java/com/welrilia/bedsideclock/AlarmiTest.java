/*
 * Drives the alarm list, the alarm editor and their storage through Robolectric. It checks what
 * each screen shows and what it writes to the database, the alarm manager and the notification
 * manager. Each test seeds rows through the data source opened in setUp, then builds activities
 * from intents carrying idAlarma. Dialogs are driven by clicking views, idling the main looper so
 * the dialog is actually shown, and pressing its positive button. The helpers bundle these steps,
 * and their order matters because each one reads whichever dialog was shown last.
 */
package com.welrilia.bedsideclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlarmiTest {

	private Context context;
	private AlarmiDataSource baza;

	/**
	 * Runs before every test, so each test starts with the default tone setting in place and an
	 * open data source. Tests that need no default tone clear the setting themselves.
	 */
	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// A device has a default alarm tone.
		Settings.System.putString(context.getContentResolver(), Settings.System.ALARM_ALERT,
				"content://media/internal/audio/media/1");
		// This one handle is used both to seed rows and to read them back after the screens have
		// saved, so assertions see what the activities wrote.
		baza = new AlarmiDataSource(context);
		baza.open();
	}

	/**
	 * Runs every task queued on the main looper. Dialogs opened by a click, and work posted by
	 * their buttons, only take effect after this.
	 */
	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lists the alarms the shadow alarm manager currently holds. Tests read triggerAtTime and the
	 * request code of each entry's PendingIntent from this list.
	 */
	private List<ScheduledAlarm> alarmi() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/**
	 * Builds the editor through its full lifecycle with the NOVI_ALARM action. idAlarma 0 opens an
	 * empty editor for a new alarm, and any other value is the row id to load, as
	 * editorLoadsStoredAlarm shows with id 3.
	 */
	private NoviAlarm otvoriEditor(int idAlarma) {
		Intent intent = new Intent("com.welrilia.bedsideclock.NOVI_ALARM").putExtra("idAlarma", idAlarma);
		return Robolectric.buildActivity(NoviAlarm.class, intent).setup().get();
	}

	/**
	 * Opens the time dialog, sets hour and minute in 24-hour form and confirms. The first idle is
	 * needed because the dialog only appears once the looper has run; without it getLatestDialog
	 * would return an older dialog or nothing. The second idle lets the editor apply the chosen
	 * time.
	 */
	private void izaberiVreme(NoviAlarm editor, int sat, int minut) {
		editor.findViewById(R.id.dugmeAlarmVreme).performClick();
		idle();
		TimePickerDialog dijalog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dijalog.updateTime(sat, minut);
		dijalog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Saves one active 06:15 alarm through the editor. Ticking the activity checkbox first means
	 * the confirm button saves at once, without the confirmation dialog that an inactive save
	 * gets.
	 */
	private void sacuvajAktivan() {
		NoviAlarm editor = otvoriEditor(0);
		izaberiVreme(editor, 6, 15);
		editor.findViewById(R.id.checkBoxAktivnost).performClick();
		editor.findViewById(R.id.buttonPotvrdi).performClick();
	}

	/**
	 * Presses OK on the alert dialog shown last, then idles so its effects land before the next
	 * assertion. The caller must make sure the intended dialog is the most recent one.
	 */
	private void potvrdi() {
		AlertDialog dijalog = ShadowAlertDialog.getLatestAlertDialog();
		dijalog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Reads the text of a TextView by id, either inside a list row or inside an activity's decor
	 * view.
	 */
	private String tekst(View red, int id) {
		return ((TextView) red.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsRowsAndOpensEditorOrSnoozeScreen() {
		// Row id 1 has repeat mask 5 (bits 0 and 2, Monday and Wednesday) and state 2, which the
		// list draws as active. Row id 2 has state 1, no repeat days, snooze index 1 and snooze
		// flag 1 with a stored snooze time.
		baza.createAlarm("07 : 30", 1, 5, 6, "Work", "", 2, 4, 1, 1, 0, 1, 0, "", 0);
		baza.createAlarm("18 : 45", 2, 0, 1, "Gym", "", 1, 4, 1, 1, 0, 1, 1, "1700000000000", 7);
		// Mod 2 selects 12-hour display, so "07 : 30" is shown as 07:30 AM and "18 : 45" as 06:45
		// PM, without the spaces around the colon.
		context.getSharedPreferences("Podesavnja", Context.MODE_PRIVATE).edit().putInt("Mod", 2).commit();

		Alarmi lista = Robolectric.buildActivity(Alarmi.class).setup().get();
		ListView listView = lista.getListView();
		View prvi = listView.getAdapter().getView(0, null, listView);
		assertEquals("07:30 AM", tekst(prvi, R.id.txtVreme));
		assertEquals("Work", tekst(prvi, R.id.txtNaziv));
		assertEquals("Monday, Wednesday.", tekst(prvi, R.id.txtSnooze));
		assertEquals(R.drawable.alarm, shadowOf(((ImageView) prvi.findViewById(R.id.txtAktivnost)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, prvi.findViewById(R.id.imgSnoozing).getVisibility());
		View drugi = listView.getAdapter().getView(1, null, listView);
		assertEquals("06:45 PM", tekst(drugi, R.id.txtVreme));
		assertEquals("Never", tekst(drugi, R.id.txtSnooze));
		assertEquals(R.drawable.alarm_n, shadowOf(((ImageView) drugi.findViewById(R.id.txtAktivnost)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, drugi.findViewById(R.id.imgSnoozing).getVisibility());

		// Clicking a row that is not snoozing opens the editor with that row's id.
		shadowOf(listView).performItemClick(0);
		Intent editor = shadowOf(lista).getNextStartedActivity();
		assertEquals("com.welrilia.bedsideclock.NOVI_ALARM", editor.getAction());
		assertEquals(1, editor.getIntExtra("idAlarma", 0));
		// Clicking a snoozing row opens the snooze screen instead. idAlarma carries the last
		// createAlarm argument (7), snoozeId carries the row id (2), and timeSnooze is 10 for
		// snooze index 1.
		shadowOf(listView).performItemClick(1);
		Intent snooze = shadowOf(lista).getNextStartedActivity();
		assertEquals("com.welrilia.bedsideclock.SNOOZING", snooze.getAction());
		assertEquals(7, snooze.getIntExtra("idAlarma", 0));
		assertEquals(2, snooze.getIntExtra("snoozeId", 0));
		assertEquals(10, snooze.getIntExtra("timeSnooze", 0));
	}

	@Test
	public void listIn24HourModeShowsStoredTime() {
		baza.createAlarm("07 : 30", 1, 0, 6, "Work", "", 2, 4, 1, 1, 0, 1, 0, "", 0);
		Alarmi lista = Robolectric.buildActivity(Alarmi.class).setup().get();
		ListView listView = lista.getListView();
		assertEquals("07 : 30", tekst(listView.getAdapter().getView(0, null, listView), R.id.txtVreme));
	}

	@Test
	public void newActiveAlarmIsStoredScheduledAndNotified() {
		// Expected trigger time: now minus 30 minutes, cut to the whole minute, then one day
		// later. At 10:05:42 the picker gets 09:35 and the alarm must fire tomorrow at 09:35:00.
		// At 00:10 the picker gets 23:40, and the added day brings the expected trigger back to
		// today at 23:40.
		Calendar ocekivano = Calendar.getInstance();
		ocekivano.add(Calendar.MINUTE, -30);
		ocekivano.set(Calendar.SECOND, 0);
		ocekivano.set(Calendar.MILLISECOND, 0);
		// Half an hour ago has passed today, so the alarm goes to tomorrow.
		ocekivano.add(Calendar.DATE, 1);

		NoviAlarm editor = otvoriEditor(0);
		izaberiVreme(editor, ocekivano.get(Calendar.HOUR_OF_DAY), ocekivano.get(Calendar.MINUTE));
		// Ticking the checkbox marks the new alarm active, so the save schedules it and finishes
		// the editor without a dialog.
		editor.findViewById(R.id.checkBoxAktivnost).performClick();
		editor.findViewById(R.id.buttonPotvrdi).performClick();
		assertTrue(editor.isFinishing());

		List<BazaAlarmi> redovi = baza.getAllAlarms();
		assertEquals(1, redovi.size());
		// The stored row holds state 2, which means active.
		assertEquals(2, redovi.get(0).getAktivnost());
		List<ScheduledAlarm> zakazani = alarmi();
		assertEquals(1, zakazani.size());
		// Both sides are compared in whole seconds, since the scheduled time may carry
		// milliseconds and the expected value has none.
		assertEquals(ocekivano.getTimeInMillis(), zakazani.get(0).triggerAtTime / 1000 * 1000);
		// The request code of the scheduled PendingIntent equals the row id.
		assertEquals(redovi.get(0).getIdAlarma(), shadowOf(zakazani.get(0).operation).getRequestCode());
		// While an active alarm exists, a notification is posted under id 123456.
		// listClearsTheNotificationWhenNoAlarmIsActive checks that same id.
		assertNotNull(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(123456));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Time remaining: "));
	}

	@Test
	public void repeatingAlarmGoesToTheNextSetWeekday() {
		// Expected trigger: 30 minutes from now, on the whole minute, two days ahead. Today's time
		// is still in the future, but today's bit is clear, so the alarm must skip to the one day
		// whose bit is set.
		Calendar ocekivano = Calendar.getInstance();
		ocekivano.add(Calendar.MINUTE, 30);
		ocekivano.set(Calendar.SECOND, 0);
		ocekivano.set(Calendar.MILLISECOND, 0);
		ocekivano.add(Calendar.DATE, 2);
		// Repeat bit 0 is Monday ... bit 6 Sunday.
		int dan = (ocekivano.get(Calendar.DAY_OF_WEEK) + 5) % 7;

		NoviAlarm editor = otvoriEditor(0);
		izaberiVreme(editor, ocekivano.get(Calendar.HOUR_OF_DAY), ocekivano.get(Calendar.MINUTE));
		editor.findViewById(R.id.dugmeAlarmRepeat).performClick();
		idle();
		// Clicking list item dan toggles that day in the repeat dialog, and potvrdi then presses
		// OK to keep it.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, dan, dan);
		potvrdi();
		editor.findViewById(R.id.checkBoxAktivnost).performClick();
		editor.findViewById(R.id.buttonPotvrdi).performClick();

		// Repeat is stored as a bit mask with only the toggled day set.
		assertEquals(1 << dan, baza.getAllAlarms().get(0).getRepeat());
		assertEquals(ocekivano.getTimeInMillis(), alarmi().get(0).triggerAtTime / 1000 * 1000);
	}

	@Test
	public void inactiveAlarmIsStoredAfterConfirmWithoutScheduling() {
		// Without the activity checkbox, confirming first asks for approval. Nothing is stored
		// until OK is pressed, and then the row is saved with state 1 and nothing is scheduled.
		NoviAlarm editor = otvoriEditor(0);
		izaberiVreme(editor, 6, 15);
		editor.findViewById(R.id.buttonPotvrdi).performClick();
		idle();
		assertEquals(0, baza.getAllAlarms().size());
		potvrdi();

		List<BazaAlarmi> redovi = baza.getAllAlarms();
		assertEquals(1, redovi.size());
		// The stored time is a two-digit hour and minute with spaces around the colon.
		assertEquals("06 : 15", redovi.get(0).getIme());
		assertEquals(1, redovi.get(0).getAktivnost());
		assertTrue(alarmi().isEmpty());
	}

	@Test
	public void editorLoadsStoredAlarm() {
		// Row id 3 has repeat mask 5, snooze index 2, state 2, snooze type 1 and signal type 4.
		// The assertions below show the text the editor derives from each of these values.
		baza.createAlarm("21 : 05", 3, 5, 2, "Pills", "content://media/internal/audio/media/1", 2, 9, 3, 2, 1, 4, 0, "", 0);
		NoviAlarm editor = otvoriEditor(3);
		assertEquals("21 : 05", tekst(editor.getWindow().getDecorView(), R.id.textViewVremeAlarma));
		assertEquals("Monday, Wednesday.", tekst(editor.getWindow().getDecorView(), R.id.textViewRepeat));
		// Snooze index 2 is shown as 15 minutes; elsewhere, index 1 gives 10.
		assertEquals("15 minutes", tekst(editor.getWindow().getDecorView(), R.id.textViewSnooze));
		assertEquals("Pills", tekst(editor.getWindow().getDecorView(), R.id.textViewNazivAlarma));
		assertEquals("Active", tekst(editor.getWindow().getDecorView(), R.id.textViewAktivnost));
		assertEquals("Balloons", tekst(editor.getWindow().getDecorView(), R.id.textViewSnoozeType));
		assertEquals("Rising melody and vibration", tekst(editor.getWindow().getDecorView(), R.id.textViewSignalizacijaType));
		assertEquals("3", tekst(editor.getWindow().getDecorView(), R.id.textViewJacinaZvuka));
		assertTrue(((android.widget.RadioButton) editor.findViewById(R.id.radioSilentNo)).isChecked());
		// The delete button is visible when an existing row is being edited.
		assertEquals(View.VISIBLE, editor.findViewById(R.id.buttonObrisi).getVisibility());
		// OK on the repeat dialog with no day toggled keeps the stored days.
		editor.findViewById(R.id.dugmeAlarmRepeat).performClick();
		idle();
		potvrdi();
		assertEquals("Monday, Wednesday.", tekst(editor.getWindow().getDecorView(), R.id.textViewRepeat));
	}

	@Test
	public void ringtoneFromThePickerIsSavedAndVolumeIsPreviewed() {
		// The create hook captures every MediaPlayer the editor builds, so the test can reach the
		// preview player. Registering the default alarm URI as playable lets that preview start.
		final List<MediaPlayer> plejeri = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				plejeri.add(player);
			}
		});
		Uri podrazumevani = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, podrazumevani), new ShadowMediaPlayer.MediaInfo(5000, 0));
		// The editor opens on a device with no default alarm tone.
		Settings.System.putString(context.getContentResolver(), Settings.System.ALARM_ALERT, null);
		NoviAlarm editor = otvoriEditor(0);

		SeekBar jacina = editor.findViewById(R.id.seekBar1);
		// A press and release at the right edge drives the slider to its maximum through touch
		// handling. The test expects this to start a preview player and show the value.
		jacina.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, jacina.getWidth() - 1, jacina.getHeight() / 2f, 0));
		jacina.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, jacina.getWidth() - 1, jacina.getHeight() / 2f, 0));
		assertEquals(Integer.toString(jacina.getMax()), tekst(editor.getWindow().getDecorView(), R.id.textViewJacinaZvuka));
		MediaPlayer pregled = plejeri.get(plejeri.size() - 1);
		assertTrue(pregled.isPlaying());
		// The stop button must release the preview player, which leaves it in the END state.
		editor.findViewById(R.id.dugmeAlarmVolumeStop).performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(pregled).getState());

		editor.findViewById(R.id.dugmeAlarmRingtone).performClick();
		Intent birac = shadowOf(editor).getNextStartedActivity();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, birac.getAction());
		// A picker that returns OK with no tone leaves the editor open.
		shadowOf(editor).receiveResult(birac, Activity.RESULT_OK, new Intent());
		// This second result carries a tone URI, which the editor keeps and stores on save.
		shadowOf(editor).receiveResult(birac, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/internal/audio/media/7")));
		// A time is chosen before confirming. The alarm is saved inactive, so potvrdi answers the
		// confirmation dialog.
		izaberiVreme(editor, 6, 15);
		editor.findViewById(R.id.buttonPotvrdi).performClick();
		potvrdi();
		BazaAlarmi red = baza.getAllAlarms().get(0);
		assertEquals("content://media/internal/audio/media/7", red.getRingtone());
		assertEquals(jacina.getMax(), red.getVolume());
	}

	@Test
	public void listClearsTheNotificationWhenNoAlarmIsActive() {
		// Each fresh list screen posts notification 123456 while an active alarm exists and
		// removes it once none is left.
		sacuvajAktivan();
		NotificationManager obavestenja = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Robolectric.buildActivity(Alarmi.class).setup();
		assertNotNull(shadowOf(obavestenja).getNotification(123456));

		NoviAlarm editor = otvoriEditor(baza.getAllAlarms().get(0).getIdAlarma());
		// The checkbox toggles, so clicking it on the active row makes the row inactive, and that
		// save then needs the OK.
		editor.findViewById(R.id.checkBoxAktivnost).performClick();
		editor.findViewById(R.id.buttonPotvrdi).performClick();
		potvrdi();
		Robolectric.buildActivity(Alarmi.class).setup();
		assertNull(shadowOf(obavestenja).getNotification(123456));
	}

	@Test
	public void deleteCancelsTheAlarmAndRemovesTheRow() {
		// Deleting through the editor must remove the row and cancel the scheduled entry. The
		// editor finishes at once, with no confirmation dialog.
		sacuvajAktivan();
		int id = baza.getAllAlarms().get(0).getIdAlarma();
		assertEquals(1, alarmi().size());

		NoviAlarm editor = otvoriEditor(id);
		editor.findViewById(R.id.buttonObrisi).performClick();
		assertTrue(editor.isFinishing());
		assertTrue(baza.getAllAlarms().isEmpty());
		assertTrue(alarmi().isEmpty());
	}
}
