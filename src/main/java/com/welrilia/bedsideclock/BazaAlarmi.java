package com.welrilia.bedsideclock;

/**
 * Plain holder for one row of the alarms table; it does no checking, so every setter keeps the
 * value exactly as given.
 */
public class BazaAlarmi {

	/**
	 * Row id from the "id" column; updates and deletes do not use it, they key on idAlarma.
	 */
	private int idAlarmLista; //id u listi
	/**
	 * BootService reads the alarm time from this name: hours at characters 0-1 and minutes at 5-6,
	 * e.g. "07 : 30" gives 7 and 30.
	 */
	private String imeAlarm; //ime alarma
	/**
	 * Key for AlarmiDataSource updates and deletes and the PendingIntent request code in
	 * BootService, so two alarms should not share it.
	 */
	private int idAlarma; //id postojeceg alarma
	/**
	 * BootService reads only the low byte: bit 0 is Monday through bit 5 Saturday, bit 6 Sunday,
	 * so 31 means Monday to Friday.
	 */
	private int repeatAlarm; //Bitmaska dana u nedelji za ponavljanje - 0 bez ponavljanja
	private int snoozeAlarm; //Vrednost snooze u minutima
	private String labelAlarm; //Labela alarma npr. Sastanak u 2
	private String ringtoneAlarm; //Ringtone koji se pusta
	/**
	 * BootService schedules only value 2 and writes 1 when a non-repeating alarm's time has
	 * already passed at boot.
	 */
	private int aktivnostAlarma; //Da li je alarm aktivan
	private int iskljucivanjeAlarma; //Vremenski posle kog vremena treba da se izgasi alarm
	private int volumeAlarma; // Jacina zvuka u alarmu
	private int silentAlarma; //Silent alarma koji govori da li sme da pali kreveca i dioda u sivent modu
	private int snoozeTypeAlarma; //Tip snooze-a za alarm
	private int tipSignalizacije; // Da li da budi zvukom, vibracijom ili oboje
	private int isSnoozing; // Da li se alarm nalazi u snooze modu ili se isiskljuci
	private String snoozeTime; // Vreme kada treba da pocne snooze
	private int snoozeID; //snooze ID alarma u u bazi
	
	/**
	 * Vraca redni broj ID alarma
	 */
	public int getIdLista() {
		return idAlarmLista;
	}
	
	/**
	 * Upisuje u idAlarmLista ID alarma prosledi funkciji
	 * @param idLista
	 */
	public void setIdLista(int idLista){
		this.idAlarmLista = idLista;
	}
	
	/**
	 * Vraca id alarma vraca idAlarma
	 */
	public int getIdAlarma() {
		return idAlarma;
	}

	/**
	 * Upisuje dati id u idAlarma
	 * @param id
	 */
	public void setIdAlarma(int id) {
		this.idAlarma = id;
	}

	/**
	 * Vraca ime alarma vraca imeAlarm
	 */
	public String getIme() {
		return imeAlarm;
	}

	/**
	 * Upisuje dato ime u ime imeAlarm
	 * @param ime
	 */
	public void setIme(String ime) {
		this.imeAlarm = ime;
	}

	/**
	 * Vraca repeat vrednost za dati alarm vraca repeatAlarm
	 */
	public int getRepeat(){
		return repeatAlarm;
	}
	
	/**
	 * Podesava repeat vrednst i upisuje je u repeatAlarm
	 * @param repeat
	 */
	public void setRepeat(int repeat){
		this.repeatAlarm = repeat;
	}
	
	/**
	 * Vraca snooze vrednost u minutima
	 */
	public int getSnooze(){
		return snoozeAlarm;
	}

	/**
	 * Postavlja snooze vrednost u minutima
	 */
	public void setSnooze(int snooze){
		this.snoozeAlarm = snooze;
	}
	
	/**
	 * Postavlja isSnoozing vrednost da li je alarm u snoozu ili nije
	 */
	public void setIsSnoozing(int isSnoozing){
		this.isSnoozing = isSnoozing;
	}
	
	/**
	 * Postavlja snoozeTime vrednost
	 */
	public void setSnoozeTime(String snoozeTime){
		this.snoozeTime = snoozeTime;
	}
	
	/**
	 * Postavlja snoozeID vrednost alarma
	 */
	public void setSnoozeID(int snoozeID){
		this.snoozeID = snoozeID;
	}
	
	
	/**
	 * Vraca vrednost ringtoneAlarm, koji alarma treba da se pali
	 */
	public String getRingtone(){
		return this.ringtoneAlarm;
	}
	
	/**
	 * Postavlja ringtoneAlarm
	 */
	public void setRingtone(String ringtone){
		this.ringtoneAlarm = ringtone;
	}
	
	/**
	 * Vraca labelu alarma labelAlarm
	 */
	public String getLabel(){
		return labelAlarm;
	}
	
	/**
	 * Postavlja labelu alarma labelAlarm
	 */
	public void setLabel(String label){
		this.labelAlarm = label;
	}

	/**
	 * Vraca aktivnost aljarma aktivnostAlarma (0 - nije setovan, 1 - isKljucen, 2- upaljen)
	 */
	public int getAktivnost(){
		return aktivnostAlarma;
	}

	/**
	 * Postavlja aktivnost alarma aktivnostAlarma
	 */
	public void setAktivnost(int aktivnost){
		this.aktivnostAlarma = aktivnost;
	}
	
	/**
	 * Vraca iskljucivanjeAlarma vreme nakon kog alarm ugasi
	 */
	public int getIskljucivanje(){
		return iskljucivanjeAlarma;
	}
	
	/**
	 * Postavlja vreme nakon kog treba da se ugsi alarm iskljucivanjeAlarma
	 */
	public void setIskljucivanje(int iskljucivanje){
		this.iskljucivanjeAlarma = iskljucivanje;
	}

	/**
	 * Vraca volumen zvuka alarma
	 */
	public int getVolume(){
		return volumeAlarma;
	}
	
	/**
	 * Setuje jacinu alarma volumeAlarma
	 */
	public void setVolume(int volume){
		this.volumeAlarma = volume;
	}
	
	/**
	 * Vraca da li alarm pali ukljucuje i kvacku i treptanje dioda
	 */
	public int getSilent(){
		return silentAlarma;
	}
	
	/**
	 * Prima da li alarm pali ukljucuje i kvacku i treptanje dioda silentAlarma
	 */
	public void setSilent(int silent){
		this.silentAlarma = silent;
	}
	
	/**
	 * Vraca tip snooze-a (npr. klikanje po balonima, tresenje)
	 */
	public int getSnoozeType(){
		return snoozeTypeAlarma;
	}
	
	/**
	 * Da li je alarma u snooze modu
	 */
	public int getIsSnoozing(){
		return isSnoozing;
	}

	/**
	 * Vreme kada je trigerovan snooze
	 */
	public String getSnoozeTime(){
		return snoozeTime;
	}
	
	/**
	 * Vraca snooze ID alarma
	 */
	public int getSnoozeID(){
		return snoozeID;
	}

	/**
	 * Setuje koji tip snooze-a da serkoristi u alarmu snoozeTypeAlarma
	 */
	public void setSnoozeType(int snoozeType){
		this.snoozeTypeAlarma = snoozeType;
	}
	
	/**
	 * Vraca koji tip signalizacije se koristi  za alarm
	 */
	public int getTipSignalizacije(){
		return tipSignalizacije;
	}
	
	/**
	 * Setuje koji tip signalizacije se koristi za alarm tipSignalizacije
	 */
	public void setTipSignalizacije(int tipSignal){
		this.tipSignalizacije = tipSignal;
	}	
	
	
	/**
	 * Returns the name, so it is null until setIme is called.
	 */
	@Override
	public String toString() {
		return imeAlarm;
	}
}
