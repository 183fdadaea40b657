package com.solvoza.radionavaidstrial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists navaids from the raw navaids resource, filtered by the frequency or ID chosen in Tuning2,
 * and stores the tapped row as the tuned navaid.
 */
public class Select extends Activity {
	Context context;
	Vibrator mVibrator;
	public InputStream is;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectlist);

		context = this;
		// Saving goes through Tuning's context, which is unset when this screen is restored alone
		Tuning.context = getApplicationContext();

		Button butOK = (Button) findViewById(R.id.Button01);
		butOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// mVibrator is assigned further down, but this handler only runs after onCreate
				// has returned.
				mVibrator.vibrate(50);
				Intent myIntent = new Intent(view.getContext(),
						com.solvoza.radionavaidstrial.Tuning.class);
				startActivityForResult(myIntent, 0);
				finish();
			}
		});

		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		String[] from = new String[] { "col_1", "col_2", "col_3", "col_4" };
		int[] to = new int[] { R.id.item1, R.id.item2, R.id.item3, R.id.item4 };

		// Prepare the list of all records
		List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();

		// Construct input stream
		is = getResources().openRawResource(R.raw.navaids);
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));

		String strID, strRow, value;
		int j, k, linecount;
		linecount = 0;

		// Read line by line
		try {
			while ((strRow = reader.readLine()) != null) {

				// Read value by value
				k = 0;
				// The first two lines of the file (linecount 0 and 1) are skipped as headers. Each
				// row holds ID, name, type and frequency, then further fields.
				if (linecount > 1) {
					HashMap<String, String> map = new HashMap<String, String>();

					j = strRow.indexOf(",", k);
					strID = strRow.substring(k, j);
					map.put("col_1", strID);
					k = j + 1;

					j = strRow.indexOf(",", k);
					value = strRow.substring(k, j);
					map.put("col_2", value);
					k = j + 1;

					j = strRow.indexOf(",", k);
					value = strRow.substring(k, j);
					map.put("col_3", value);
					k = j + 1;

					// Value 4
					j = strRow.indexOf(",", k);
					// The frequency field has no decimal point. "114500" becomes "114" + "." +
					// "50" = "114.50", because the last digit before the comma is dropped. This
					// gives the NNN.NN form the filter compares against.
					value = strRow.substring(k, k + 3);
					value += ".";
					value += strRow.substring(k + 3, j - 1);
					map.put("col_4", value);

					// Only add value to the list if we are filtering by either
					// frequency or ID and if the filters match
					if (Tuning.getSelectFreqInUse() == true) {
						// The frequency filter is tested first, so it wins when both flags are
						// set. The comparison is exact, so the saved frequency must be in NNN.NN
						// form.
						if (value.equals(Tuning.getSelectFreq()))
							fillMaps.add(map);
					} else if (Tuning.getSelectIDInUse() == true) {
						if (strID.equals(Tuning.getSelectID())) {
							fillMaps.add(map);
						}
					} else
						// No filter in place:list everything
						fillMaps.add(map);
				}
				// Next line
				linecount++;
			}

		} catch (IOException ex) {
			// do nothing
		} finally {
			// Close the InputStream
			try {
				is.close();
			} catch (IOException e) {
				// do nothiing
			}

		}

		ListView lv = (ListView) findViewById(R.id.listView1);
		SimpleAdapter adapter = new SimpleAdapter(this, fillMaps,
				R.layout.grid_item, from, to);
		lv.setAdapter(adapter);
		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A list item has been selected: store its details as the
				// tuned navaid
				
				// First obtain references to the selected row
				String selectedStr, selectedID, selectedName;
				// The item is the row's HashMap. Its toString gives "{col_4=..., ..., col_1=...}" in
				// no set order; the closing brace becomes a comma, so each value is taken from after
				// "col_N=" up to the next comma.
				selectedStr = lv.getItemAtPosition(position).toString().replace('}', ',');

				// And extract ID and-or name
				int indexStart, indexEnd;
				indexStart = selectedStr.indexOf("col_1=",0);
				indexStart += 6;
				indexEnd = selectedStr.indexOf(",",indexStart);

				selectedID = selectedStr.substring(indexStart,indexEnd);

				indexStart = selectedStr.indexOf("col_2=",0);
				indexStart += 6;
				indexEnd = selectedStr.indexOf(",",indexStart);
				selectedName = selectedStr.substring(indexStart,indexEnd);

				// With the ID:Name identifier we can now retrieve all relevant details. 
				// First set up an input stream
				InputStream is = context.getResources().openRawResource(
						R.raw.navaids);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));

				String strRow, strID, strName, value;
				int j, k;

				// Read line by line
				try {
					// This pass reads the file again from the start and does not skip the header
					// lines.
					while ((strRow = reader.readLine()) != null) {

						// Read value by value
						k = 0;
						// Column 1: ID
						j = strRow.indexOf(",", k);
						strID = strRow.substring(k, j);
						k = j + 1;

						// Column 2: Name
						j = strRow.indexOf(",", k);
						strName = strRow.substring(k, j);
						k = j + 1;

						// ID and name must both match. Every matching row is applied and saved in
						// turn, so the last match wins.
						if (selectedID.equals(strID)
								&& selectedName.equals(strName)) {
							k = 0;

							// Navaid ID
							j = strRow.indexOf(",", k);
							Tuning.setNavAidID(strRow.substring(k, j));
							k = j + 1;

							// Navaid Name
							j = strRow.indexOf(",", k);
							Tuning.setNavAidName(strRow.substring(k, j));
							k = j + 1;

							// Navaid Type
							j = strRow.indexOf(",", k);
							Tuning.setNavAidType(strRow.substring(k, j));
							k = j + 1;

							// Navaid Freq
							j = strRow.indexOf(",", k);
							value = strRow.substring(k, k + 3);
							value += ".";
							value += strRow.substring(k + 3, j - 1);
							Tuning.setNavAidFreq(value);
							k = j + 1;

							// Latitude
							j = strRow.indexOf(",", k);
							Tuning.setNavAidLat(Float.valueOf(strRow.substring(
									k, j)));
							k = j + 1;

							// Longitude
							j = strRow.indexOf(",", k);
							Tuning.setNavAidLon(Float.valueOf(strRow.substring(
									k, j)));
							k = j + 1;

							// Elevation
							j = strRow.indexOf(",", k);
							value = (strRow.substring(k, j));
							// Integer.parseInt throws on an empty string, so a blank elevation is
							// stored as 0.
							if (value.length() == 0)
								value = "0";
							Tuning.setNavAidElevation(Integer.parseInt(value));
							k = j + 1;

							// Country
							j = strRow.indexOf(",", k);
							Tuning.setNavAidCountry(strRow.substring(k, j));

							// Saves through Tuning's static context, set in onCreate above.
							Tuning.saveUserSettings();
						}
					}

				} catch (IOException ex) {
					// do nothing
				} finally {
					// Close the InputStream
					try {
						is.close();
					} catch (IOException e) {
						// do nothiing
					}
				}
			}
		});

	}

	/**
	 * Back always starts a new Tuning and closes this list.
	 */
	public void onBackPressed() {
		Intent myIntent = new Intent(this,
				com.solvoza.radionavaidstrial.Tuning.class);
		startActivityForResult(myIntent, 0);
		finish();

	}

}
