/*
 * Settings screen for the clock's time format, theme, colours, gradient direction and screen-on
 * time, stored in a private SharedPreferences file. onCreate first loads the saved values into
 * fields with UcitajPodesavanja, then checks the matching radio buttons, then attaches the
 * listeners. Each listener changes one field and calls UpisiUPodesavanja, which writes all ten
 * values together. PostaviBoje repaints the swatches, arrow and gradient preview from the fields,
 * and SetujTextPolja shows the chosen screen-on time; both run on every onResume and after the
 * matching dialog changes. Colours are picked with AmbilWarnaDialog, and list choices with
 * AlertDialog single-choice lists.
 */
package com.welrilia.bedsideclock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class Settings extends Activity
{
	private RadioButton	radio12, radio24, radioCarbon, radioBlack;

	private Button		dugmeCarbonPozadina, dugmeCarbonFont, dugmeRate, dugmeSendMail,
			dugmeBlackFont, dugmeBlackStart, dugmeBlackMiddle,
			dugmeBlackEnd, dugmeBlackAngle, dugmeVremeDoGasenja;

	private TextView	tvVremeDoGasenjaSlike, tvNaslov;

	/**
	 * These are the defaults kept until UcitajPodesavanja finds stored values. tema is 1 for
	 * carbon and 2 for black, and mode is 1 for 24-hour and 2 for 12-hour. vremeSlika is an index
	 * into the seven screen-on choices, where 5 selects R.string.min30, and ugaoGradient is
	 * matched against eDirection ordinals.
	 */
	private int			bojaFonta			= Color.argb(255, 213, 212, 213),
			bojaPozadine = Color.argb(0, 0, 0, 0),
			bojaFontaBlack = Color.argb(255, 213, 212, 213), bojaStartBlack = Color.rgb(0, 0, 0),
			bojaMiddleBlack = Color.rgb(0, 0, 0), bojaEndBlack = Color.rgb(0, 0, 0),
			ugaoGradient = 90,
			tema = 1, mode = 1, vremeSlika = 5;

	private View		pozadinaCarbon, cifreCarbon, startColorBlack, endColorBlack, middleColorBlack,
			cifreBlack, preview, angle;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.settings );

		// Must run before PostaviDugmice so the radio buttons reflect the stored values rather
		// than the field defaults.
		UcitajPodesavanja( );

		radio24 = (RadioButton) findViewById( R.id.radio24 );
		radio12 = (RadioButton) findViewById( R.id.radio12 );
		radioCarbon = (RadioButton) findViewById( R.id.radioCarbon );
		radioBlack = (RadioButton) findViewById( R.id.radioBlack );
		// Must come after the four radio lookups, since it dereferences them, and before the group
		// listeners are attached, so checking buttons here does not trigger a save.
		PostaviDugmice( );
		dugmeCarbonPozadina = (Button) findViewById( R.id.dugmeBackCarbon );
		dugmeCarbonFont = (Button) findViewById( R.id.dugmeFontCarbon );
		dugmeBlackFont = (Button) findViewById( R.id.dugmeFontBlack );
		dugmeVremeDoGasenja = (Button) findViewById( R.id.dugmeVremeDoGasenja );
		dugmeSendMail = (Button) findViewById( R.id.dugmeSendMail );
		dugmeRate = (Button) findViewById( R.id.dugmeSendRate );
		tvVremeDoGasenjaSlike = (TextView) findViewById( R.id.textViewVremeDoGasenja );
		tvNaslov = (TextView) findViewById( R.id.textView3 );
		// Draws a soft translucent glow of radius 5, with no offset, behind the title text.
		tvNaslov.setShadowLayer( 5, 0, 0, Color.argb( 80, 238, 153, 38 ) );
		dugmeBlackStart = (Button) findViewById( R.id.dugmeStartColor );
		dugmeBlackMiddle = (Button) findViewById( R.id.dugmeMiddleColor );
		dugmeBlackEnd = (Button) findViewById( R.id.dugmeEndColor );
		dugmeBlackAngle = (Button) findViewById( R.id.dugmeSetAngle );

		pozadinaCarbon = findViewById( R.id.bojaCarbonBack );
		cifreCarbon = findViewById( R.id.bojaCarbonDigits );

		startColorBlack = findViewById( R.id.startColorBlack );
		endColorBlack = findViewById( R.id.endColorBlack );
		middleColorBlack = findViewById( R.id.middleColorBlack );
		cifreBlack = findViewById( R.id.digitsColorBlack );
		preview = findViewById( R.id.preview );
		angle = findViewById( R.id.direction );

		RadioGroup radGrpMode = (RadioGroup) findViewById( R.id.radioGroupMode );
		radGrpMode.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener( )
		{
			public void onCheckedChanged( RadioGroup group, int checkedId )
			{
				// checkedId is -1 when the group is cleared; that case and any unknown id leave
				// mode unchanged but still reach the save below.
				switch ( checkedId )
				{
					case -1 :
						Log.v( "Poruka", "Choices cleared!" );
						break;
					case R.id.radio24 :
						Log.v( "Poruka", "Izabran 24 sati mod" );
						mode = 1;
						break;
					case R.id.radio12 :
						Log.v( "Poruka", "Izabran 12 casa mod" );
						mode = 2;
						break;
					default :
						Log.v( "Poruka", "Nijedan mod nije izabran" );
						break;
				}
				// Saves the whole settings set, not only mode, because UpisiUPodesavanja always
				// writes every field.
				UpisiUPodesavanja( );
			}
		} );

		RadioGroup radGrpTema = (RadioGroup) findViewById( R.id.radioGroupTema );
		radGrpTema.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener( )
		{
			public void onCheckedChanged( RadioGroup group, int checkedId )
			{
				// Same pattern as the mode group: tema becomes 1 for carbon or 2 for black, and
				// any other id keeps the old value.
				switch ( checkedId )
				{
					case -1 :
						Log.v( "Poruka", "Choices cleared!" );
						break;
					case R.id.radioCarbon :
						Log.v( "Poruka", "Izabran carbon" );
						tema = 1;
						break;
					case R.id.radioBlack :
						Log.v( "Poruka", "Izabran black" );
						tema = 2;
						break;
					default :
						Log.v( "Poruka", "Nijedana tema nije izabran" );
						break;
				}
				UpisiUPodesavanja( );
			}
		} );

		dugmeCarbonPozadina.setOnClickListener( new View.OnClickListener( )
		{
			public void onClick( View v )
			{
				// The picker opens on the background colour forced to opaque, so the low alpha
				// kept in the stored value is not shown to the user.
				AmbilWarnaDialog dialog = new AmbilWarnaDialog( Settings.this,
						stripAlpha( bojaPozadine ),
						new AmbilWarnaDialog.OnAmbilWarnaListener( )
						{

							// The chosen colour is stored with alpha 20 while its RGB is kept; for
							// example, a pick of 0xFF336699 is saved as 0x14336699, which leaves
							// the carbon background nearly transparent.
							@Override
							public void onOk( AmbilWarnaDialog dialog, int color )
							{
								// color is the color selected by the user.
								// Spremi boju
								bojaPozadine = Color.argb( 20, Color.red( color ),
										Color.green( color ),
										Color.blue( color ) );
								UpisiUPodesavanja( );
								// Repaints only after the save, so the swatches show the updated
								// field.
								PostaviBoje( );
							}

							@Override
							public void onCancel( AmbilWarnaDialog dialog )
							{
								// cancel was selected by the user
							}
						} );
				dialog.show( );
			}
		} );

		dugmeRate.setOnClickListener( new View.OnClickListener( )
		{
			public void onClick( View v )
			{
				// Opens this app's store page through an ACTION_VIEW intent built from the package
				// name; startActivity throws ActivityNotFoundException when no installed app
				// handles the market scheme.
				Intent rateIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse( "market://details?id=" + getPackageName( ) ) );
				startActivity( rateIntent );
			}
		} );

		dugmeSendMail.setOnClickListener( new View.OnClickListener( )
		{
			public void onClick( View v )
			{
				// Launches by action name rather than by class, so the target is whichever
				// activity the manifest maps to this action.
				startActivity( new Intent( "com.welrilia.bedsideclock.MAIL" ) );
			}
		} );

		dugmeCarbonFont.setOnClickListener( new View.OnClickListener( )
		{
			public void onClick( View v )
			{
				// Unlike the background colour, the digit colour goes to the picker and comes back
				// from it unchanged, alpha included.
				AmbilWarnaDialog dialog = new AmbilWarnaDialog( Settings.this, bojaFonta,
						new AmbilWarnaDialog.OnAmbilWarnaListener( )
						{

							@Override
							public void onOk( AmbilWarnaDialog dialog, int color )
							{
								// color is the color selected by the user.
								// Spremi boju
								bojaFonta = color;
								UpisiUPodesavanja( );
								PostaviBoje( );
							}

							@Override
							public void onCancel( AmbilWarnaDialog dialog )
							{
								// cancel was selected by the user
							}
						} );
				dialog.show( );
			}
		} );

		dugmeBlackFont.setOnClickListener( new View.OnClickListener( )
		{
			public void onClick( View v )
			{
				// The black theme keeps its own digit colour, separate from bojaFonta, so each
				// theme remembers its own choice.
				AmbilWarnaDialog dialog = new AmbilWarnaDialog( Settings.this, bojaFontaBlack,
						new AmbilWarnaDialog.OnAmbilWarnaListener( )
						{

							@Override
							public void onOk( AmbilWarnaDialog dialog, int color )
							{
								// color is the color selected by the user.
								// Spremi boju
								bojaFontaBlack = color;
								UpisiUPodesavanja( );
								PostaviBoje( );
							}

							@Override
							public void onCancel( AmbilWarnaDialog dialog )
							{
								// cancel was selected by the user
							}
						} );
				dialog.show( );
			}
		} );

		dugmeBlackStart.setOnClickListener( new View.OnClickListener( )
		{
			public void onClick( View v )
			{
				// The start, middle and end colours become the three stops of the preview gradient
				// built in PostaviBoje.
				AmbilWarnaDialog dialog = new AmbilWarnaDialog( Settings.this, bojaStartBlack,
						new AmbilWarnaDialog.OnAmbilWarnaListener( )
						{

							@Override
							public void onOk( AmbilWarnaDialog dialog, int color )
							{
								// color is the color selected by the user.
								bojaStartBlack = color;
								UpisiUPodesavanja( );
								PostaviBoje( );
							}

							@Override
							public void onCancel( AmbilWarnaDialog dialog )
							{
								// cancel was selected by the user
							}
						} );
				dialog.show( );
			}
		} );

		dugmeBlackMiddle.setOnClickListener( new View.OnClickListener( )
		{
			public void onClick( View v )
			{
				AmbilWarnaDialog dialog = new AmbilWarnaDialog( Settings.this,
						bojaMiddleBlack,
						new AmbilWarnaDialog.OnAmbilWarnaListener( )
						{

							@Override
							public void onOk( AmbilWarnaDialog dialog, int color )
							{
								// color is the color selected by the user.
								// Spremi boju
								bojaMiddleBlack = color;
								UpisiUPodesavanja( );
								PostaviBoje( );
							}

							@Override
							public void onCancel( AmbilWarnaDialog dialog )
							{
								// cancel was selected by the user
							}
						} );
				dialog.show( );
			}
		} );

		dugmeBlackEnd.setOnClickListener( new View.OnClickListener( )
		{
			public void onClick( View v )
			{
				AmbilWarnaDialog dialog = new AmbilWarnaDialog( Settings.this, bojaEndBlack,
						new AmbilWarnaDialog.OnAmbilWarnaListener( )
						{

							@Override
							public void onOk( AmbilWarnaDialog dialog, int color )
							{
								// color is the color selected by the user.
								// Spremi boju
								bojaEndBlack = color;
								UpisiUPodesavanja( );
								PostaviBoje( );
							}

							@Override
							public void onCancel( AmbilWarnaDialog dialog )
							{
								// cancel was selected by the user
							}
						} );
				dialog.show( );
			}
		} );

		dugmeBlackAngle.setOnClickListener( new View.OnClickListener( )
		{
			// Holds the pending choice. It is reset from ugaoGradient on every click so the list
			// opens on the saved direction, and only the positive button copies it back, so
			// dismissing the dialog discards it.
			int	checkDirection	= ugaoGradient;

			public void onClick( View v )
			{
				checkDirection = ugaoGradient;

				// The item order matches the branch order in DajResursAngle and dajOrjentaciju, so
				// the checked position is saved as-is in ugaoGradient and decoded there.
				final CharSequence[] items =
				{ getString( R.string.diLR ), getString( R.string.diTLBR ),
						getString( R.string.diTB ), getString( R.string.diTRBL ),
						getString( R.string.diRL ), getString( R.string.diBRTL ),
						getString( R.string.diBT ), getString( R.string.diBLTR ) };

				AlertDialog.Builder builder = new AlertDialog.Builder(
						Settings.this );

				builder.setTitle( getString( R.string.direction ) );

				builder.setSingleChoiceItems( items, checkDirection,
						new DialogInterface.OnClickListener( )
						{
							public void onClick(
									DialogInterface dialog,
									int item )
							{
								checkDirection = item;
							}
						} );

				builder.setPositiveButton( getString( R.string.potvrdi ),
						new DialogInterface.OnClickListener( )
						{
							public void onClick(
									DialogInterface dialog,
									int id )
							{
								ugaoGradient = checkDirection;

								UpisiUPodesavanja( );
								UcitajPodesavanja( );
								PostaviBoje( );
							}
						} );

				AlertDialog alert = builder.create( );
				alert.show( );
			}
		} );

		// Dugme za promenu vremena do gasenja slike
		dugmeVremeDoGasenja.setOnClickListener( new View.OnClickListener( )
		{
			// Works like checkDirection: it is reset from vremeSlika on each click and applied
			// only on confirm, while cancel or dismiss leave vremeSlika alone.
			int	checkVreme	= vremeSlika;

			public void onClick( View v )
			{
				checkVreme = vremeSlika;

				// There are seven choices, so vremeSlika ranges from 0 to 6. This array must keep
				// the same order as the one in SetujTextPolja, which indexes it with the saved
				// value.
				final CharSequence[] items =
				{ getString( R.string.min5 ), getString( R.string.min10 ), getString( R.string.min15 ),
						getString( R.string.min20 ), getString( R.string.min25 ), getString( R.string.min30 ),
						getString( R.string.nikad ) };

				AlertDialog.Builder builder = new AlertDialog.Builder(
						Settings.this );

				builder.setTitle( getString( R.string.screen_on ) );

				builder.setSingleChoiceItems( items, checkVreme,
						new DialogInterface.OnClickListener( )
						{
							public void onClick(
									DialogInterface dialog,
									int item )
							{
								checkVreme = item;
							}
						} );

				builder.setPositiveButton( getString( R.string.potvrdi ),
						new DialogInterface.OnClickListener( )
						{
							public void onClick(
									DialogInterface dialog,
									int id )
							{
								vremeSlika = checkVreme;
								UpisiUPodesavanja( );
								// Only the label depends on this value, so the colour views are
								// not repainted.
								SetujTextPolja( );
							}
						} );

				builder.setNegativeButton( getString( R.string.otkazi ),
						new DialogInterface.OnClickListener( )
						{
							public void onClick(
									DialogInterface dialog,
									int id )
							{
								// Do nothing
							}
						} );

				AlertDialog alert = builder.create( );
				alert.show( );
			}
		} );

	}

	/**
	 * Writes every setting under fixed keys in one editor and commits synchronously.
	 * UcitajPodesavanja reads the same file name and keys, so renaming one side alone would lose
	 * the stored values.
	 */
	public void UpisiUPodesavanja( )
	{
		SharedPreferences settings = getSharedPreferences( "Podesavnja", MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit( );
		editor.putInt( "Tema", tema );
		editor.putInt( "BojaPozadine", bojaPozadine );
		editor.putInt( "BojaFonta", bojaFonta );
		editor.putInt( "BojaFontaBlack", bojaFontaBlack );
		editor.putInt( "Mod", mode );
		editor.putInt( "VremeSlika", vremeSlika );
		editor.putInt( "Start", bojaStartBlack );
		editor.putInt( "Middle", bojaMiddleBlack );
		editor.putInt( "End", bojaEndBlack );
		editor.putInt( "Ugao", ugaoGradient );
		editor.commit( );
	}

	public void UcitajPodesavanja( )
	{
		// Each read falls back to the field's current value, so on first run, when nothing is
		// stored yet, the initializer defaults stay in place.
		SharedPreferences settings = getSharedPreferences( "Podesavnja", MODE_PRIVATE );
		tema = settings.getInt( "Tema", tema );
		bojaPozadine = settings.getInt( "BojaPozadine", bojaPozadine );
		bojaFonta = settings.getInt( "BojaFonta", bojaFonta );
		bojaFontaBlack = settings.getInt( "BojaFontaBlack", bojaFontaBlack );
		mode = settings.getInt( "Mod", mode );
		vremeSlika = settings.getInt( "VremeSlika", vremeSlika );
		bojaStartBlack = settings.getInt( "Start", bojaStartBlack );
		bojaMiddleBlack = settings.getInt( "Middle", bojaMiddleBlack );
		bojaEndBlack = settings.getInt( "End", bojaEndBlack );
		ugaoGradient = settings.getInt( "Ugao", ugaoGradient );
	}

	/**
	 * A tema or mode other than 1 or 2 touches neither button of that group, leaving it as the
	 * layout defines it.
	 */
	public void PostaviDugmice( )
	{
		if ( tema == 1 )
		{
			radioCarbon.setChecked( true );
			radioBlack.setChecked( false );
		}
		else if ( tema == 2 )
		{
			radioCarbon.setChecked( false );
			radioBlack.setChecked( true );
		}

		if ( mode == 1 )
		{
			radio24.setChecked( true );
			radio12.setChecked( false );
		}
		else if ( mode == 2 )
		{
			radio24.setChecked( false );
			radio12.setChecked( true );
		}
	}

	private void PostaviBoje( )
	{
		// The swatches show colours made opaque by stripAlpha, while the gradient preview below
		// uses the stored colours with their alpha.
		pozadinaCarbon.setBackgroundColor( stripAlpha( bojaPozadine ) );
		cifreCarbon.setBackgroundColor( stripAlpha( bojaFonta ) );
		startColorBlack.setBackgroundColor( stripAlpha( bojaStartBlack ) );
		endColorBlack.setBackgroundColor( stripAlpha( bojaEndBlack ) );
		middleColorBlack.setBackgroundColor( stripAlpha( bojaMiddleBlack ) );

		cifreBlack.setBackgroundColor( stripAlpha( bojaFontaBlack ) );
		angle.setBackgroundResource( DajResursAngle( ugaoGradient ) );

		// The colour stops run start, middle, end along the orientation from dajOrjentaciju; for
		// instance, if ugaoGradient equals the TOP_TO_BOTTOM ordinal, the start colour sits at the
		// top.
		GradientDrawable gd = new GradientDrawable( dajOrjentaciju( ugaoGradient ), new int[] {
				bojaStartBlack,
				bojaMiddleBlack,
				bojaEndBlack } );
		gd.setGradientRadius( 90 );
		gd.setGradientType( GradientDrawable.LINEAR_GRADIENT );

		preview.setBackgroundDrawable( gd );

	}

	/**
	 * Maps a saved direction to the arrow drawable shown beside the angle button; a value matching
	 * no eDirection ordinal keeps the arrow_lr default.
	 */
	private int DajResursAngle( int direction )
	{
		int resourceId = R.drawable.arrow_lr;
		if ( direction == eDirection.LEFT_TO_RIGHT.ordinal() )
			resourceId = R.drawable.arrow_lr;
		else if ( direction == eDirection.TOP_LEFT_TO_BOTTOM_RIGHT.ordinal() )
			resourceId = R.drawable.arrow_tlbr;
		else if ( direction == eDirection.TOP_TO_BOTTOM.ordinal() )
			resourceId = R.drawable.arrow_tb;
		else if ( direction == eDirection.TOP_RIGHT_TO_BOTTOM_LEFT.ordinal() )
			resourceId = R.drawable.arrow_trbl;
		else if ( direction == eDirection.RIGHT_TO_LEFT.ordinal() )
			resourceId = R.drawable.arrow;
		else if ( direction == eDirection.BOTTOM_RIGHT_TO_TOP_LEFT.ordinal() )
			resourceId = R.drawable.arrow_brtl;
		else if ( direction == eDirection.BOTTOM_TO_TOP.ordinal() )
			resourceId = R.drawable.arrow_bt;
		else if ( direction == eDirection.BOTTOM_LEFT_TO_TOP_RIGHT.ordinal() )
			resourceId = R.drawable.arrow_bltr;

		return resourceId;
	}

	/**
	 * Decodes the direction in the same order as DajResursAngle, giving a GradientDrawable
	 * orientation; unmatched values fall back to LEFT_RIGHT, so the preview always has an
	 * orientation.
	 */
	private GradientDrawable.Orientation dajOrjentaciju( int direction )
	{
		return direction == eDirection.LEFT_TO_RIGHT.ordinal() ?
				GradientDrawable.Orientation.LEFT_RIGHT
				: direction == eDirection.TOP_LEFT_TO_BOTTOM_RIGHT.ordinal() ?
						GradientDrawable.Orientation.TL_BR
						: direction == eDirection.TOP_TO_BOTTOM.ordinal() ?
								GradientDrawable.Orientation.TOP_BOTTOM
								: direction == eDirection.TOP_RIGHT_TO_BOTTOM_LEFT.ordinal() ?
										GradientDrawable.Orientation.TR_BL
										: direction == eDirection.RIGHT_TO_LEFT.ordinal() ?
												GradientDrawable.Orientation.RIGHT_LEFT
												: direction == eDirection.BOTTOM_RIGHT_TO_TOP_LEFT
														.ordinal() ?
														GradientDrawable.Orientation.BR_TL
														: direction == eDirection.BOTTOM_TO_TOP
																.ordinal() ?
																GradientDrawable.Orientation.BOTTOM_TOP
																: direction == eDirection.BOTTOM_LEFT_TO_TOP_RIGHT
																		.ordinal() ?
																		GradientDrawable.Orientation.BL_TR
																		: GradientDrawable.Orientation.LEFT_RIGHT;
	}

	/**
	 * Rebuilds the colour from its red, green and blue parts, which forces alpha to 255; for
	 * example, 0x14336699 becomes 0xFF336699.
	 */
	private int stripAlpha( int color )
	{
		return Color.rgb( Color.red( color ), Color.green( color ),
				Color.blue( color ) );
	}

	// Dohvata tekst iz strings.xml
	protected void SetujTextPolja( )
	{
		// Uses the same order as the dialog list, and vremeSlika indexes it directly, so a stored
		// value outside 0 to 6 throws ArrayIndexOutOfBoundsException; with the default of 5 the
		// label shows R.string.min30.
		String[] vremenaDoGasenja =
		{ getString( R.string.min5 ), getString( R.string.min10 ), getString( R.string.min15 ),
				getString( R.string.min20 ), getString( R.string.min25 ), getString( R.string.min30 ),
				getString( R.string.nikad ) };

		tvVremeDoGasenjaSlike.setText( vremenaDoGasenja[vremeSlika] );
	}

	@Override
	protected void onResume( )
	{
		super.onResume( );
		// Refreshes the label and colours each time the screen comes to the foreground. This also
		// covers the first display, since onCreate paints neither.
		SetujTextPolja( );
		PostaviBoje( );
	}

	@Override
	public void onAttachedToWindow( )
	{
		super.onAttachedToWindow( );

		Window window = getWindow( );
		// Requests a 32-bit RGBA surface so the gradient preview and the translucent colours
		// render with eight bits per channel.
		window.setFormat( PixelFormat.RGBA_8888 );
	}
}
