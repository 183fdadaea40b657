/*
 * Keeps the tuned navaid, the user's OBS, heading and compass angles, and the list filter in
 * static fields that Select and Tuning2 read and write directly, and shows the navaid on the main
 * screen with a banner ad. onCreate fills the fields from SharedPreferences and writes the ID,
 * name, type, frequency and country into the text views; onStop writes the fields back through
 * saveUserSettings. The select button swaps this screen for Tuning2, and the other buttons open
 * Instructions or RadioNavAids on top of it. userCompass, selectID and the two filter flags are
 * never written to preferences, so they last only as long as the process.
 */
package com.solvoza.radionavaidstrial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Tuning extends Activity {
	// List of VOR details currently "tuned" in
	private static String navAidID, navAidName, navAidType, navAidFreq;
	private static float navAidLat, navAidLon;
	/**
	 * Direct writes to these public fields skip the 0 to 360 wrapping that the setters apply.
	 */
	public static float userOBS, userCompass, userHeading;
	/**
	 * Select reads these: when selectFreqInUse is true it keeps only rows whose formatted
	 * frequency equals selectFreq, checked before the ID filter, so the frequency filter wins if
	 * both flags are set.
	 */
	private static String selectFreq, selectID;
	private static boolean selectFreqInUse, selectIDInUse;
	private static int navAidElevation;
	private static String navAidCountry;

	public static final String PREFS_NAME = "MyPrefsFile";

	Vibrator mVibrator;
	static Context context;
	static AdView adView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuning);

		// Create the layout
		RelativeLayout relativeLayout = new RelativeLayout(this);

		// Create the AdMob banner
		AdView adView = new AdView(this);
		// The ad unit id is read from a string resource.
		adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id)); // Get
																					// the
																					// BannerAd
																					// id
																					// from
																					// strings.xml
		adView.setAdSize(AdSize.BANNER);

		// Setup formatting for the banner
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// These two rules place the banner at the bottom centre of the added layout.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adView.setLayoutParams(lp);

		// Add the AdMob banner to the layout
		relativeLayout.addView(adView);
		// addContentView lays the banner's layout over the tuning layout instead of replacing it.
		addContentView(
				relativeLayout,
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

		// Initiate request to Google to retrieve an ad
		AdRequest request = new AdRequest.Builder().build();
		adView.loadAd(request);

		Button select = (Button) findViewById(R.id.ButtonSelect);
		select.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// A 50 ms vibration gives tap feedback, as on every button in these screens.
				mVibrator.vibrate(50);
				Intent myIntent = new Intent(view.getContext(),
						com.solvoza.radionavaidstrial.Tuning2.class);
				startActivityForResult(myIntent, 0);
				// Finishing here is paired with Tuning2 and Select starting a fresh Tuning when
				// the user goes back.
				finish();
			}
		});

		Button instructions = (Button) findViewById(R.id.ButtonInstructions);
		instructions.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mVibrator.vibrate(50);
				Intent myIntent = new Intent(view.getContext(),
						com.solvoza.radionavaidstrial.Instructions.class);
				// Instructions opens on top without finishing, so Back returns to this screen.
				startActivityForResult(myIntent, 0);
			}
		});

		Button vor = (Button) findViewById(R.id.ButtonVOR);
		vor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mVibrator.vibrate(50);
				// The static draw flag must be set before RadioNavAids starts: true here for the
				// VOR view, false in the HSI handler below.
				com.solvoza.radionavaidstrial.RadioNavAids
						.setDrawVORState(true);
				Intent myIntent = new Intent(view.getContext(),
						com.solvoza.radionavaidstrial.RadioNavAids.class);
				startActivityForResult(myIntent, 0);
			}
		});

		Button hsi = (Button) findViewById(R.id.ButtonHSI);
		hsi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mVibrator.vibrate(50);
				com.solvoza.radionavaidstrial.RadioNavAids
						.setDrawVORState(false);
				Intent myIntent = new Intent(view.getContext(),
						com.solvoza.radionavaidstrial.RadioNavAids.class);
				startActivityForResult(myIntent, 0);
			}
		});

		// Fetched after the listeners are attached, which works because no click can arrive before
		// onCreate returns.
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// Populate variables with "user" data, if available
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// With nothing saved the angles and coordinates start at 0 and the strings empty;
		// userCompass is not restored.
		userOBS = settings.getFloat("userOBS", 0);
		userHeading = settings.getFloat("userHdg", 0);
		navAidID = settings.getString("usernavAidID", "");
		navAidName = settings.getString("usernavAidName", "");
		navAidType = settings.getString("usernavAidType", "");
		navAidFreq = settings.getString("usernavAidFreq", "");
		navAidLat = settings.getFloat("usernavAidLat", 0);
		navAidLon = settings.getFloat("usernavAidLon", 0);
		navAidElevation = settings.getInt("usernavAidElevation", 0);
		navAidCountry = settings.getString("usernavAidCountry", "");
		// The default keeps the three-digit, dot, two-digit form that Tuning2 pads typed
		// frequencies to.
		selectFreq = settings.getString("usernavAidSelectFreq", "114.50"); // Default
																			// frequency

		TextView idText = (TextView) findViewById(R.id.textView1);
		idText.setText("ID: " + navAidID);

		TextView nameText = (TextView) findViewById(R.id.textView2);
		nameText.setText("Name: " + navAidName);

		TextView typeText = (TextView) findViewById(R.id.textView3);
		typeText.setText("Type: " + navAidType);

		TextView freqText = (TextView) findViewById(R.id.textView4);
		// The frequency is stored as text that already holds its decimal point, inserted by
		// Select.
		freqText.setText("Freq: " + navAidFreq + "MHz");

		TextView countryText = (TextView) findViewById(R.id.textView5);
		countryText.setText("Country: " + navAidCountry);

		// saveUserSettings depends on this static context, which stays null until a Tuning, Tuning2
		// or Select has been created.
		context = this;
	}

	protected void onStop() {
		super.onStop();
		// The static field is cleared here; the banner in onCreate lives in a local variable.
		adView = null;

		// Save user data to file
		saveUserSettings();
	}

	/**
	 * The text views are filled only in onCreate, so coming back from Instructions or RadioNavAids
	 * shows the values from when this screen was created.
	 */
	protected void onResume() {
		super.onResume();
	}

	public static String getNavAidID() {
		return (navAidID);
	}

	public static void setNavAidID(String value) {
		navAidID = value;
	}

	public static String getNavAidName() {
		return (navAidName);
	}

	public static void setNavAidName(String value) {
		navAidName = value;
	}

	public static String getNavAidType() {
		return (navAidType);
	}

	public static void setNavAidType(String value) {
		navAidType = value;
	}

	public static String getNavAidFreq() {
		return (navAidFreq);
	}

	public static void setNavAidFreq(String value) {
		navAidFreq = value;
	}

	public static float getNavAidLat() {
		return (navAidLat);
	}

	public static void setNavAidLat(float x) {
		navAidLat = x;
	}

	public static float getNavAidLon() {
		return (navAidLon);
	}

	public static void setNavAidLon(float x) {
		navAidLon = x;
	}

	public static int getNavAidElevation() {
		return (navAidElevation);
	}

	public static void setNavAidElevation(int x) {
		navAidElevation = x;
	}

	public static String getNavAidCountry() {
		return (navAidCountry);
	}

	public static void setNavAidCountry(String value) {
		navAidCountry = value;
	}

	public static float getUserOBS() {
		return (userOBS);
	}

	/**
	 * Wraps into 0 to 360 inclusive: 370 becomes 10 and -30 becomes 330, while exactly 360 stays
	 * 360 because the test is strict.
	 */
	public static void setUserOBS(float value) {
		userOBS = value;
		while (userOBS > 360)
			userOBS -= 360;
		while (userOBS < 0)
			userOBS += 360;
	}

	public static float getUserCompass() {
		return (userCompass);
	}

	/**
	 * Same wrapping as setUserOBS; the compass value is not saved.
	 */
	public static void setUserCompass(float value) {
		userCompass = value;
		while (userCompass > 360)
			userCompass -= 360;
		while (userCompass < 0)
			userCompass += 360;
	}

	public static float getUserHeading() {
		return (userHeading);
	}

	/**
	 * Same wrapping as setUserOBS; the heading is saved under "userHdg".
	 */
	public static void setUserHeading(float value) {
		userHeading = value;
		while (userHeading > 360)
			userHeading -= 360;
		while (userHeading < 0)
			userHeading += 360;
	}

	public static String getSelectFreq() {
		return (selectFreq);
	}

	public static void setSelectFreq(String value) {
		selectFreq = value;
		// Saved at once, using the static context that Tuning, Tuning2 and Select set.
		Tuning.saveUserSettings();
	}

	public static String getSelectID() {
		return (selectID);
	}

	/**
	 * selectID is not among the keys saveUserSettings writes, so this call stores only the other
	 * fields.
	 */
	public static void setSelectID(String value) {
		selectID = value;
		Tuning.saveUserSettings();
	}

	public static boolean getSelectFreqInUse() {
		return (selectFreqInUse);
	}

	/**
	 * The flags live only in memory; every Tuning2 button sets both before opening Select.
	 */
	public static void setSelectFreqInUse(boolean inUse) {
		selectFreqInUse = inUse;
	}

	public static boolean getSelectIDInUse() {
		return (selectIDInUse);
	}

	public static void setSelectIDInUse(boolean inUse) {
		selectIDInUse = inUse;
	}

	/**
	 * Writes eleven keys, the same names onCreate reads back, and throws if context has not yet
	 * been set.
	 */
	public static void saveUserSettings() {
		// Save user data to file
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat("userOBS", userOBS);
		editor.putFloat("userHdg", userHeading);
		editor.putString("usernavAidID", navAidID);
		editor.putString("usernavAidName", navAidName);
		editor.putString("usernavAidType", navAidType);
		editor.putString("usernavAidFreq", navAidFreq);
		editor.putFloat("usernavAidLat", navAidLat);
		editor.putFloat("usernavAidLon", navAidLon);
		editor.putInt("usernavAidElevation", navAidElevation);
		editor.putString("usernavAidCountry", navAidCountry);
		editor.putString("usernavAidSelectFreq", selectFreq);
		// commit writes to storage before returning, so the values are saved even if the process
		// ends soon after.
		editor.commit();
	}
}
