/*
 * Shows the stored alarms from AlarmiDataSource in a list through the inner MojAdapter, and lets
 * the user open an alarm to edit it or to resume its snooze. MojAdapter formats each row: the time
 * in 24h or AM/PM form, chosen by mode from the "Podesavnja" preferences, the repeat days from a
 * bitmask, and an active or inactive icon. The data source is opened in onCreate and onResume and
 * closed in onPause, and the list is rebuilt on every resume. When no alarm has activity 2, the
 * notification and PendingIntent under NOT_ID are cancelled. An interstitial ad is requested only
 * while the "Prikazao" flag in the "Ads" preferences is 0; it is shown in onPause, and the flag is
 * then persisted.
 */
package com.welrilia.bedsideclock;

import android.app.ListActivity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.BitSet;
import java.util.List;

public class Alarmi extends ListActivity {

    private InterstitialAd interstitial;

    private AlarmiDataSource datasource;

    private NotificationManager mNotificationManager;

    /**
     * Serves both as the PendingIntent request code and as the notification id in refresujListu,
     * so both cancels there target the same entry.
     */
    private int NOT_ID = 123456;

    Button noviAlarm;

    private TextView tvNaslov;

    /**
     * 1 shows the stored time text unchanged and 2 converts it to AM/PM in MojAdapter.getView. Any
     * other value leaves the time view untouched.
     */
    private int mode = 1; //24h

    /**
     * 0 means an ad may be requested and 1 means one was shown. It is persisted under "Prikazao"
     * and reset to 0 only in onAdFailedToLoad.
     */
    private int prikazaoReklamu = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Lets this list appear over the lock screen and wakes the display when the activity
        // starts.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(R.layout.alarm);

        noviAlarm = (Button) findViewById(R.id.dugmeNoviAlarm);
        tvNaslov = (TextView) findViewById(R.id.textView55);
        tvNaslov.setShadowLayer(5, 0, 0, Color.argb(80, 238, 153, 38));

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        datasource = new AlarmiDataSource(this);
        // Must be open before getAllAlarms below. onPause closes it and onResume reopens it.
        datasource.open();

        // Both preference reads come before the adapter and the ad decision, so mode and
        // prikazaoReklamu hold their stored values.
        UcitajPodesavanja();
        UcitajPodesavanjaReklama();

        List<BazaAlarmi> values = datasource.getAllAlarms();

        // use MojAdapter to show the
        // elements in a ListView
        MojAdapter adapter = new MojAdapter(this, (R.layout.moja_lista), values);
        setListAdapter(adapter);

        noviAlarm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent i = new Intent("com.welrilia.bedsideclock.NOVI_ALARM");
                // Sends id 0, whereas row taps in onListItemClick send the row's stored alarm id.
                i.putExtra("idAlarma", 0);
                startActivity(i);
            }
        });


        // Create the InterstitialAd and set the adUnitId.
        interstitial = new InterstitialAd(Alarmi.this);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("TEST_DEVICE_ID")
                .build();

        // Begin loading your interstitial.
        if (prikazaoReklamu == 0) {
            // Requests an ad only when the flag just read from preferences is 0. Once an ad has
            // been shown, later launches skip the request.
            interstitial.loadAd(adRequest);
            Log.d("Ad request", "Nije prikazo saljem zahtev!!!");
        } else {
            Log.d("Ad request", "Reklama prikazana. Ne saljem zahtev");
        }
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {

                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

                super.onAdFailedToLoad(errorCode);

                // A failed load writes 0 back and rereads it, so the next onCreate requests an ad
                // again.
                prikazaoReklamu = 0; //nije prikazao reklamu
                UpisiUPodesavanjaReklama();
                UcitajPodesavanjaReklama();

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                Log.d("OK", "Received ad");

            }
        });
    }

    @Override
    protected void onResume() {

        // Reopens the source that onPause closed. refresujListu then rereads all alarms, so
        // changes made in the edit or snooze screens appear.
        datasource.open();
        refresujListu();

        super.onResume();


    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sets a 32-bit RGBA surface format for this window once it is attached.
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }


    @Override
    protected void onPause() {
        super.onPause();
        datasource.close();


        // Leaving this screen, including by opening an alarm, shows a loaded ad. The flag is then
        // stored as 1 so later launches stop requesting.
        if (interstitial.isLoaded()) {
            interstitial.show();
            prikazaoReklamu = 1; //prikazao je reklamu
            UpisiUPodesavanjaReklama();
            UcitajPodesavanjaReklama();
        }
    }

    /**
     * Rebuilds the adapter from a fresh query and scans for any alarm with activity 2. For
     * example, activities [1, 1] find none active, so the reminder is cleared; [1, 2] stop at
     * index 1 and keep it.
     */
    protected void refresujListu() {
        List<BazaAlarmi> values = datasource.getAllAlarms();

        MojAdapter adapter = new MojAdapter(this, (R.layout.moja_lista), values);
        setListAdapter(adapter);

        int aktivnost = 0;
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).getAktivnost() == 2) {
                //postoji aktivan alarm
                aktivnost = 1;
                break;
            }
        }

        if (aktivnost == 0) {
            //nijedan alarm nije aktivan - sklanjam pending intent
            Intent pomocni_intent = new Intent(this, Alarmi.class);
            pomocni_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Builds the PendingIntent with request code NOT_ID and FLAG_CANCEL_CURRENT, then
            // cancels the returned intent and removes the notification with the same id.
            PendingIntent infoIntent = PendingIntent.getActivity(this, NOT_ID, pomocni_intent, PendingIntent.FLAG_CANCEL_CURRENT);
            infoIntent.cancel();
            mNotificationManager.cancel(NOT_ID);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        BazaAlarmi item = (BazaAlarmi) getListAdapter().getItem(position);
        int idAlarma = item.getIdAlarma();
        int isSnoozing = item.getIsSnoozing();

        // Only isSnoozing 1 opens the snoozing screen. Every other value opens the edit screen for
        // the tapped alarm.
        if (isSnoozing == 1) {

            int idSnoozing = item.getSnoozeID();
            int glavniSnooze = ProvaliSnooze(item.getSnooze());
            String nazivAlarma = item.getLabel();
            String pesma = item.getRingtone();
            String vremeAlarma = item.getIme();

            int iskljucivanje = item.getIskljucivanje();
            int volume = item.getVolume();
            int silent = item.getSilent();
            int snoozeTypeValue = item.getSnoozeType();
            int tipSignalizacije = item.getTipSignalizacije();

            String podesenoVremeSnooze = item.getSnoozeTime();
            // The snooze time is stored as the text of a long; a non-numeric value makes parseLong
            // throw NumberFormatException.
            long vremeZaSnooze = Long.parseLong(podesenoVremeSnooze);

            Intent i = new Intent("com.welrilia.bedsideclock.SNOOZING");
            // "idAlarma" carries the row's snooze id and "snoozeId" carries its alarm id, so the
            // receiving screen reads them in that crossed order.
            i.putExtra("idAlarma", idSnoozing);
            i.putExtra("snoozeId", idAlarma);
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

        } else {
            Intent i = new Intent("com.welrilia.bedsideclock.NOVI_ALARM");
            i.putExtra("idAlarma", idAlarma);
            startActivity(i);
        }

    }

    /**
     * Maps a stored index to a snooze length in steps of 5: 0 gives 5 and 3 gives 20, up to 5
     * giving 30. Index 6 and any unknown value give 0.
     */
    private int ProvaliSnooze(int podesenaVrednost) {
        int pom;

        switch (podesenaVrednost) {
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


    /**
     * Treats repeat as a day bitmask in which bit i selects dani[i]. Only the low 8 bits survive
     * the byte cast, so 256 is nonzero yet yields an empty string. For repeat 5 (binary 101), bits
     * 0 and 2 are set. The first match appends dani[0] plus "."; the second turns that "." into
     * "," and appends " " plus dani[2] plus ".", giving "dani[0], dani[2].".
     */
    protected String SetujPonavljanje(int repeat) {
        String ponavljanje = "";
        String[] dani = {getString(R.string.ponedeljak), getString(R.string.utorak),
                getString(R.string.sreda), getString(R.string.cetvrtak),
                getString(R.string.petak), getString(R.string.subota), getString(R.string.nedelja), getString(R.string.nikad)};


        if (repeat == 0) {
            ponavljanje += getString(R.string.nikad);
        } else {
            byte daniUNedelji = (byte) repeat;
            BitSet bits = new BitSet(8);
            for (int i = 0; i < 8; i++) {
                bits.set(i, (daniUNedelji & 1) == 1);
                daniUNedelji >>= 1;
            }
            int a = 0;

            for (int i = 0; i < 8; i++) {
                if (bits.get(i)) {
                    a++;

                    if (a == 1) {
                        ponavljanje += dani[i] + ".";
                    } else if (a > 1) {
                        ponavljanje = ponavljanje.replace('.', ',');
                        ponavljanje += " " + dani[i] + ".";
                    }
                }
            }
        }
        return ponavljanje;
    }

    /**
     * Returns the drawable for activity 1 or 2, and 0 for any other value.
     */
    protected int SetujAktivnost(int aktivnost) {
        int aktivnostAlarma = 0;


        if (aktivnost == 1) //alarm nije aktivan
            aktivnostAlarma = R.drawable.alarm_n;
        else if (aktivnost == 2) //alarm je aktivan
            aktivnostAlarma = R.drawable.alarm;

        return aktivnostAlarma;
    }

    /**
     * Keeps its own reference to the list, so getCount and getItem answer from it. Item ids are
     * just row positions.
     */
    private class MojAdapter extends ArrayAdapter<BazaAlarmi> {

        private List<BazaAlarmi> objects = null;

        public MojAdapter(Context context, int layoutId, List<BazaAlarmi> objects) {
            super(context, layoutId, objects);
            this.objects = objects;
        }

        @Override
        public int getCount() {
            return ((null != objects) ? objects.size() : 0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public BazaAlarmi getItem(int position) {
            return ((null != objects) ? objects.get(position) : null);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;

            // Inflates a new row only when no recycled view is offered, and then fills whichever
            // view is used.
            if (null == view) {

                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = vi.inflate(R.layout.moja_lista, null);
            }

            BazaAlarmi data = objects.get(position);

            if (null != data) {

                TextView vreme = (TextView) view.findViewById(R.id.txtVreme);
                TextView naziv = (TextView) view.findViewById(R.id.txtNaziv);
                TextView ponavljanje = (TextView) view.findViewById(R.id.txtSnooze);
                ImageView aktivnost = (ImageView) view.findViewById(R.id.txtAktivnost);
                ImageView snoozing = (ImageView) view.findViewById(R.id.imgSnoozing);


                if (mode == 1) {
                    vreme.setText(data.getIme());
                } else if (mode == 2) {
                    //konvertovanje
                    String sati = data.getIme().substring(0, 2);
                    String minuti = data.getIme().substring(5, 7);

                    int mHour = Integer.parseInt(sati);
                    int mMinute = Integer.parseInt(minuti);

                    KonvertorAMPM mojKonvertor = new KonvertorAMPM(mHour, mMinute);

                    vreme.setText(mojKonvertor.KonvertujVremeUAMPM());
                }

                naziv.setText(data.getLabel());
                ponavljanje.setText(SetujPonavljanje(data.getRepeat()));
                aktivnost.setImageResource(SetujAktivnost(data.getAktivnost()));

                // 0 hides the snooze icon and 1 shows it. Other values keep the visibility of the
                // recycled row.
                if (data.getIsSnoozing() == 0)
                    snoozing.setVisibility(View.GONE);
                else if (data.getIsSnoozing() == 1)
                    snoozing.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }

    public void UcitajPodesavanja() {
        SharedPreferences settings = getSharedPreferences("Podesavnja", MODE_PRIVATE);
        // The current mode is the default, so a missing key keeps 24h mode.
        mode = settings.getInt("Mod", mode);
    }

    public void UpisiUPodesavanjaReklama() {
        SharedPreferences settings = getSharedPreferences("Ads", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("Prikazao", prikazaoReklamu);
        // commit writes synchronously, so the UcitajPodesavanjaReklama call that follows reads
        // back the value just stored.
        editor.commit();
    }

    public void UcitajPodesavanjaReklama() {
        SharedPreferences settings = getSharedPreferences("Ads", MODE_PRIVATE);
        // Falls back to the current field value when no flag has been stored yet, which is 0 on
        // first launch.
        prikazaoReklamu = settings.getInt("Prikazao", prikazaoReklamu);
    }

}
