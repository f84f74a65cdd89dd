/*
 * Activity that only shows the opis layout, with no logic of its own.
 */
package com.welrilia.bedsideclock;

import android.app.Activity;
import android.os.Bundle;

public class Opis extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opis);
	}
}
