/*
 * Runs a full-screen bedside clock: each resume loads saved look settings from SharedPreferences,
 * rebuilds the view tree, colours it by theme, and starts a 500 ms timer that blinks the colon and
 * redraws hours and minutes. A touch brings back the control buttons and the ad banner; separate
 * one-shot timers hide them again after 10 s and 120 s, with animation listeners keeping the
 * visible and busy flags in step. While open, the activity replaces the system screen-off timeout
 * with one picked from settings and writes back the value it read in onCreate when destroyed.
 * Timer threads never touch views directly; every UI change is posted through runOnUiThread.
 */
package com.welrilia.bedsideclock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as the touch listener of the root layout in Inicijalizuj, so any touch on the screen
 * reaches onTouch.
 */
public class BedsideClockActivity extends Activity implements OnTouchListener
{
	private Button settings;
	private Button alarm;
	private Button power;
	private Button info;

	/**
	 * Each animation is its own instance, so the listener on one (for example the ad exit) never
	 * fires for another, even when two are loaded from the same resource.
	 */
	private Animation animScale;
	private Animation animIzlaz;
	private Animation animUlaz;
	private Animation animInfoIzlaz;
	private Animation animInfoUlaz;
	private Animation animUlazReklama;
	private Animation animIzlazReklama;
	
	GregorianCalendar calendar;

	RelativeLayout reklama;
	RelativeLayout glavni;
	RelativeLayout pozadinaCifre;
	LinearLayout kontrole;
	RelativeLayout maskaBoja;
	RelativeLayout maska;

	SeekBar mSeekBar;
	TextView mProgressText;
	TextView mTrackingText;

	TextView tvSati;
	TextView tvMinuti;
	TextView tvPon;
	TextView tvUto;
	TextView tvSre;
	TextView tvCet;
	TextView tvPet;
	TextView tvSub;
	TextView tvNed;
	TextView tvAm;
	TextView tvPm;
	TextView tvZvonce;
	TextView tvGodina;
	TextView tvMesec;
	TextView tvDan;
	TextView tvDvotacka;

	Drawable sl;
	Drawable sl1;
	Drawable sl2;

	Drawable dug1;
	Drawable dug2;
	Drawable dug3;

	private String font = "fonts/Digital.ttf";
	private int bojaFonta = Color.argb(255, 213, 212, 213);
	/**
	 * Shadow blur radii, read from integer resources in onCreate; senka is used for lit labels in
	 * theme 2 and senkaMala for dimmed ones.
	 */
	private int senka = 0;
	private int senkaMala = 0;
	private int bojaPozadine = Color.argb(0, 0, 0, 0);
	private int bojaFontaBlack = Color.argb(255, 213, 212, 213);
	private int bojaStartBlack = Color.rgb(0, 0, 0);
	private int bojaMiddleBlack = Color.rgb(0, 0, 0);
	private int bojaEndBlack = Color.rgb(0, 0, 0);
	private int ugaoGradient = 90;
	/**
	 * Theme selector: SetujTemu and the Postavi methods handle only 1 and 2; any other value
	 * leaves the freshly inflated layout uncoloured.
	 */
	private int tema = 1;
	/**
	 * Clock mode: 1 formats hours with "HH" (00 to 23), 2 with "hh" (01 to 12) and also lights the
	 * AM or PM label.
	 */
	private int mode = 1;
	/**
	 * Dimming mask colour; only its alpha matters, as it is both the seek bar position and the
	 * black overlay drawn over the clock.
	 */
	private int bojaMaskaSlider = Color.argb(0, 0, 0, 0);
	/**
	 * Index 0 to 6 into the screen-timeout table in DajVremeZaEkran.
	 */
	private int vremeSlika = 0;

	/**
	 * Each timer is either null or scheduled; the matching Stopiraj method cancels it and sets it
	 * back to null, so starting after stopping never leaves two live.
	 */
	private Timer myTimerUgasi = null;
	private Timer myTimerOdbrojavanje = null;
	private Timer myTimerReklama = null;
	private Timer myTimerVreme = null;

	private int opacity = 255;
	/**
	 * Screen-off timeout read in onCreate before this activity changes it, written back in
	 * onDestroy.
	 */
	private int defoultTimeOut = 0;

	/**
	 * True once the enter animation has ended, false once the exit animation has ended; the
	 * buttons and the brightness mask only react while it is true.
	 */
	private boolean ikoneVidljive = true;
	private boolean reklamaVidljiva = true;

	/**
	 * Set while the icon enter animation runs so further touches do not restart it; cleared by the
	 * enter and exit listeners. akcijaRek plays the same role for the ad banner.
	 */
	private boolean akcija = false;
	private boolean akcijaRek = false;

	/**
	 * Colon state flipped on every clock tick, so at 500 ms per tick the colon shows for half a
	 * second and hides for half a second.
	 */
	Boolean upaljena = true;

	/**
	 * Current time source; each refresh calls setToNow and copies its fields into calendar before
	 * formatting.
	 */
	Time now = new Time(Time.getCurrentTimezone());
	
	private int prikazaoReklamu = 0;
	
	/**
	 * Format patterns for the date and time labels; mojFormatAMPM uses Locale.ENGLISH so its text
	 * can be compared with the literals "AM" and "PM".
	 */
	SimpleDateFormat mojFormatDan = new SimpleDateFormat("dd");
	SimpleDateFormat mojFormatGodina = new SimpleDateFormat(" yyyy");
	SimpleDateFormat mojFormatSati = new SimpleDateFormat("HH");
	SimpleDateFormat mojFormatSatiAmPm = new SimpleDateFormat("hh");
	SimpleDateFormat mojFormatMinuti = new SimpleDateFormat("mm");
	SimpleDateFormat mojFormatSekunde = new SimpleDateFormat("ss");
	SimpleDateFormat mojFormatAMPM = new SimpleDateFormat("aa", Locale.ENGLISH);
	SimpleDateFormat mojFormatMesec = new SimpleDateFormat("MMMMMMMMMMMMMM");
	SimpleDateFormat mojFormatDanUN = new SimpleDateFormat("EEEEEEEEEEEEEE");
	String sSati = "00";
	String sMinuti = "00";
	String sSekunde = "00";

	/**
	 * Fallback used by DajVremeEkran when the setting is absent, then overwritten with the chosen
	 * timeout by SetujVremeEkran.
	 */
	private int DELAY = 60000;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before any call to SetujVremeEkran, or the value saved for restore would
		// already be this activity's own timeout.
		DajVremeEkran();
		UcitajPodesavanja();
		UpisiUPodesavanja();
		UpisiUPodesavanjaReklama();
		UcitajPodesavanjaReklama();
		
		UpisiUPodesavanjaReklama();
		
		Resources res = getResources();

		// Values from the integer resources replace the zero initialisers before onResume first
		// applies a theme.
		senka = res.getInteger(R.integer.senka);  
		senkaMala = res.getInteger(R.integer.senka_mala);   


		// Copied from now on every refresh, then used for the DAY_OF_WEEK, MONTH and HOUR fields
		// and for formatting.
		calendar = new GregorianCalendar();

		now.setToNow();

	}

	/**
	 * Only starts the exit animations; ikoneVidljive becomes false in the animIzlaz listener once
	 * the animation ends.
	 */
	private Runnable sakrijIkone = new Runnable()
	{
		public void run()
		{
			kontrole.startAnimation(animIzlaz);
			info.startAnimation(animInfoIzlaz);
		}
	};
	
	/**
	 * Plays the banner exit animation and at the same time marks the AdView GONE and disabled.
	 */
	private Runnable izbaciReklamu = new Runnable()
	{
		public void run()
		{
			reklama.startAnimation(animIzlazReklama);
			
			hideAd();
		}
	};
	
	/**
	 * Looks up the AdView in the current layout, so it acts on whichever view tree Inicijalizuj
	 * last inflated.
	 */
	private void hideAd()
	{
	      Log.d("Reklame", "Uklanjam");
	      
	      final AdView adLayout =  (AdView) findViewById(R.id.adView);
	      
	      runOnUiThread(new Runnable()
	      {
	         public void run() 
	         {
	        	 adLayout.setEnabled(false);
	        	 adLayout.setVisibility(View.GONE);
	         }
	      });
	}
	
	/**
	 * Each call builds a fresh AdRequest and loads a new ad into the banner, after making it
	 * visible and enabled again.
	 */
	private void showAd()
	{
		Log.d("Reklame", "Prikazujem");
	      
	      final AdView adLayout =  (AdView) findViewById(R.id.adView);
	      
	      runOnUiThread(new Runnable()
	      {
	         public void run() 
	         {
	        	 
	        	 adLayout.setEnabled(true);
	        	 adLayout.setVisibility(View.VISIBLE);
	        	 
	        	 AdRequest adRequest = new AdRequest.Builder().build();
	        	
	        	 adLayout.loadAd(adRequest);
	         }
	      });
	}
	
	/**
	 * Writes the chosen timeout into the system SCREEN_OFF_TIMEOUT setting, which affects the
	 * whole device until SetujVremeEkranNaPocetno writes the old value back.
	 */
	private void SetujVremeEkran()
	{
		DELAY = DajVremeZaEkran();
		
		android.provider.Settings.System.putInt(getContentResolver(), 
				android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 
				DELAY);
		
		Log.d("Slika", "Setujem vreme na: " + Integer.toString(DELAY));
	}
	
	/**
	 * Reads the device's current screen-off timeout, falling back to DELAY (60000 ms at this
	 * point) when the setting is missing.
	 */
	private void DajVremeEkran()
	{
		defoultTimeOut = android.provider.Settings.System.getInt(getContentResolver(), 
				android.provider.Settings.System.SCREEN_OFF_TIMEOUT, DELAY);
		
		Log.d("Slika", "Preuzimam postavljeno vreme: " + Integer.toString(defoultTimeOut));
	}
	
	private void SetujVremeEkranNaPocetno()
	{
		android.provider.Settings.System.putInt(getContentResolver(), 
				android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 
				defoultTimeOut);
		
		Log.d("Slika", "Setujem vreme na pocetno: " + Integer.toString(defoultTimeOut));
	}
	
	/**
	 * Maps vremeSlika to milliseconds in five-minute steps: for example 2 gives 60000 * 15 =
	 * 900000 ms. Any value outside 0 to 6 matches no case and returns 0.
	 */
	private int DajVremeZaEkran()
	{
		int vremeZaGasenje = 0;
		switch (vremeSlika)
		{
		case 0:
	     vremeZaGasenje = (60000 *5) ;
		break;
		case 1:
	     vremeZaGasenje = (60000 *10) ;
		break;
		case 2:
	     vremeZaGasenje = (60000 *15) ;
		break;
			case 3:
	     vremeZaGasenje = (60000*20) ;
		break;
		case 4:
	     vremeZaGasenje = (60000 * 25) ;
		break;
		case 5:
	     vremeZaGasenje =(60000 * 30) ;
		break;
		case 6:
	     // Index 6 stores -1 in the system setting instead of a duration.
	     vremeZaGasenje = (-1) ;
		break;
		}
		
		return vremeZaGasenje;
	}

	/**
	 * Only ACTION_DOWN starts the show logic; returning true consumes every event so the gesture
	 * keeps arriving here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		final int action = event.getAction();

		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			PrikaziIkone();
			PrikaziReklamu();
			
			break;
		}

		return true;
	}

	/**
	 * If the icons are hidden and no animation is running, plays the enter animations; if they are
	 * already visible, only restarts the 10 s hide countdown. While an animation runs the touch is
	 * ignored.
	 */
	public void PrikaziIkone()
	{
		if (!akcija)
		{
			if (!ikoneVidljive)
			{
				kontrole.startAnimation(animUlaz);
				info.startAnimation(animInfoUlaz);
				akcija = true;
			}
			else if (ikoneVidljive)
			{
				StartujTajmerOdbrojavanje();
			}
		}
	}
	
	/**
	 * Same pattern as PrikaziIkone for the banner: hidden means animate in and load a new ad,
	 * visible means restart the 120 s countdown.
	 */
	public void PrikaziReklamu()
	{
		if (!akcijaRek)
		{
			if (!reklamaVidljiva)
			{
				reklama.startAnimation(animUlazReklama);
				showAd();
				akcijaRek = true;
			}
			else if (reklamaVidljiva)
			{
				StartujTajmerReklama();
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Puts back the timeout read in onCreate; this also runs after the power button calls
		// finish.
		SetujVremeEkranNaPocetno();
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		Window window = getWindow();
		// Requests a 32-bit window surface so the gradient background and translucent masks are
		// drawn with 8 bits per channel.
		window.setFormat(PixelFormat.RGBA_8888);
	}

	/**
	 * Order matters: settings are loaded before SetujTemu uses them, SetujTemu inflates the views
	 * that the Postavi methods colour, and the clock timer starts last, once tvSati, tvMinuti and
	 * tvDvotacka exist.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		UcitajPodesavanja();
		SetujTemu();
		PostaviDanUN();
		PostaviAMPM();
		PostaviZvonce();
		PrikaziIkone();
		PrikaziReklamu();
		SetujVremeEkran();
		StartujTajmerVreme();
	}

	@Override
	protected void onPause()
	{
		// All four timers are cancelled so no task posts work to the UI while the activity is in
		// the background; onResume starts them again.
		super.onPause();
		StopirajTajmerVreme();
		StopirajTajmer();
		StopirajTajmerOdbrojavanje();
		// PrikaziReklamu restarts the ad countdown on resume.
		StopirajTajmerReklama();
	}


	/**
	 * Timer tasks run on the Timer's own thread, so SakrijIkone posts the hide animations to the
	 * UI thread. Any earlier countdown is cancelled first, so only one pending hide exists.
	 */
	private void StartujTajmerOdbrojavanje()
	{

		if (ikoneVidljive)
		{
			StopirajTajmerOdbrojavanje();

			myTimerOdbrojavanje = new Timer();
			// 10000 ms after the last touch the hide task runs on the timer thread.
			myTimerOdbrojavanje.schedule(new TimerTask()
			{

				@Override
				public void run()
				{
					SakrijIkone();
				}

			}, 10000);
		}
	}
	
	private void StartujTajmerReklama()
	{

		if (reklamaVidljiva)
		{
			StopirajTajmerReklama();

			myTimerReklama = new Timer();
			// The banner stays 120000 ms, two minutes, after the last touch or after its enter
			// animation ends.
			myTimerReklama.schedule(new TimerTask()
			{

				@Override
				public void run()
				{
					IzbaciReklamu();
				}

			}, 120000);
		}
	}
	
	/**
	 * First tick at once, then every 500 ms; it creates a new Timer without cancelling the old
	 * one, so it relies on onPause having stopped the previous one.
	 */
	private void StartujTajmerVreme()
	{
		myTimerVreme = new Timer();
		myTimerVreme.schedule(new TimerTask()
		{

			@Override
			public void run()
			{
				PreuzmiVreme();
			}

		}, 0, 500);
	}


	private void StopirajTajmer()
	{
		if (myTimerUgasi != null)
		{
			myTimerUgasi.cancel();
			myTimerUgasi = null;
		}
	}

	private void StopirajTajmerOdbrojavanje()
	{
		if (myTimerOdbrojavanje != null)
		{
			myTimerOdbrojavanje.cancel();
			myTimerOdbrojavanje = null;
		}
	}
	
	private void StopirajTajmerReklama()
	{
		if (myTimerReklama != null)
		{
			myTimerReklama.cancel();
			myTimerReklama = null;
		}
	}
	
	private void StopirajTajmerVreme()
	{
		if (myTimerVreme != null)
		{
			myTimerVreme.cancel();
			myTimerVreme = null;
		}
	}


	/**
	 * Called from the timer thread; runOnUiThread moves the animation start onto the UI thread.
	 */
	private void SakrijIkone()
	{
		this.runOnUiThread(sakrijIkone);
	}
	
	private void IzbaciReklamu()
	{
		this.runOnUiThread(izbaciReklamu);
	}

	private void PreuzmiVreme()
	{
		this.runOnUiThread(dajVreme);
	}

	/**
	 * Runs on the UI thread for each tick: toggles the colon, reloads the current time into
	 * calendar and redraws the digits.
	 */
	private Runnable dajVreme = new Runnable()
	{
		public void run()
		{
			if(upaljena)
			{
				tvDvotacka.setVisibility(View.INVISIBLE);
				upaljena=false;	} 
			else if (!upaljena) 
			{
				tvDvotacka.setVisibility(View.VISIBLE);
				upaljena=true;	
				}
			
		    now.setToNow();
			calendar.set(now.year, now.month, now.monthDay, now.hour, now.minute, now.second);
			SetujVreme();
		}
	};

	/**
	 * Example at 14:05: mode 1 shows "14" and "05", mode 2 shows "02" and "05". A mode other than
	 * 1 or 2 keeps the previous sSati.
	 */
	public void SetujVreme()
	{
		if( mode == 2 )
		{
			sSati = mojFormatSatiAmPm.format(calendar.getTime());
		}
		else if( mode == 1 )
		{
			sSati = mojFormatSati.format(calendar.getTime());
		}
		
		sMinuti = mojFormatMinuti.format(calendar.getTime());

		tvSati.setText(sSati);
		tvMinuti.setText(sMinuti);
		
		
		// Calendar.HOUR is the 12-hour field, so this is true at both 00:00:00 and 12:00:00; the
		// date and the AM/PM labels are redrawn at those moments only if a 500 ms tick lands in
		// that second.
		if( calendar.get(Calendar.HOUR) == 0 && now.minute == 0 && now.second == 0)
		{
			PostaviDanUN();
			PostaviAMPM();
		}
	}

	/**
	 * Saves every look setting as an int; the settings screen and UcitajPodesavanja read the same
	 * keys.
	 */
	public void UpisiUPodesavanja()
	{
		// The file name "Podesavnja" must match exactly in every reader and writer, and commit
		// writes synchronously.
		SharedPreferences settings = getSharedPreferences("Podesavnja", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("Tema", tema);
		editor.putInt("BojaPozadine", bojaPozadine);
		editor.putInt("BojaFonta", bojaFonta);
		editor.putInt("BojaFontaBlack", bojaFontaBlack);
		editor.putInt("Mod", mode);
		editor.putInt("MaskaSlider", bojaMaskaSlider);
		editor.putInt("VremeSlika", vremeSlika);
		editor.putInt("Start", bojaStartBlack);
		editor.putInt("Middle", bojaMiddleBlack);
		editor.putInt("End", bojaEndBlack);
		editor.putInt("Ugao", ugaoGradient);

		editor.commit();

	}

	/**
	 * Each getInt passes the current field as its default, so on first run, with nothing saved,
	 * the field initialisers stay in effect.
	 */
	public void UcitajPodesavanja()
	{
		SharedPreferences prefs = getSharedPreferences("Podesavnja", MODE_PRIVATE);

		tema = prefs.getInt("Tema", tema);
		bojaPozadine = prefs.getInt("BojaPozadine", bojaPozadine);
		bojaFonta = prefs.getInt("BojaFonta", bojaFonta);
		bojaFontaBlack = prefs.getInt("BojaFontaBlack", bojaFontaBlack);
		mode = prefs.getInt("Mod", mode);
		bojaMaskaSlider = prefs.getInt("MaskaSlider", bojaMaskaSlider);
		vremeSlika = prefs.getInt("VremeSlika", vremeSlika);
		
		bojaStartBlack = prefs.getInt("Start", bojaStartBlack);
		bojaMiddleBlack = prefs.getInt("Middle", bojaMiddleBlack);
		bojaEndBlack = prefs.getInt("End", bojaEndBlack);
		ugaoGradient = prefs.getInt("Ugao", ugaoGradient);
	}
	
	/**
	 * Stores prikazaoReklamu under "Prikazao" in a separate "Ads" preferences file;
	 * UcitajPodesavanjaReklama reads it back with the field as default.
	 */
	public void UpisiUPodesavanjaReklama()
	{
		SharedPreferences settingsAds = getSharedPreferences("Ads", MODE_PRIVATE);
		SharedPreferences.Editor editor = settingsAds.edit();

		editor.putInt("Prikazao", prikazaoReklamu);

		editor.commit();
	}
	
	public void UcitajPodesavanjaReklama()
	{
		SharedPreferences prefsAds = getSharedPreferences("Ads", MODE_PRIVATE);
		prikazaoReklamu = prefsAds.getInt("Prikazao", prikazaoReklamu);
	}

	/**
	 * Inflates a brand-new view tree and sets it as content, so every view field, animation and
	 * listener is rebound. It runs on each onResume through SetujTemu.
	 */
	private void Inicijalizuj()
	{
		glavni = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.main, null);
		setContentView(glavni);

		opacity = 255;

		settings = (Button) findViewById(R.id.dugme1);
		alarm = (Button) findViewById(R.id.dugme2);
		power = (Button) findViewById(R.id.power);
			
		animScale = AnimationUtils.loadAnimation(this, R.anim.animacija);
		animIzlaz = AnimationUtils.loadAnimation(this,R.anim.animacija_izlaz);
		animUlaz = AnimationUtils.loadAnimation(this, R.anim.animacija_ulaz);
		// The banner reuses the icon enter and exit resources but gets separate instances, so its
		// listeners update reklamaVidljiva and akcijaRek without touching the icon flags.
		animIzlazReklama = AnimationUtils.loadAnimation(this,R.anim.animacija_izlaz);
		animUlazReklama = AnimationUtils.loadAnimation(this, R.anim.animacija_ulaz);
		animInfoUlaz = AnimationUtils.loadAnimation(this, R.anim.info_anim_ulaz);
		animInfoIzlaz = AnimationUtils.loadAnimation(this, R.anim.info_anim_izlaz);

		// The exit end marks the icons hidden; the next touch then takes the enter branch of
		// PrikaziIkone.
		animIzlaz.setAnimationListener(new AnimationListener()
		{
			
			@Override
			public void onAnimationStart(Animation animation)
			{
				

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
				

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				ikoneVidljive = false;
				akcija = false;
			}
		});
		
		// Once the icons are back, the hide countdown starts, so they disappear again after 10 s
		// without a touch.
		animUlaz.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
				
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				ikoneVidljive = true;
				akcija = false;
				StartujTajmerOdbrojavanje();
			}
		});
		
		// Marks the banner hidden and frees it for the next enter animation.
		animIzlazReklama.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
				

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				reklamaVidljiva = false;
				akcijaRek = false;
			}
		});
		
		// Like the icon enter listener, it restarts the 120 s banner countdown once the banner is
		// fully shown.
		animUlazReklama.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
				
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				reklamaVidljiva = true;
				akcijaRek = false;
				StartujTajmerReklama();
			}
		});

		// Touches on the root reach onTouch only where no child view, such as a button or the seek
		// bar, handles them.
		glavni.setOnTouchListener(this);

		pozadinaCifre = (RelativeLayout) findViewById(R.id.pozadina_cifre);
		kontrole = (LinearLayout) findViewById(R.id.layoutKontole);
		reklama = (RelativeLayout) findViewById(R.id.layoutReklama);
		mSeekBar = (SeekBar) findViewById(R.id.osvetljaj);
	

		info = (Button) findViewById(R.id.dugme_info);
		
		mSeekBar.setVisibility(View.VISIBLE);
		// The slider range is taken as the mask alpha: the saved alpha becomes the starting
		// position.
		mSeekBar.setProgress(Color.alpha(bojaMaskaSlider));
		maska = (RelativeLayout) findViewById(R.id.maska);
		maskaBoja = (RelativeLayout) findViewById(R.id.maska_boja);
		Typeface tf = Typeface.createFromAsset(this.getAssets(), font);

		tvSati = (TextView) findViewById(R.id.sati);
		tvMinuti = (TextView) findViewById(R.id.minuti);
		tvDvotacka = (TextView) findViewById(R.id.dvotacka);
		tvMinuti.setTypeface(tf);
		tvSati.setTypeface(tf);
		tvDvotacka.setTypeface(tf);

		tvPon = (TextView) findViewById(R.id.pon);
		tvUto = (TextView) findViewById(R.id.uto);
		tvSre = (TextView) findViewById(R.id.sre);
		tvCet = (TextView) findViewById(R.id.cet);
		tvPet = (TextView) findViewById(R.id.pet);
		tvSub = (TextView) findViewById(R.id.sub);
		tvNed = (TextView) findViewById(R.id.ned);
		tvAm = (TextView) findViewById(R.id.am);
		tvPm = (TextView) findViewById(R.id.pm);
		tvGodina = (TextView) findViewById(R.id.godina);
		tvMesec = (TextView) findViewById(R.id.mesec);
		tvDan = (TextView) findViewById(R.id.dan);
		tvZvonce = (TextView) findViewById(R.id.zvonce);
		tvZvonce.setTypeface(tf);
		tvZvonce.setText("#");

		// Moving the slider redraws the black mask at once, but only while the icons are visible.
		// Touching it stops the hide countdown so the controls stay up during the drag. Releasing
		// it restarts the show logic and saves the new level.
		mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
			{
				if (ikoneVidljive == true)
				{
					maska.setBackgroundColor(Color.argb(progress, 0, 0, 0));
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar)
			{
				StopirajTajmerOdbrojavanje();
				StopirajTajmer();
			}

			public void onStopTrackingTouch(SeekBar seekBar)
			{
				PrikaziIkone();
				PrikaziReklamu();
				// Example: releasing at progress 128 stores argb(128, 0, 0, 0), which SetujTemu
				// applies to maska on the next resume.
				bojaMaskaSlider = Color.argb(seekBar.getProgress(), 0, 0, 0);
				UpisiUPodesavanja();
			}

		});

		// Each button acts only while the icons are visible, so taps on buttons that are hidden or
		// animating out are ignored. The screens are opened by implicit intent action strings.
		settings.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (ikoneVidljive == true)
				{
					v.startAnimation(animScale);

					startActivity(new Intent(
							"com.welrilia.bedsideclock.SETTINGS"));

				} 
			}
		});

		alarm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (ikoneVidljive == true)
				{
					v.startAnimation(animScale);

					startActivity(new Intent("com.welrilia.bedsideclock.ALARMI"));
				}
			}
		});

		power.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (ikoneVidljive == true)
				{
					v.startAnimation(animScale);
					// Closing the activity leads to onDestroy, which restores the saved screen
					// timeout.
					finish();
				}
			}
		});
		
		info.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (ikoneVidljive == true)
				{
				startActivity(new Intent("com.welrilia.bedsideclock.OPIS"));
				}
			}
		});
		
		// Loads a banner on every rebuild, since the newly inflated AdView has no ad yet.
		showAd();
	}

	/**
	 * Rebuilds the views first, then colours them; every path through it ends with
	 * glavni.invalidate().
	 */
	public void SetujTemu()
	{	
		Inicijalizuj();
		
		if(tema == 1)
		{
			tvMinuti.setTextColor(bojaFonta);
			tvSati.setTextColor(bojaFonta);
			tvDvotacka.setTextColor(bojaFonta);
			tvPon.setTextColor(bojaFonta);
			tvUto.setTextColor(bojaFonta);
			tvSre.setTextColor(bojaFonta);
			tvCet.setTextColor(bojaFonta);
			tvPet.setTextColor(bojaFonta);
			tvSub.setTextColor(bojaFonta);
			tvNed.setTextColor(bojaFonta);
			tvAm.setTextColor(bojaFonta);
			tvPm.setTextColor(bojaFonta);
			tvGodina.setTextColor(bojaFonta);
			tvMesec.setTextColor(bojaFonta);
			tvDan.setTextColor(bojaFonta);
			tvZvonce.setTextColor(bojaFonta);
			
			
			// Theme 1 uses a radius of 0, which draws no shadow.
			tvPon.setShadowLayer(0, 0, 0, bojaFonta);
			tvUto.setShadowLayer(0, 0, 0, bojaFonta);
			tvSre.setShadowLayer(0, 0, 0, bojaFonta);
			tvCet.setShadowLayer(0, 0, 0, bojaFonta);
			tvPet.setShadowLayer(0, 0, 0, bojaFonta);
			tvSub.setShadowLayer(0, 0, 0, bojaFonta);
			tvNed.setShadowLayer(0, 0, 0, bojaFonta);
			
			tvAm.setShadowLayer(0, 0, 0, bojaFonta);
			tvPm.setShadowLayer(0, 0, 0, bojaFonta);
		
			tvGodina.setShadowLayer(0, 0, 0, bojaFonta);
			tvMesec.setShadowLayer(0, 0, 0, bojaFonta);
			tvDan.setShadowLayer(0, 0, 0, bojaFonta);
			tvZvonce.setShadowLayer(0, 0, 0, bojaFonta);
			
			tvDvotacka.setShadowLayer(0, 0, 0, bojaFonta);
			tvSati.setShadowLayer(0, 0, 0, bojaFonta);
			tvMinuti.setShadowLayer(0, 0, 0, bojaFonta);
			
			maskaBoja.setBackgroundColor(bojaPozadine);
			maska.setBackgroundColor(bojaMaskaSlider);
		

			glavni.invalidate();

		} else if (tema == 2)
		{
			tvMinuti.setTextColor(bojaFontaBlack);
			tvSati.setTextColor(bojaFontaBlack);
			tvDvotacka.setTextColor(bojaFontaBlack);
			tvPon.setTextColor(bojaFontaBlack);
			tvUto.setTextColor(bojaFontaBlack);
			tvSre.setTextColor(bojaFontaBlack);
			tvCet.setTextColor(bojaFontaBlack);
			tvPet.setTextColor(bojaFontaBlack);
			tvSub.setTextColor(bojaFontaBlack);
			tvNed.setTextColor(bojaFontaBlack);
			tvAm.setTextColor(bojaFontaBlack);
			tvPm.setTextColor(bojaFontaBlack);
			tvGodina.setTextColor(bojaFontaBlack);
			tvMesec.setTextColor(bojaFontaBlack);
			tvDan.setTextColor(bojaFontaBlack);
			tvZvonce.setTextColor(bojaFontaBlack);
			
			// Theme 2 gives every label a glow in its own colour, using the senka radius.
			tvPon.setShadowLayer(senka, 0, 0, bojaFontaBlack);
			tvUto.setShadowLayer(senka, 0, 0, bojaFontaBlack);
			tvSre.setShadowLayer(senka, 0, 0, bojaFontaBlack);
			tvCet.setShadowLayer(senka, 0, 0, bojaFontaBlack);
			tvPet.setShadowLayer(senka, 0, 0, bojaFontaBlack);
			tvSub.setShadowLayer(senka, 0, 0, bojaFontaBlack);
			tvNed.setShadowLayer(senka, 0, 0, bojaFontaBlack);
			
			tvAm.setShadowLayer(senka, 0, 0, bojaFontaBlack);
			tvPm.setShadowLayer(senka, 0, 0, bojaFontaBlack);
			tvGodina.setShadowLayer(senka, 0, 0, bojaFontaBlack);
			tvMesec.setShadowLayer(senka, 0, 0, bojaFontaBlack);
			tvDan.setShadowLayer(senka, 0, 0, bojaFontaBlack);
			tvZvonce.setShadowLayer(senka, 0, 0, bojaFontaBlack);
			
			tvDvotacka.setShadowLayer(senka, 0, 0, bojaFontaBlack);
			tvSati.setShadowLayer(senka, 0, 0, bojaFontaBlack);
			tvMinuti.setShadowLayer(senka, 0, 0, bojaFontaBlack);
			
			maskaBoja.setBackgroundColor(bojaPozadine);

		
			// Three-stop linear gradient for the background, with the direction taken from the
			// stored ugaoGradient.
			GradientDrawable gd = new GradientDrawable(dajOrjentaciju(ugaoGradient),new int[] {bojaStartBlack,bojaMiddleBlack,bojaEndBlack});
			
			   gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);

			   // setBackground exists only from API 16 (JELLY_BEAN); older versions use
			   // setBackgroundDrawable.
			   if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) 
			   {
			       glavni.setBackgroundDrawable(gd);
			   }
			   else 
			   {
			      glavni.setBackground(gd);
			   }
			   
			   pozadinaCifre.setBackgroundColor(Color.TRANSPARENT);
				
				// The colour overlay is the middle gradient colour at alpha 40, which tints the
				// digits area slightly.
				maskaBoja.setBackgroundColor(dajProzirnuBoju(bojaMiddleBlack));
				
				maska.setBackgroundColor(bojaMaskaSlider);

			glavni.invalidate();

		}
	}

	
	/**
	 * Keeps the RGB channels and sets alpha to 40 of 255; for example rgb(0, 0, 0) becomes
	 * argb(40, 0, 0, 0).
	 */
	private int dajProzirnuBoju( int color ) 
	{
	    return Color.argb( 40, Color.red( color ), Color.green( color), Color.blue( color ) );
	}
	
	/**
	 * Matches the stored number against the ordinal of each eDirection constant and returns the
	 * matching GradientDrawable orientation; a number matching none of them gives LEFT_RIGHT.
	 */
	private Orientation dajOrjentaciju(int direction) 
	{
		return direction == eDirection.LEFT_TO_RIGHT.ordinal() ? Orientation.LEFT_RIGHT
				: direction == eDirection.TOP_LEFT_TO_BOTTOM_RIGHT.ordinal() ? Orientation.TL_BR
						: direction == eDirection.TOP_TO_BOTTOM.ordinal() ? Orientation.TOP_BOTTOM
								: direction == eDirection.TOP_RIGHT_TO_BOTTOM_LEFT.ordinal() ? Orientation.TR_BL
										: direction == eDirection.RIGHT_TO_LEFT.ordinal() ? Orientation.RIGHT_LEFT
												: direction == eDirection.BOTTOM_RIGHT_TO_TOP_LEFT.ordinal() ? Orientation.BR_TL
														: direction == eDirection.BOTTOM_TO_TOP.ordinal() ? Orientation.BOTTOM_TOP
																: direction == eDirection.BOTTOM_LEFT_TO_TOP_RIGHT.ordinal() ? Orientation.BL_TR
																		: Orientation.LEFT_RIGHT;
	}
	
	/**
	 * All seven weekday labels are first dimmed, to alpha 20 in theme 1 and 30 in theme 2. Then
	 * today's label is restored to full colour.
	 */
	private void PostaviDanUN()
	{
		// Reloads the current time itself, so it gives the right day even when called from
		// onResume before the clock timer has ticked.
		now.setToNow();
		calendar.set(now.year, now.month, now.monthDay, now.hour, now.minute, now.second);
		int bojaAlfaCarbon = Color.argb(20, Color.red(bojaFonta), Color.green(bojaFonta), Color.blue(bojaFonta));
		int bojaAlfaBlack = Color.argb(30, Color.red(bojaFontaBlack), Color.green(bojaFontaBlack), Color.blue(bojaFontaBlack));
		
		if (tema == 1)
		{
			tvPon.setTextColor(bojaAlfaCarbon);
			tvUto.setTextColor(bojaAlfaCarbon);
			tvSre.setTextColor(bojaAlfaCarbon);
			tvCet.setTextColor(bojaAlfaCarbon);
			tvPet.setTextColor(bojaAlfaCarbon);
			tvSub.setTextColor(bojaAlfaCarbon);
			tvNed.setTextColor(bojaAlfaCarbon);
	
			// Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7); the default branch leaves
			// Sunday dimmed.
			switch (calendar.get(Calendar.DAY_OF_WEEK))
			{
			case Calendar.SUNDAY:
				tvNed.setTextColor(bojaFonta);
				break;
			case Calendar.MONDAY:
				tvPon.setTextColor(bojaFonta);
				break;
			case Calendar.TUESDAY:
				tvUto.setTextColor(bojaFonta);
				break;
			case Calendar.WEDNESDAY:
				tvSre.setTextColor(bojaFonta);
				break;
			case Calendar.THURSDAY:
				tvCet.setTextColor(bojaFonta);
				break;
			case Calendar.FRIDAY:
				tvPet.setTextColor(bojaFonta);
				break;
			case Calendar.SATURDAY:
				tvSub.setTextColor(bojaFonta);
				break;
			default:
				tvNed.setTextColor(bojaAlfaCarbon);
				break;
			}
		} else if (tema == 2)
		{
			tvPon.setTextColor(bojaAlfaBlack);
			tvUto.setTextColor(bojaAlfaBlack);
			tvSre.setTextColor(bojaAlfaBlack);
			tvCet.setTextColor(bojaAlfaBlack);
			tvPet.setTextColor(bojaAlfaBlack);
			tvSub.setTextColor(bojaAlfaBlack);
			tvNed.setTextColor(bojaAlfaBlack);
			
			// Dimmed days in theme 2 also get the smaller senkaMala glow in their faded colour;
			// the current day then gets the full senka glow.
			tvPon.setShadowLayer(senkaMala, 0, 0, bojaAlfaBlack);
			tvUto.setShadowLayer(senkaMala, 0, 0, bojaAlfaBlack);
			tvSre.setShadowLayer(senkaMala, 0, 0, bojaAlfaBlack);
			tvCet.setShadowLayer(senkaMala, 0, 0, bojaAlfaBlack);
			tvPet.setShadowLayer(senkaMala, 0, 0, bojaAlfaBlack);
			tvSub.setShadowLayer(senkaMala, 0, 0, bojaAlfaBlack);
			tvNed.setShadowLayer(senkaMala, 0, 0, bojaAlfaBlack);

			switch (calendar.get(Calendar.DAY_OF_WEEK))
			{
			case Calendar.SUNDAY:
				tvNed.setTextColor(bojaFontaBlack);
				tvNed.setShadowLayer(senka, 0, 0, bojaFontaBlack);
				break;
			case Calendar.MONDAY:
				tvPon.setTextColor(bojaFontaBlack);
				tvPon.setShadowLayer(senka, 0, 0, bojaFontaBlack);
				break;
			case Calendar.TUESDAY:
				tvUto.setTextColor(bojaFontaBlack);
				tvUto.setShadowLayer(senka, 0, 0, bojaFontaBlack);
				break;
			case Calendar.WEDNESDAY:
				tvSre.setTextColor(bojaFontaBlack);
				tvSre.setShadowLayer(senka, 0, 0, bojaFontaBlack);
				break;
			case Calendar.THURSDAY:
				tvCet.setTextColor(bojaFontaBlack);
				tvCet.setShadowLayer(senka, 0, 0, bojaFontaBlack);
				break;
			case Calendar.FRIDAY:
				tvPet.setTextColor(bojaFontaBlack);
				tvPet.setShadowLayer(senka, 0, 0, bojaFontaBlack);
				break;
			case Calendar.SATURDAY:
				tvSub.setTextColor(bojaFontaBlack);
				tvSub.setShadowLayer(senka, 0, 0, bojaFontaBlack);
				break;
			default:
				tvNed.setTextColor(bojaAlfaBlack);
				break;
			}
		}
		
		// Day of month as two digits, for example 7 shown as "07".
		tvDan.setText(mojFormatDan.format(calendar.getTime()));
		
	    // Month names come from string resources, so the label follows the app's localisation
	    // rather than the SimpleDateFormat month pattern.
	    switch (calendar.get(Calendar.MONTH)) 
	    {
	        case Calendar.JANUARY:  
	            tvMesec.setText( R.string.jan);
	            
	            break;
	            
	        case Calendar.FEBRUARY:  
	        	 tvMesec.setText(R.string.feb);
	            break;
	            
	        case Calendar.MARCH:  
	        	tvMesec.setText(R.string.mar);
	            break;
	            
	        case Calendar.APRIL:  
	        	tvMesec.setText(R.string.apr);
	            break;
	            
	        case Calendar.MAY:  
	        	tvMesec.setText(R.string.maj);
	            break;
	            
	        case Calendar.JUNE:  
	        	tvMesec.setText(R.string.jun);
	            break;
	            
	        case Calendar.JULY:  
	        	tvMesec.setText(R.string.jul);
	            break;
	            
	        case Calendar.AUGUST:  
	        	tvMesec.setText(R.string.avg);
	            break;
	            
	        case Calendar.SEPTEMBER:  
	        	tvMesec.setText(R.string.sep);
	            break;
	            
	        case Calendar.OCTOBER:  
	        	tvMesec.setText(R.string.okt);
	            break;
	            
	        case Calendar.NOVEMBER:  
	        	tvMesec.setText(R.string.nov);
	            break;
	            
	        case Calendar.DECEMBER:  
	        	tvMesec.setText(R.string.dec);
	            break;
	            
	        default:
	        	
	        	tvMesec.setText(R.string.jan);
	            break;
	    }
	    
	
	    // The pattern starts with a space, so the label text has a leading space before the
	    // four-digit year.
	    tvGodina.setText(mojFormatGodina.format(calendar.getTime()));
	}
	
		/**
		 * Both labels start dimmed; in mode 2 the one matching the formatted AM or PM text is
		 * restored to full colour, and in theme 2 it also gets the larger glow.
		 */
		public void PostaviAMPM()
		{
			now.setToNow();
			calendar.set(now.year, now.month, now.monthDay, now.hour, now.minute, now.second);
			int bojaAlfaCarbon = Color.argb(20, Color.red(bojaFonta), Color.green(bojaFonta), Color.blue(bojaFonta));
			int bojaAlfaBlack = Color.argb(30, Color.red(bojaFontaBlack), Color.green(bojaFontaBlack), Color.blue(bojaFontaBlack));
			
				if (tema == 1)
				{
					tvAm.setTextColor(bojaAlfaCarbon);
					tvPm.setTextColor(bojaAlfaCarbon);
				
					if ( mode == 2 )
					{
				
					// "aa" is formatted in English, so it gives exactly "AM" or "PM". In mode 1 both
					// labels stay dimmed.
					if (mojFormatAMPM.format(calendar.getTime()).compareTo(
							"AM") == 0)
					{
						tvAm.setTextColor(bojaFonta);
					} else if (mojFormatAMPM.format(calendar.getTime())
							.compareTo("PM") == 0)
					{
						tvPm.setTextColor(bojaFonta);
					}
					}

				} else if (tema == 2)
				{
					tvAm.setTextColor(bojaAlfaBlack);
					tvPm.setTextColor(bojaAlfaBlack);
					tvAm.setShadowLayer(senkaMala, 0, 0, bojaAlfaBlack);
					tvPm.setShadowLayer(senkaMala, 0, 0, bojaAlfaBlack);
					
					if ( mode == 2 )
					{
					if (mojFormatAMPM.format(calendar.getTime()).compareTo(
							"AM") == 0)
					{
						tvAm.setTextColor(bojaFontaBlack);
						tvAm.setShadowLayer(senka, 0, 0, bojaFontaBlack);
					} else if (mojFormatAMPM.format(calendar.getTime())
							.compareTo("PM") == 0)
					{
						tvPm.setTextColor(bojaFontaBlack);
						tvPm.setShadowLayer(senka, 0, 0, bojaFontaBlack);
					}
					}
				}
			
		}
		
		/**
		 * Lights the bell symbol when at least one stored alarm has activity value 2, and dims it
		 * otherwise. The data source is opened, read once through getAllAlarms and closed before
		 * returning.
		 */
		private void PostaviZvonce()
		{
				
			AlarmiDataSource datasource;
			
			    datasource = new AlarmiDataSource(this);
			    datasource.open();

			    List<BazaAlarmi> values = datasource.getAllAlarms();
				int aktivnost = 0;
				
			    for (int i = 0; i < values.size(); i++)
			    {
			    	BazaAlarmi alarm = values.get(i);
				    
				     // The loop stops at the first alarm with value 2, since one is enough to
				     // light the bell.
				     if (alarm.getAktivnost() == 2 )
				    	 {
				    	 aktivnost = 1;
				    	 break;
				    	 }
				     
			    }
				
			    int bojaAlfaCarbon = Color.argb(20, Color.red(bojaFonta), Color.green(bojaFonta), Color.blue(bojaFonta));
				int bojaAlfaBlack = Color.argb(30, Color.red(bojaFontaBlack), Color.green(bojaFontaBlack), Color.blue(bojaFontaBlack));
				
					if (tema == 1)
					{
						
						if (aktivnost == 0)
						{
							tvZvonce.setTextColor(bojaAlfaCarbon);
						} else if (aktivnost == 1)
						{
							tvZvonce.setTextColor(bojaFonta);
						}
					
					} else if (tema == 2)
					{
						if (aktivnost == 0)
						{
							tvZvonce.setTextColor(bojaAlfaBlack);
							tvZvonce.setShadowLayer(senkaMala, 0, 0, bojaAlfaBlack);
						} else if (aktivnost == 1)
						{
							tvZvonce.setTextColor(bojaFontaBlack);
							tvZvonce.setShadowLayer(senka, 0, 0, bojaFontaBlack);
						}
					}
					

				datasource.close();
			
		}
}
