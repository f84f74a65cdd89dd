/*
 * Robolectric tests that drive the Settings activity the way a user would: each test clicks a
 * radio or button, works through the dialog it opens, then checks both the value stored in shared
 * preferences and what the screen now shows. setUp builds a fresh activity for each test. The
 * helpers idle the main looper after every action, so posted work finishes before anything is
 * read. The colour tests touch the picker's views at fractions of their size.
 */
package com.welrilia.bedsideclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Context context;
	private SharedPreferences podesavanja;
	private Settings settings;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The assertions read this preference file, so its name must match the one Settings writes
		// to, or every stored value reads back as the default 0.
		podesavanja = context.getSharedPreferences("Podesavnja", Context.MODE_PRIVATE);
		// setup() runs the activity through create, start and resume, so its views exist and
		// accept clicks.
		settings = Robolectric.buildActivity(Settings.class).setup().get();
	}

	/**
	 * Work that clicks and dialogs post to the main looper runs only when the looper is idled, so
	 * every helper calls this before a result is read.
	 */
	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idling first makes sure the dialog opened by the preceding click has been shown, so it is
	 * the latest one returned.
	 */
	private AlertDialog dijalog() {
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * koje is one of the DialogInterface.BUTTON_* constants; the idle afterwards lets the button's
	 * listener and the dialog's dismissal finish before assertions.
	 */
	private void dugme(AlertDialog dijalog, int koje) {
		dijalog.getButton(koje).performClick();
		idle();
	}

	/**
	 * x and y are fractions of the view's size, so 0 is the left or top edge and 1 the right or
	 * bottom edge. Only an ACTION_DOWN is sent, which the picker's touch listeners treat like any
	 * other action. On a view with no size both coordinates become 0.
	 */
	private void dodirni(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * view.getWidth(), y * view.getHeight(), 0));
	}

	@Test
	public void modeAndThemeRadiosChangeTheClock() throws Exception {
		settings.findViewById(R.id.radio12).performClick();
		settings.findViewById(R.id.radioBlack).performClick();
		assertEquals(2, podesavanja.getInt("Mod", 0));
		assertEquals(2, podesavanja.getInt("Tema", 0));

		// Fixing the clock at 15:07 means 12-hour mode must show the hour as "03" with a leading
		// zero.
		Calendar popodne = Calendar.getInstance();
		popodne.set(2026, Calendar.DECEMBER, 16, 15, 7, 30);
		SystemClock.setCurrentTimeMillis(popodne.getTimeInMillis());
		BedsideClockActivity sat = Robolectric.buildActivity(BedsideClockActivity.class).setup().get();
		// Gives the clock activity's time-driven work a moment to come due before the looper is
		// idled.
		Thread.sleep(200);
		idle();
		assertEquals("03", ((TextView) sat.findViewById(R.id.sati)).getText().toString());
		View glavni = ((ViewGroup) sat.findViewById(android.R.id.content)).getChildAt(0);
		// The black theme is checked only through the root view's background being a
		// GradientDrawable.
		assertTrue(glavni.getBackground() instanceof GradientDrawable);
	}

	@Test
	public void pickedColoursAreStoredAndCancelKeepsThem() {
		settings.findViewById(R.id.dugmeBackCarbon).performClick();
		AlertDialog birac = dijalog();
		// Top of the hue strip is red; the top right corner of the square is full colour.
		dodirni(birac.findViewById(R.id.ambilwarna_viewHue), 0.5f, 0f);
		dodirni(birac.findViewById(R.id.ambilwarna_viewSatBri), 1f, 0f);
		dugme(birac, DialogInterface.BUTTON_POSITIVE);
		// Hue 0 from the strip's top, saturation 1 at x=1 and brightness 1 at y=0 give pure red
		// FF0000, and the picker keeps the alpha of the colour it was given, here 0x14.
		assertEquals(0x14FF0000, podesavanja.getInt("BojaPozadine", 0));

		settings.findViewById(R.id.dugmeFontCarbon).performClick();
		birac = dijalog();
		// The bottom of the square is black.
		dodirni(birac.findViewById(R.id.ambilwarna_viewSatBri), 0.5f, 1f);
		dugme(birac, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0xFF000000, podesavanja.getInt("BojaFonta", 0));

		settings.findViewById(R.id.dugmeFontCarbon).performClick();
		birac = dijalog();
		dodirni(birac.findViewById(R.id.ambilwarna_viewSatBri), 1f, 0f);
		// A colour is picked but then cancelled, so the stored font colour must still be the black
		// from before.
		dugme(birac, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0xFF000000, podesavanja.getInt("BojaFonta", 0));
	}

	@Test
	public void directionIsStoredAndTheArrowFollows() {
		settings.findViewById(R.id.dugmeSetAngle).performClick();
		AlertDialog smer = dijalog();
		// The list's third entry is expected to map to TOP_TO_BOTTOM; the arrow is then checked by
		// the drawable resource it was created from.
		smer.getListView().performItemClick(null, 2, 2);
		dugme(smer, DialogInterface.BUTTON_POSITIVE);
		assertEquals(eDirection.TOP_TO_BOTTOM.ordinal(), podesavanja.getInt("Ugao", 0));
		assertEquals(R.drawable.arrow_tb, shadowOf(settings.findViewById(R.id.direction).getBackground()).getCreatedFromResId());
	}

	@Test
	public void screenOnTimeIsStoredAndShown() {
		settings.findViewById(R.id.dugmeVremeDoGasenja).performClick();
		AlertDialog vreme = dijalog();
		// The second entry should store index 1 and show "10 minutes".
		vreme.getListView().performItemClick(null, 1, 1);
		dugme(vreme, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, podesavanja.getInt("VremeSlika", 0));
		assertEquals("10 minutes", ((TextView) settings.findViewById(R.id.textViewVremeDoGasenja)).getText().toString());
	}

	@Test
	public void rateOpensTheStorePage() {
		settings.findViewById(R.id.dugmeSendRate).performClick();
		// Robolectric records started intents instead of launching them; this returns the one the
		// rate button fired.
		Intent market = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.welrilia.bedsideclock", market.getDataString());
	}

	@Test
	public void feedbackMailSendsOnlyAMessage() {
		settings.findViewById(R.id.dugmeSendMail).performClick();
		Intent otvori = shadowOf(settings).getNextStartedActivity();
		assertEquals("com.welrilia.bedsideclock.MAIL", otvori.getAction());
		// Building Mail with the recorded intent stands in for the system opening it.
		Mail mail = Robolectric.buildActivity(Mail.class, otvori).setup().get();

		mail.findViewById(R.id.buttonSend).performClick();
		// An empty message must start nothing and only show the toast.
		assertNull(shadowOf(mail).getNextStartedActivity());
		assertEquals("Please write a message first.", ShadowToast.getTextOfLatestToast());

		((EditText) mail.findViewById(R.id.editTextMessage)).setText("Great clock");
		mail.findViewById(R.id.buttonSend).performClick();
		Intent izbor = shadowOf(mail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, izbor.getAction());
		// The chooser carries the real ACTION_SEND intent in EXTRA_INTENT, so the message and
		// subject are read from there.
		Intent posalji = izbor.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, posalji.getAction());
		assertEquals("Great clock", posalji.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Bedside Clock", posalji.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.isFinishing());
	}
}
