/*
 * Shows a fixed page of HTML-formatted help text and offers one button that closes the screen.
 * Before closing, the button gives a short vibration and returns RESULT_OK with an empty Intent to
 * the activity that started this one. The click handler is attached before the vibrator is
 * fetched, but it only reads the vibrator when pressed, and by then onCreate has finished.
 */
package com.solvoza.radionavaidstrial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/*
 * Instructions
 * For trial version displays just instructions
 */

public class Instructions extends Activity  {
	
	/**
	 * Set in onCreate and read later by the button's click handler.
	 */
	Vibrator mVibrator;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instructions);
		
		// For returning to the main form
		Button next = (Button) findViewById(R.id.Button03);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent result = new Intent();
				// The empty Intent carries no extras, so the caller only learns that the screen
				// was closed with OK.
				setResult(RESULT_OK, result);
				// Gives a 50 ms buzz as touch feedback. This depends on mVibrator having been
				// assigned further down in onCreate.
				mVibrator.vibrate(50);
				finish();
			}	
		});
		
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		// Instructions text
		TextView tView = (TextView) findViewById(R.id.Text01);
		// The single-argument setTextSize uses scaled pixels (sp), so the size follows the user's
		// font-size setting.
		tView.setTextSize(14);
		// HTML tags are used because Html.fromHtml turns <b> into bold and <br /> into line
		// breaks. Plain newline characters would be collapsed to spaces.
		String s = 	"<b>Instructions</b><br />" +
					"Press the 'Select Nav Aid' button to see the database list of stored radio navigation aids. " +
					"Select a radio navigation aid from the list by highlighting it and then press the 'OK' button to " +
					"return to the main screen.<br /><br />Select either the 'Show VOR' or 'Show HSI' depending on " +
					"the type of instrument you wish to simulate. A VOR or HSI will then be displayed.<br /><br />" +
					"<b>VOR</b><br />" +
					"Change the selected radial by touching the 'OBS' knob and sliding up or down. A red 'NAV' warning "+
					"flag will be displayed if the Android device cannot get a GPS lock. Touch the centre of the VOR " +
					"to return to the main screen.<br /><br />" +
					"<b>HSI</b><br />" +
					"Change the selected radial by touching the yellow arrow knob and sliding up or down. " +
					"Change the HSI heading bug by touching the orange heading bug knob and sliding up or down. A red " +
					"'NAV' warning flag will be displayed if the Android device cannot get a GPS lock. " +
					"A red 'HDG' warning flag will be displayed if the Android device cannot get a compass reading. " +
					"Touch the centre of the HSI to return to the main screen.<br /><br />" +
					"<b>DME</b><br />" +
					"A DME is displayed at the bottom of the VOR or HSI. It will only work if the database " +
					"includes a DME co-located at the naviagtion aid. Slant distances are calculated and " +
					"distances of 99.9nm or less are displayed. Groundspeed and ETA (99 minutes or less), "+
					"assumed to be tracking straight towards the radio navigation aid, are also displayed.<br /><br />" +
					"<b>Trial Version Limitations</b><br />" +
					"The trial version will only display a VOR or HSI for 90 seconds before timing out and returning " +
					"to the main selection screen. Ads are also shown on the selection screen. " +
					"The OBS will also reset back to 000 degrees after each timeout. " +
					"Please purchase the full version to remove both the timeout and the ads.";
		tView.setText(Html.fromHtml(s));
		
	}
	
}
