/*
 * Opens the SQLite database file named by IME_BAZE through SQLiteOpenHelper and defines its single
 * alarms table and the names of its columns. SQLiteOpenHelper calls onCreate when the file has no
 * schema yet, and onUpgrade when the stored version is below VERZIJA_BAZE. The upgrade path drops
 * the table and then reuses onCreate. The public column constants let other code name columns
 * without repeating the strings.
 */
package com.welrilia.bedsideclock;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLHelper extends SQLiteOpenHelper {
	private static final String IME_BAZE = "alarm.db";
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on existing installs the next time
	 * the database is opened, and here that wipes all stored alarms.
	 */
	private static final int VERZIJA_BAZE = 2;
	   
	public static final String TABELA_ALARMI = "alarms";
	public static final String KOLONA_ID = "id";
	public static final String KOLONA_NAME = "name";
	public static final String KOLONA_ID_ALARMA = "idAlarma";
	public static final String KOLONA_SNOOZE = "snooze";
	public static final String KOLONA_SNOOZE_ID = "snoozeID";
	public static final String KOLONA_REPEAT = "repeat";
	public static final String KOLONA_LABELA="label";
	public static final String KOLONA_RINGTONE="ringtone";
	public static final String KOLONA_VOLUME="volumeAlarma";
	public static final String KOLONA_SILENT="silentAlarma";
	public static final String KOLONA_AKTIVNOST="aktivnostAlarma";
	public static final String KOLONA_SNOOZE_TYPE="snoozeTypeAlarma";
	public static final String KOLONA_TIP_SIGNALIZACIJE="tipSignalizacije";
	public static final String KOLONA_IS_SNOOZING="isSnoozing";
	public static final String KOLONA_SNOOZE_TIME="snoozeTime";
	public static final String KOLONA_ISKLJUCIVANJE="vremeDoIskljucivanja";
	
	   
	   

	/**
	 * Every column except the autoincrement id is NOT NULL with no default, so each insert must
	 * supply all fifteen other columns or SQLite rejects the row; snoozeTime is text while the
	 * other time value, vremeDoIskljucivanja, is an integer.
	 */
	private static final String KREIRAJ_BAZU = "create table "
	      + TABELA_ALARMI + "( "
	      + KOLONA_ID + " integer primary key autoincrement, " 
	      + KOLONA_NAME + " text not null, "
	      + KOLONA_ID_ALARMA + " integer not null, "
	      + KOLONA_SNOOZE + " integer not null, "
	      + KOLONA_REPEAT + " integer not null, "
	      + KOLONA_LABELA + " text not null, "
	      + KOLONA_RINGTONE + " text not null, "
	      + KOLONA_AKTIVNOST + " integer not null, "
	      + KOLONA_ISKLJUCIVANJE + " integer not null, "
	      + KOLONA_VOLUME + " integer not null, "
	      + KOLONA_SILENT + " integer not null, "
	      + KOLONA_SNOOZE_TYPE + " integer not null, "
	      + KOLONA_TIP_SIGNALIZACIJE + " integer not null, "
	      + KOLONA_IS_SNOOZING + " integer not null, "
	      + KOLONA_SNOOZE_TIME + " text not null, "
	      + KOLONA_SNOOZE_ID + " integer not null);";
	   
	   
	   public MySQLHelper(Context requestedContext) {
	      super(requestedContext, IME_BAZE, null, VERZIJA_BAZE);
	   }

	   @Override
	   public void onCreate(SQLiteDatabase database) {
	      database.execSQL(KREIRAJ_BAZU);
	   }

	   @Override
	   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	      Log.w(MySQLHelper.class.getName(),
	           "Update bazu iz verzije " + oldVersion + " u "
	           + newVersion + ", koja ce unistiti sve stare podatke");
	      // No data is migrated: on any upgrade the table is dropped and rebuilt empty from
	      // KREIRAJ_BAZU.
	      db.execSQL("DROP TABLE IF EXISTS " + TABELA_ALARMI);
	      onCreate(db);
	   }
}
