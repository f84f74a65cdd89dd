/*
 * Checks the bedside clock screen and the splash that opens it, with the system clock pinned in
 * setUp so hour, date and weekday are predictable. Each clock test stores the Mod preference (1
 * for 24-hour, 2 for 12-hour) before building the activity. It then waits and idles so the first
 * clock update has landed. Labels count as lit or dimmed by their text color, compared with PUNA
 * and PRIGUSENA. Other tests cover the screen timeout the clock sets and restores, the dimming
 * mask slider, the navigation buttons and the controls that hide after inactivity.
 */
package com.welrilia.bedsideclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ClockTest {

	/**
	 * PUNA is the expected text color of a lit label and PRIGUSENA that of a dimmed one.
	 */
	private static final int PUNA = 0xFFD5D4D5;
	private static final int PRIGUSENA = 0x14D5D4D5;

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Wednesday 16 December 2026, 15:07.
		Calendar sreda = Calendar.getInstance();
		// Pinning the clock makes the expected hour 15, minute 07, day 16 and weekday Wednesday
		// hold in every test. The 30 seconds leave half a minute before the shown minute could
		// change.
		sreda.set(2026, Calendar.DECEMBER, 16, 15, 7, 30);
		SystemClock.setCurrentTimeMillis(sreda.getTimeInMillis());
	}

	/**
	 * Storing Mod before the build matters because the activity reads it as it starts. The
	 * real-time sleep gives the clock's timer a chance to fire, and idling runs whatever the timer
	 * posted to the main thread.
	 */
	private BedsideClockActivity pokreni(int mod) throws Exception {
		context.getSharedPreferences("Podesavnja", Context.MODE_PRIVATE).edit().putInt("Mod", mod).commit();
		BedsideClockActivity sat = Robolectric.buildActivity(BedsideClockActivity.class).setup().get();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		return sat;
	}

	/**
	 * Returns the current text color of a label, which is how lit and dimmed states are told
	 * apart.
	 */
	private int boja(BedsideClockActivity sat, int id) {
		return ((TextView) sat.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void splashStartsTheClockAndFinishes() throws Exception {
		// The splash waits in real time before opening the clock, hence the 1.5 s sleep followed
		// by an idle before the started intent is read.
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.welrilia.bedsideclock.SAT", shadowOf(splash).getNextStartedActivity().getAction());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void clockShows24HourTimeDateAndToday() throws Exception {
		// At 15:07 in 24-hour mode, the hour reads 15 and the minute 07, and only Wednesday's
		// label is lit.
		BedsideClockActivity sat = pokreni(1);
		assertEquals("15", ((TextView) sat.findViewById(R.id.sati)).getText().toString());
		assertEquals("07", ((TextView) sat.findViewById(R.id.minuti)).getText().toString());
		assertEquals("16", ((TextView) sat.findViewById(R.id.dan)).getText().toString());
		assertEquals("December", ((TextView) sat.findViewById(R.id.mesec)).getText().toString());
		assertEquals(PUNA, boja(sat, R.id.sre));
		for (int dan : new int[] { R.id.pon, R.id.uto, R.id.cet, R.id.pet, R.id.sub, R.id.ned })
			assertEquals(PRIGUSENA, boja(sat, dan));
		// AM and PM stay dimmed in 24-hour mode.
		assertEquals(PRIGUSENA, boja(sat, R.id.pm));
	}

	@Test
	public void clockShows12HourTimeWithPmLit() throws Exception {
		BedsideClockActivity sat = pokreni(2);
		// In 12-hour mode the hour 15 becomes 03, zero-padded, and PM is lit while AM stays
		// dimmed.
		assertEquals("03", ((TextView) sat.findViewById(R.id.sati)).getText().toString());
		assertEquals("07", ((TextView) sat.findViewById(R.id.minuti)).getText().toString());
		assertEquals(PUNA, boja(sat, R.id.pm));
		assertEquals(PRIGUSENA, boja(sat, R.id.am));
	}

	@Test
	public void twelveHourMarkersDoNotDependOnTheLocale() throws Exception {
		// The default locale is process-wide, so it is restored in finally even when an assertion
		// fails.
		Locale jezik = Locale.getDefault();
		try {
			// Serbian day periods are "пре подне" and "по подне".
			Locale.setDefault(new Locale("sr"));
			assertEquals(PUNA, boja(pokreni(2), R.id.pm));
			// 18:45 converts to 06:45 PM with the English markers, whatever the default locale is.
			assertEquals("06:45 PM", new KonvertorAMPM(18, 45).KonvertujVremeUAMPM());
		} finally {
			Locale.setDefault(jezik);
		}
	}

	@Test
	public void bellIsLitOnlyWhileAnAlarmIsActive() throws Exception {
		// With no rows the bell is dimmed. A row with state 1 still leaves it dimmed, and it
		// lights only once a row with state 2 exists. Each pokreni builds a fresh activity, so
		// each one reads the rows present at that moment.
		assertEquals(PRIGUSENA, boja(pokreni(1), R.id.zvonce));

		AlarmiDataSource baza = new AlarmiDataSource(context);
		baza.open();
		baza.createAlarm("07 : 30", 1, 0, 6, "Alarm", "", 1, 4, 1, 1, 0, 1, 0, "", 0);
		baza.close();
		assertEquals(PRIGUSENA, boja(pokreni(1), R.id.zvonce));

		baza.open();
		baza.createAlarm("08 : 00", 2, 0, 6, "Alarm", "", 2, 4, 1, 1, 0, 1, 0, "", 0);
		baza.close();
		assertEquals(PUNA, boja(pokreni(1), R.id.zvonce));
	}

	@Test
	public void screenTimeoutFollowsVremeSlikaAndIsRestored() {
		// Starts from a 30 s system timeout. VremeSlika 2 makes the clock set 900000 ms while it
		// runs, and destroying the activity puts the earlier 30000 back.
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
		context.getSharedPreferences("Podesavnja", Context.MODE_PRIVATE).edit().putInt("VremeSlika", 2).commit();
		ActivityController<BedsideClockActivity> c = Robolectric.buildActivity(BedsideClockActivity.class).setup();
		assertEquals(900000, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
		c.pause().stop().destroy();
		assertEquals(30000, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
	}

	@Test
	public void controlsDimTheClockAndOpenScreens() throws Exception {
		BedsideClockActivity sat = pokreni(1);
		// A press and release at the slider's middle gives a nonzero progress p. The mask over the
		// clock becomes Color.argb(p, 0, 0, 0), and the same int is saved under MaskaSlider.
		SeekBar slider = sat.findViewById(R.id.osvetljaj);
		float x = slider.getWidth() / 2f, y = slider.getHeight() / 2f;
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		int alfa = slider.getProgress();
		assertTrue(alfa > 0);
		assertEquals(Color.argb(alfa, 0, 0, 0), ((ColorDrawable) sat.findViewById(R.id.maska).getBackground()).getColor());
		assertEquals(Color.argb(alfa, 0, 0, 0), context.getSharedPreferences("Podesavnja", Context.MODE_PRIVATE).getInt("MaskaSlider", 0));

		// dugme2 opens the alarm list, dugme_info opens the info screen, and power finishes the
		// clock.
		sat.findViewById(R.id.dugme2).performClick();
		assertEquals("com.welrilia.bedsideclock.ALARMI", shadowOf(sat).getNextStartedActivity().getAction());
		sat.findViewById(R.id.dugme_info).performClick();
		assertEquals("com.welrilia.bedsideclock.OPIS", shadowOf(sat).getNextStartedActivity().getAction());
		sat.findViewById(R.id.power).performClick();
		assertTrue(sat.isFinishing());
	}

	@Test
	public void touchShowsHiddenControlsAgain() throws Exception {
		BedsideClockActivity sat = pokreni(1);
		View dugme = sat.findViewById(R.id.dugme1);
		// The controls hide themselves 10 s after the last touch; a click on them then does nothing.
		Thread.sleep(10500);
		// idleFor moves the looper's clock ahead so the posted hide step runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		dugme.performClick();
		assertNull(shadowOf(sat).getNextStartedActivity());

		// The touch goes to the root view of the content, as a tap anywhere on the screen would.
		// It brings the controls back, so dugme1 then opens settings.
		View ekran = ((ViewGroup) sat.findViewById(android.R.id.content)).getChildAt(0);
		ekran.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		dugme.performClick();
		assertEquals("com.welrilia.bedsideclock.SETTINGS", shadowOf(sat).getNextStartedActivity().getAction());
	}
}
