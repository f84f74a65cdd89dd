/*
 * Reads the typed feedback and rejects it with a toast when only whitespace was entered. Otherwise
 * it hands a mail intent, with recipient, subject and body already filled in, to a chooser and
 * then closes.
 */
package com.welrilia.bedsideclock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Ekran za slanje utiska e-postom. Prazna poruka se ne salje; inace se otvara izbor programa za
 * e-postu sa porukom, a naslov je ime aplikacije.
 */
public class Mail extends Activity {

	/**
	 * Adresa za utiske; example.com je samo mesto za pravu adresu.
	 */
	static final String ADRESA = "feedback@example.com";

	private EditText poruka;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail);

		poruka = (EditText) findViewById(R.id.editTextMessage);
		Button dugmeSend = (Button) findViewById(R.id.buttonSend);

		dugmeSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Because of trim(), a message made only of spaces or newlines counts as empty and
				// stops at the toast.
				String tekst = poruka.getText().toString().trim();
				if (tekst.length() == 0) {
					Toast.makeText(Mail.this, R.string.error_message, Toast.LENGTH_LONG).show();
					return;
				}
				Intent mail = new Intent(Intent.ACTION_SEND);
				// message/rfc822 is the MIME type of an email message, so the chooser lists apps
				// that accept mail.
				mail.setType("message/rfc822");
				mail.putExtra(Intent.EXTRA_EMAIL, new String[] { ADRESA });
				mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				mail.putExtra(Intent.EXTRA_TEXT, tekst);
				startActivity(Intent.createChooser(mail, getString(R.string.send)));
				// The screen closes as soon as the chooser starts, so the typed text is gone
				// whether or not a mail is actually sent.
				finish();
			}
		});
	}
}
