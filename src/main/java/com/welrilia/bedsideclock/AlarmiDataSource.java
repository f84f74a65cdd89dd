package com.welrilia.bedsideclock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Klasa koja obavlja komunikaciju sa bazu
 *
 */
public class AlarmiDataSource {

	// Database fields
	private SQLiteDatabase database;
	private MySQLHelper dbHelper;
	/**
	 * Order matters: cursorToAlarm reads these columns by position 0 to 15, so adding, removing
	 * or moving a column means changing those indices too.
	 */
	private String[] allColumns = { "id",
									"name",
									"idAlarma",
									"repeat",
									"snooze",
									"label",
									"ringtone",
									"aktivnostAlarma",
									"vremeDoIskljucivanja",
									"volumeAlarma",
									"silentAlarma",
									"snoozeTypeAlarma",
									"tipSignalizacije",
									"isSnoozing",
									"snoozeTime",
									"snoozeID"};
	
	public AlarmiDataSource(Context context) {
		dbHelper = new MySQLHelper(context);
	}

	/**
	 * Must be called before any other method here; until then database is null and every query or
	 * update throws NullPointerException.
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Upisuje novi zapis u bazu
	 * @param imeAlarma Ime alarma
	 * @param idAlarma ID alarma
	 * @param repeat Ponavljanje
	 * @param snooze Snooze broj minuta
	 * @param labela Labela alarma
	 * @param ringtone Zvuk koji svira u alarmu
	 * @param aktivnost Stanje alarma
	 * @param iskljucivanje Vreme do iskljucivanja alarma
	 * @param volume Jacina zvuka
	 * @param silent Zabrana svetla u silent modu
	 * @return Vraca BazaAlarmi objekat
	 */
	public BazaAlarmi createAlarm(String imeAlarma, int idAlarma, int repeat, int snooze, String labela, String ringtone, int aktivnost, int iskljucivanje, int volume, int silent, int snoozeType, int tipSignalizacije, int isSnoozing, String snoozeTime, int snoozeID) {
		ContentValues values = new ContentValues();
		values.put("name", imeAlarma);
		values.put("idAlarma", idAlarma);
		values.put("repeat", repeat);
		values.put("snooze", snooze);
		values.put("label", labela);
		values.put("ringtone", ringtone);
		values.put("aktivnostAlarma", aktivnost);
		values.put("vremeDoIskljucivanja", iskljucivanje);
		values.put("volumeAlarma", volume);
		values.put("silentAlarma", silent);
		values.put("snoozeTypeAlarma", snoozeType);
		values.put("tipSignalizacije", tipSignalizacije);
		values.put("isSnoozing", isSnoozing);
		values.put("snoozeTime", snoozeTime);
		values.put("snoozeID", snoozeID);

		
		// insert returns the new row id, or -1 on failure; with -1 the query below finds no row
		// and reading the cursor throws.
		long insertId = database.insert("alarms", null,
				values);
		
		Log.v("Poruka", Long.toString(insertId));
		Cursor cursor = database.query("alarms",
				allColumns, "id = " + insertId, null,
				null, null, null);
		cursor.moveToFirst();
		
		Log.v("Cursor", Integer.toString(cursor.getInt(2)));
		
		BazaAlarmi b = cursorToAlarm(cursor);
		cursor.close();
		return b;
	}

	/**
	 * Vraca poslednji id upisan u tabelu alarms (iz sqlite_sequence)
	 * @return poslednji id u bazi
	 */
	public int GetLastInsertId(){
		int intSeq = 0;
		String whereClause = "name = ?";
		String whereArgs[] = { "alarms" };
		// SQLite keeps here the largest id it has issued for alarms, which stays at that value
		// after those rows are deleted; returns 0 when alarms has no sequence row.
		Cursor cur = database.query("sqlite_sequence", new String[]{"seq"}, whereClause, whereArgs, null, null, null, null);
		if(cur.moveToFirst()){
		    intSeq = cur.getInt(cur.getColumnIndex("seq"));
		}
		cur.close();
		return intSeq;
	}
	
	/**
	 * Pronalazi alarm koji ima dati Id
	 * @param idAlarma Koji se trazi
	 * @return Vraca BazaAlarmi objekat
	 */
	public BazaAlarmi pronadjiAlarm(int idAlarma){
		// Matches on idAlarma, not the row id. With no match the cursor is empty and
		// cursorToAlarm throws; with several matches the first returned row is used.
		Cursor cursor = database.query("alarms",
				allColumns, "idAlarma = " + idAlarma, null,
				null, null, null);
		cursor.moveToFirst();
		BazaAlarmi b = cursorToAlarm(cursor);
		cursor.close();
		return b;
	}

	/**
	 * Brise zapis iz baze
	 * @param alarm Objekat koji treba brisati
	 */
	public void deleteAlarm(BazaAlarmi alarm) {
		int id = alarm.getIdAlarma();
		System.out.println("Brisem tabelu: " + id);
		// Removes every row sharing this idAlarma, not only the row this object came from.
		database.delete("alarms", "idAlarma"
				+ " = " + id, null);
		System.out.println("Obrisao tabelu: " + id);
	}
	
	/**
	 * Menja stanje alarma na ID koji se prosledi
	 * @param alarm Objekat koji treba izmeniti
	 */
	public void azurirajAktivnostAlarma(BazaAlarmi alarm, int aktivnost) {
		int id = alarm.getIdAlarma();
		ContentValues values = new ContentValues();
		values.put("aktivnostAlarma", aktivnost);
		System.out.println("Azuriram tabelu: " + id);
		// Like the other azuriraj methods, this keys on idAlarma and changes only the database;
		// the passed object keeps its old value.
		database.update("alarms", values, "idAlarma = " + id , null);
	}
	
	/**
	 * Azurira u bazi da li je alarm u odgovarajucem snooze stanju
	 * @param alarm Objekat koji treba izmeniti
	 * @param isSnoozing Stanje alarma
	 */
	public void azurirajIsSnooze(BazaAlarmi alarm, int isSnoozing){
		int id = alarm.getIdAlarma();
		ContentValues values = new ContentValues();
		values.put("isSnoozing", isSnoozing);
		System.out.println("Azuriram tabelu: " + id);
		database.update("alarms", values, "idAlarma = " + id , null);
	}
	
	/**
	 * Azurira u bazi snooze vreme alarm
	 * @param alarm Objekat koji treba izmeniti
	 * @param snoozeTime Postavlja snozeTime vreme
	 */
	public void azurirajSnoozeTime(BazaAlarmi alarm, String snoozeTime){
		int id = alarm.getIdAlarma();
		ContentValues values = new ContentValues();
		values.put("snoozeTime", snoozeTime);
		System.out.println("Azuriram tabelu: " + id);
		database.update("alarms", values, "idAlarma = " + id , null);
	}
	
	/**
	 * Azurira u bazi snooze ID alarma
	 * @param alarm Objekat koji treba izmeniti
	 * @param snoozeID Postavlja snoozeID
	 */
	public void azurirajSnoozeID(BazaAlarmi alarm, int snoozeID){
		int id = alarm.getIdAlarma();
		ContentValues values = new ContentValues();
		values.put("snoozeID", snoozeID);
		System.out.println("Azuriram tabelu: " + id);
		database.update("alarms", values, "idAlarma = " + id , null);
	}
	
	/**
	 * Vraca iz baza listu svih alarma
	 * @return Vraca listu objekta BazaAlarmi
	 */
	public List<BazaAlarmi> getAllAlarms() {
		List<BazaAlarmi> alarmi = new ArrayList<BazaAlarmi>();

		Cursor cursor = database.query("alarms",
				allColumns, null, null, null, null, null);

		// On an empty table moveToFirst fails, isAfterLast is already true and an empty list is
		// returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			BazaAlarmi alarm = cursorToAlarm(cursor);
			alarmi.add(alarm);
			cursor.moveToNext();
		}
		// Close the cursor
		cursor.close();
		return alarmi;
	}

	/**
	 *  Od Cursor objekta pravi objekat BazaAlarmi
	 * @param cursor Kursor objekat koji se proverava
	 * @return Vraca BazaAlarmi objekat
	 */
	private BazaAlarmi cursorToAlarm(Cursor cursor) {
		// Indices follow allColumns; setIdLista gets the row id, setIdAlarma the alarm's own id.
		BazaAlarmi alarm = new BazaAlarmi();
		alarm.setIdLista(cursor.getInt(0));
		alarm.setIme(cursor.getString(1));
		alarm.setIdAlarma(cursor.getInt(2));
		alarm.setRepeat(cursor.getInt(3));
		alarm.setSnooze(cursor.getInt(4));
		alarm.setLabel(cursor.getString(5));
		alarm.setRingtone(cursor.getString(6));
		alarm.setAktivnost(cursor.getInt(7));
		alarm.setIskljucivanje(cursor.getInt(8));
		alarm.setVolume(cursor.getInt(9));
		alarm.setSilent(cursor.getInt(10));
		alarm.setSnoozeType(cursor.getInt(11));
		alarm.setTipSignalizacije(cursor.getInt(12));
		alarm.setIsSnoozing(cursor.getInt(13));
		alarm.setSnoozeTime(cursor.getString(14));
		alarm.setSnoozeID(cursor.getInt(15));
		return alarm;
	}
}
