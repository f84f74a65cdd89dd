package com.welrilia.bedsideclock;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.BitSet;
import java.util.Calendar;
import java.util.List;

/**
 * Pokrece se nakon sto se ukljuci uredjaj i 
 * proverava bazu da li postoje aktivni alarmi i
 * podesava im okidai na sve alarme koji su u bazi
 * cenjeni kao aktivni (tj. aktivnostAlarma = 2)
 *
 */
public class BootService extends Service {

	/**
	 * Used both as the notification id and as the request code of its PendingIntent.
	 */
	private int NOT_ID = 123456;
	private boolean imaAktivnih = false;
	private AlarmiDataSource datasource;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate(){
		super.onCreate();
		datasource = new AlarmiDataSource(this);
		datasource.open();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Scheduling runs synchronously and always ends with stopSelf, so onDestroy then closes
		// the database.
		LoadNotificationsFromDB();
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Ucitava alarme iz baze i podesava adekvatne alarme kao okidace
	 */
	private void LoadNotificationsFromDB() {
		 
		List<BazaAlarmi> sviAlarmi = datasource.getAllAlarms();
		if(sviAlarmi.size() > 0){
			for (int i = 0; i < sviAlarmi.size(); i++) {
				if(sviAlarmi.get(i).getAktivnost() == 2)
					SetujAlarm(sviAlarmi.get(i));
			}
			
			if(imaAktivnih)
				showNotification();
		}
		
		stopSelf();
	}
	
	/**
	 * Podesava individualni alarm na okidanje u odgovarajuce vreme
	 * @param alarm
	 */
	public void SetujAlarm(BazaAlarmi alarm){
		boolean aktiviraj = false;
		String vreme = alarm.getIme();
		// The name must hold a two-digit hour at 0-1 and minutes at 5-6, e.g. "07 : 30"; shorter
		// names throw StringIndexOutOfBoundsException, non-digits NumberFormatException.
		String sati = vreme.substring(0, 2);
		String minuti = vreme.substring(5, 7);
		
		int mHour = Integer.parseInt(sati);
		int mMinute = Integer.parseInt(minuti);

        Calendar podesenoVreme = Calendar.getInstance();	//Vreme koje je podeseno za alarm
        Calendar calendar = Calendar.getInstance();			// Trenutno sistemsko vreme
        
        calendar.setTimeInMillis(System.currentTimeMillis());
        podesenoVreme.set(Calendar.HOUR_OF_DAY, mHour);
        podesenoVreme.set(Calendar.MINUTE, mMinute);
        podesenoVreme.set(Calendar.SECOND, 0);
        
        int repeat = alarm.getRepeat();  // Vrednost koja odlucuje koji od svih repeat da primenis
        int idPending = alarm.getIdAlarma();  // Id alarn koji se podesava i cuva u bazi
        int snooze = alarm.getSnooze();
        String labela = alarm.getLabel();
        String pesma = alarm.getRingtone();
        String vremeImeAlarma = alarm.getIme();
        int snoozeTypeValue = alarm.getSnoozeType();
        int silent = alarm.getSilent();
        int iskljucivanje = alarm.getIskljucivanje();
        int volume = alarm.getVolume();
        int tipSignalizacije = alarm.getTipSignalizacije();
        
        // A past time with repeat 0 is marked inactive (1) and not scheduled; a negative repeat
        // matches neither branch, so nothing is scheduled or written.
        if(podesenoVreme.getTimeInMillis() < calendar.getTimeInMillis())
        {
        	//Ako je manje od trenutnog vremena
        	if(repeat > 0 )
        	{
        		podesenoVreme.add(Calendar.DAY_OF_MONTH, ProvaliRepeat(repeat, podesenoVreme));        		
        		aktiviraj = true;
        	}else if(repeat == 0 ){
        		//Podesava na neaktivno zato sto je repeat iskljucen i budilnik je u proslosti
        		datasource.azurirajAktivnostAlarma(alarm, 1);
        		aktiviraj = false;
        	}
        }else{
        	//Ako je vece podesava
        	//Proverava za koji dan vaze podesena vremena
        	if(repeat == 0){
        	}else if (!ProveriPodeseniDan(podesenoVreme, repeat)){
        		// Time is still ahead today but today's bit is not set, so move to the next set
        		// day. With repeat 0 the alarm fires once today.
        		podesenoVreme.add(Calendar.DAY_OF_MONTH, ProvaliRepeat(repeat, podesenoVreme));
        	}
        	aktiviraj = true;
        }
        
        if(aktiviraj){
        	//Pravi Pendingintet koji se salje setovanom alarmu
	        Intent intent = new Intent(this, JednokratniAlarm.class);
        	intent.putExtra("idAlarma", idPending);
        	intent.putExtra("snoozing", 0);
        	intent.putExtra("timeSnooze", snooze);
        	intent.putExtra("naziv", labela);
        	// Date and time extras are sent as 0, and snoozeId and vremeZaSnooze are not sent, so
        	// JednokratniAlarm uses its defaults for them.
        	intent.putExtra("sati", 0);
        	intent.putExtra("minuti", 0);
        	intent.putExtra("sekunde", 0);
        	intent.putExtra("godina", 0);
        	intent.putExtra("mesec", 0);
        	intent.putExtra("dan",0);
        	intent.putExtra("melodija", pesma);
        	intent.putExtra("vreme", vremeImeAlarma);
        	intent.putExtra("snoozeType", snoozeTypeValue);
        	intent.putExtra("inSilent", silent);
        	intent.putExtra("timeToPlay", iskljucivanje);
        	intent.putExtra("volume", volume);
        	intent.putExtra("signalizacija", tipSignalizacije);
        	
        	//Onda ovaj Pending intent pamti i salje FLAG
	        PendingIntent sender = PendingIntent.getBroadcast(this, idPending, intent, PendingIntent.FLAG_ONE_SHOT);
	
	        // Pravi alarm manager koji i generise alarm u zadatom trenutku
	        AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
	        // AlarmManager replaces an existing alarm for an equal PendingIntent, and equality
	        // includes the request code idPending.
	        am.set(AlarmManager.RTC_WAKEUP, podesenoVreme.getTimeInMillis(), sender);
	        
	        imaAktivnih = true;
        }
	}
	
	/**
	 * Funkcija koja vodi racuna o provaliavnju repeat vrednosti
	 * @param repeat
	 * @param podesenoVreme
	 * @return vraca za koliko dana da podesi alarm
	 */
	protected int ProvaliRepeat(int repeat, Calendar podesenoVreme) {
		// Returns the days (1 to 7) from podesenoVreme's day to the next set day, or 0 when bits
		// 0-6 are all clear. Example: Wednesday with only Friday set (bit 4) gives 2; with only
		// Wednesday set, 7.
		int i = 0;
		byte daniUNedelji = (byte)repeat;
		boolean dan[] = {false,false,false,false,false,false,false};
		
		int dodaj = 0;
		int danasnjiDan = podesenoVreme.get(Calendar.DAY_OF_WEEK); // Siledeci dan koji je setovan
		
		
        BitSet bits = new BitSet(8); // Prepakuje ne bi li ih sabila na bitove
        for(i = 0; i < 8; i++)
        {
            bits.set(i, (daniUNedelji & 1) == 1);
            daniUNedelji >>= 1;
        }
        
        // dan is indexed by DAY_OF_WEEK - 1, so bit 0 (Monday) lands at index 1 and bit 6 (Sunday)
        // at index 0; bit 7 is never read.
        if(bits.get(0))
        	dan[1]=true;
        
        if(bits.get(1))
        	dan[2]=true;
        
        if(bits.get(2))
        	dan[3]=true;
        
        if(bits.get(3))
        	dan[4]=true;
        
        if(bits.get(4))
        	dan[5]=true;
       
        if(bits.get(5))
        	dan[6]=true;
        
        if(bits.get(6))
        	dan[0]=true;
        
        
        // Trazi prvi sledeci dan za koji je alarm podesen
        i = danasnjiDan;
        // i now indexes tomorrow, as today is danasnjiDan - 1; Saturday (7) wraps to Sunday at 0.
        // Today is reached only on the seventh step.
        if(i == 7){
        	i=0;
        }
        	
        for(int j=1; j < 8; j++){

	        	if(i == 7)
	        	{
	        		i = 0;
	        	}
	        	
		        if(dan[i]){
		        	dodaj = j;
		        	break;
		        }
		        i++;
		        
        }

		return dodaj;
	}
	
	/**
	 * Proverava bit za dan u nedelji koji je Calendarom prosledjen
	 * @param podeseniDan
	 * @param repeat
	 * @return true ako je alarm podesen za taj dan
	 */
	private boolean ProveriPodeseniDan(Calendar podeseniDan, int repeat) {

		byte daniUNedelji = (byte)repeat;
		boolean dan[] = {false,false,false,false,false,false,false};
		boolean danasnjiDan;
		
        BitSet bits = new BitSet(8); // Prepakuje ne bi li ih sabila na bitove
        for(int i = 0; i < 8; i++)
        {
            bits.set(i, (daniUNedelji & 1) == 1);
            daniUNedelji >>= 1;
        }
        
        if(bits.get(0))
        	dan[1]=true;
        
        if(bits.get(1))
        	dan[2]=true;
        
        if(bits.get(2))
        	dan[3]=true;
        
        if(bits.get(3))
        	dan[4]=true;
        
        if(bits.get(4))
        	dan[5]=true;
       
        if(bits.get(5))
        	dan[6]=true;
        
        if(bits.get(6))
        	dan[0]=true;
        
        // Same mapping as above: DAY_OF_WEEK 1 (Sunday) to 7 becomes index 0 to 6.
        if(dan[podeseniDan.get(Calendar.DAY_OF_WEEK)-1]){
        	danasnjiDan = true;
        }else{
        	danasnjiDan=false;
        }
        
		return danasnjiDan;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		datasource.close();
	}
	
	/**
	 * Salje notifikaciju da ima aktivnih alarma 
	 */
	private void showNotification(){
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotificationManager.cancel(NOT_ID);
		 
		Notification notification = new Notification();
		notification.icon = R.drawable.alarm_not;
		notification.tickerText = getString(R.string.ima_aktivnih);
		notification.when = System.currentTimeMillis();
		// FLAG_NO_CLEAR keeps the user from clearing it; it stays until cancelled by NOT_ID.
		notification.flags = Notification.FLAG_NO_CLEAR;
		
		Intent intent = new Intent(this, Alarmi.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pIntent = PendingIntent.getActivity(this,NOT_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.setLatestEventInfo(this, "Bedside clock alarm",getString(R.string.ima_aktivnih), pIntent);
		notification.number = 0;
		mNotificationManager.notify(NOT_ID, notification);
	}

}
