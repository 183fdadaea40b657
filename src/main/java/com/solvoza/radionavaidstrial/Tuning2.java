/*
 * Lets the user choose how Select filters the navaid list: by a typed frequency, by a typed ID, or
 * not at all. Each button writes the filter value and both flags into Tuning's static fields, then
 * starts Select and finishes this screen. Select reads those flags in its onCreate, so they must
 * be set before it starts. Back leaves for a fresh Tuning screen.
 */
package com.solvoza.radionavaidstrial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.Locale;

public class Tuning2 extends Activity {
	Vibrator mVibrator;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuning2);

		EditText et = (EditText) findViewById(R.id.editText1);
		et.setText(Tuning.getSelectFreq());

		// Saving goes through Tuning's context, which is unset when this screen is restored alone
		Tuning.context = getApplicationContext();

		Button selectFreq = (Button) findViewById(R.id.ButtonTuneFreq);
		selectFreq.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mVibrator.vibrate(50);

				// Format frequency string if required
				EditText et = (EditText) findViewById(R.id.editText1);

				String freqStr = et.getText().toString();
				// Select compares frequencies by exact string equality, so a one-decimal entry is
				// padded: "114.5" has its dot at index 3 and length 5, giving "114.50".
				if (freqStr.indexOf('.') == 3 && freqStr.length() == 5)
					et.setText(freqStr + "0");

				// Pass frequency details to the parent window
				Tuning.setSelectFreq(et.getText().toString());
				Tuning.setSelectFreqInUse(true);
				// Clearing the ID flag keeps an earlier ID filter from being applied later.
				Tuning.setSelectIDInUse(false);
				Intent myIntent = new Intent(
						view.getContext(),
						com.solvoza.radionavaidstrial.Select.class);
				startActivityForResult(myIntent, 0);
				finish();
			}
		});

		Button selectID = (Button) findViewById(R.id.ButtonTuneID);
		selectID.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mVibrator.vibrate(50);

				EditText editText = (EditText) findViewById(R.id.EditTextID);
				String id = editText.getText().toString();

				// Force all alphabets to uppercase
				id = id.toUpperCase(Locale.US);

				// Send string to the parent window
				editText.setText(id);
				Tuning.setSelectID(editText.getText().toString());

				Tuning.setSelectFreqInUse(false);
				Tuning.setSelectIDInUse(true);
				Intent myIntent = new Intent(
						view.getContext(),
						com.solvoza.radionavaidstrial.Select.class);
				startActivityForResult(myIntent, 0);
				finish();
			}
		});

		Button butSelectList = (Button) findViewById(R.id.ButtonViewList);
		butSelectList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mVibrator.vibrate(50);

				// Clear both filters so the full list is shown
				Tuning.setSelectFreqInUse(false);
				// With both flags false Select adds every row of the file.
				Tuning.setSelectIDInUse(false);
				Intent myIntent = new Intent(
						view.getContext(),
						com.solvoza.radionavaidstrial.Select.class);
				startActivityForResult(myIntent, 0);
				finish();
			}
		});

		// Assigned after the listeners, which is fine because clicks only arrive after onCreate
		// returns.
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

	}

	protected void onStop() {
		super.onStop();
	}

	/**
	 * Starts a new Tuning rather than returning to one, because Tuning finished itself when it
	 * opened this screen.
	 */
	public void onBackPressed() {
		Intent myIntent = new Intent(this,
				com.solvoza.radionavaidstrial.Tuning.class);
		startActivityForResult(myIntent, 0);
		finish();

	}
}
