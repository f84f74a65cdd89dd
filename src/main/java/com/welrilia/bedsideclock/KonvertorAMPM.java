package com.welrilia.bedsideclock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Konvertuje vreme iz 24 Hr u am pm format
 *
 */
public class KonvertorAMPM {
	/**
	 * "aa" is formatted in English, so it gives "AM" or "PM" whatever the default locale is.
	 */
	SimpleDateFormat mojFormatAMPM = new SimpleDateFormat("aa", Locale.ENGLISH);
	SimpleDateFormat mojFormatSatiAmPm = new SimpleDateFormat("hh");
	SimpleDateFormat mojFormatMinuti = new SimpleDateFormat("mm");

	Calendar podesenoVreme = Calendar.getInstance();
	private String konvertovanoVreme;
	
	/**
	 * Prosledjuju sati i minuti alarma 
	 * @param sati
	 * @param minuti
	 */
	KonvertorAMPM(int sati, int minuti){

        podesenoVreme.set(Calendar.HOUR_OF_DAY, sati);
        podesenoVreme.set(Calendar.MINUTE, minuti);
        podesenoVreme.set(Calendar.SECOND, 0);
	}
	
	/**
	 * Konvertuje vrednosti sati i minuta proslediti konstruktoru u AMPM format
	 * @return string sa vremenom u formatu hh:mm AM/PM
	 */
	public String KonvertujVremeUAMPM(){
		
			// hh runs 01 to 12, e.g. 0:05 gives "12:05 AM" and 13:30 gives "01:30 PM".
			konvertovanoVreme = mojFormatSatiAmPm.format(podesenoVreme.getTime());
			konvertovanoVreme = konvertovanoVreme + ":";
			konvertovanoVreme = konvertovanoVreme +mojFormatMinuti.format(podesenoVreme.getTime());
			konvertovanoVreme = konvertovanoVreme + " ";
			if(mojFormatAMPM.format(podesenoVreme.getTime()).compareTo("AM")==0){
				konvertovanoVreme = konvertovanoVreme +"AM";
			}else if(mojFormatAMPM.format(podesenoVreme.getTime()).compareTo("PM")==0){
				konvertovanoVreme = konvertovanoVreme +"PM";
			}

		return konvertovanoVreme;
	}
}
