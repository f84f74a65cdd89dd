/*
 * A loop resolves each intent through the package manager and builds that activity with the
 * intent. It idles the looper, prints the texts and saves a picture of the screen. The next step
 * is the first activity that screen started, so the walk follows one path and ends when a screen
 * starts nothing or after ten steps.
 */
package com.welrilia.bedsideclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: plays the device's part. It launches the manifest's LAUNCHER activity, then follows
 * every activity start the way the system does, saving a PNG of each screen under target/screens/
 * and printing the texts it shows. Run with the README's run command; the suite skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class StartApp {

	@Test
	public void start() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		// A device's clock runs on the machine's time, and it has a default alarm tone; Robolectric
		// has neither.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// Code that reads ALARM_ALERT gets this media content URI instead of nothing.
		Settings.System.putString(context.getContentResolver(), Settings.System.ALARM_ALERT,
				Uri.withAppendedPath(android.provider.MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "1").toString());

		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// The cap of ten steps ends the walk if screens keep starting one another in a cycle.
		for (int korak = 0; intent != null && korak < 10; korak++) {
			// Resolution goes through the app's manifest, so both the launcher intent and later
			// intents end at the class the system would pick.
			ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
			Class<? extends Activity> klasa = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			// The intent is passed so that getIntent() inside the activity returns what it would
			// on a device.
			Activity activity = Robolectric.buildActivity(klasa, intent).setup().get();
			// Lets a screen's own timers (the splash's wait, the clock's tick) run once.
			Thread.sleep(1200);
			shadowOf(Looper.getMainLooper()).idle();
			String ime = klasa.getSimpleName();
			System.out.println("== " + ime);
			ispisi(activity.getWindow().getDecorView());
			sacuvaj(activity.getWindow().getDecorView(), ime);
			// Null when the screen started no activity, which ends the loop; only the first
			// started intent is followed.
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	/**
	 * Walks the view tree depth first. An INVISIBLE or GONE view is skipped along with all its
	 * children, so only shown text is printed.
	 */
	private static void ispisi(View view) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				ispisi(((ViewGroup) view).getChildAt(i));
	}

	private static void sacuvaj(View view, String ime) throws Exception {
		File folder = new File("target/screens");
		folder.mkdirs();
		// Uses the laid-out decor view's size, set by the 640x360 dp landscape qualifiers; a view
		// with zero width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// Native graphics mode makes this draw real pixels into the bitmap.
		view.draw(new Canvas(bitmap));
		// The file is named after the activity's simple name, so a second visit to the same screen
		// overwrites its earlier picture.
		try (FileOutputStream out = new FileOutputStream(new File(folder, ime + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  -> target/screens/" + ime + ".png");
	}
}
