/*
 * The tests walk the app's own path from the main screen to Tuning2 and Select by clicking buttons
 * and building the next started intent. At each step they check that the screen left behind has
 * finished. Results are read from the list's adapter views, from Tuning's static getters and from
 * the shared preferences the app writes, which the tests also seed. The list holds nine navaids.
 */
package com.solvoza.radionavaidstrial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Choosing a navaid: the main screen, Tuning2 and Select, joined as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectTest {
	/**
	 * The same preferences file that Tuning names, so the tests can seed and read what the app
	 * saves.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences(Tuning.PREFS_NAME, Context.MODE_PRIVATE);

	// Starts the activity that the given one started last, and checks that it closed itself
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		assertTrue(from.isFinishing());
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	private static Tuning2 tuning2() {
		Tuning tuning = Robolectric.buildActivity(Tuning.class).setup().get();
		tuning.findViewById(R.id.ButtonSelect).performClick();
		return next(tuning, Tuning2.class);
	}

	private static Select click(Activity activity, int button) {
		activity.findViewById(button).performClick();
		return next(activity, Select.class);
	}

	// The list's rows as shown: ID, name, type and frequency
	private static List<String> rows(Select select) {
		ListView list = select.findViewById(R.id.listView1);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Each row is built afresh from the adapter, so rows off screen are read too; its four
			// texts are joined with trailing commas, as "PMD,PALMDALE,VORTAC,114.50,".
			View row = list.getAdapter().getView(i, null, list);
			String shown = "";
			for (int id : new int[] { R.id.item1, R.id.item2, R.id.item3, R.id.item4 })
				shown += ((TextView) row.findViewById(id)).getText() + ",";
			rows.add(shown);
		}
		return rows;
	}

	private static void tap(Select select, int position) {
		ListView list = select.findViewById(R.id.listView1);
		// The position doubles as the row id, and the click reaches the list's item listener as a
		// tap would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void selectNavAidOpensTuning2AndBackReturns() {
		// The saved frequency fills Tuning2's field. Back from either Tuning2 or Select closes
		// that screen and reopens the main screen.
		prefs.edit().putString("usernavAidSelectFreq", "113.65").commit();
		Tuning2 tuning2 = tuning2();
		assertEquals("113.65", ((EditText) tuning2.findViewById(R.id.editText1)).getText().toString());
		tuning2.onBackPressed();
		next(tuning2, Tuning.class);

		Select select = click(tuning2(), R.id.ButtonViewList);
		select.onBackPressed();
		next(select, Tuning.class);
	}

	@Test
	public void byFrequencyPadsSavesAndFilters() {
		Tuning2 tuning2 = tuning2();
		EditText freq = tuning2.findViewById(R.id.editText1);
		// "114.5" is padded to two decimals, saved and used as the filter, which two navaids
		// match.
		freq.setText("114.5");
		Select select = click(tuning2, R.id.ButtonTuneFreq);
		assertEquals("114.50", freq.getText().toString());
		assertEquals("114.50", prefs.getString("usernavAidSelectFreq", null));
		assertEquals(Arrays.asList("PMD,PALMDALE,VORTAC,114.50,", "KOK,KOKSY,VOR-DME,114.50,"),
				rows(select));
	}

	@Test
	public void byIdUpperCasesAndFilters() {
		Tuning2 tuning2 = tuning2();
		EditText id = tuning2.findViewById(R.id.EditTextID);
		// A lower-case ID is upper-cased before the search and matches two navaids that share it.
		id.setText("big");
		Select select = click(tuning2, R.id.ButtonTuneID);
		assertEquals("BIG", id.getText().toString());
		assertEquals(Arrays.asList("BIG,BIGGIN,VOR-DME,115.10,", "BIG,BIG DELTA,VORTAC,114.90,"),
				rows(select));
	}

	@Test
	public void viewListShowsEveryNavaid() {
		List<String> rows = rows(click(tuning2(), R.id.ButtonViewList));
		assertEquals(9, rows.size());
		assertEquals("SFO,SAN FRANCISCO,VOR-DME,115.80,", rows.get(0));
		assertEquals("MTD,MONTDIDIER,VOR,113.65,", rows.get(8));
	}

	// As after the process ended with one of them open: no main screen has run
	@Test
	public void tuning2AndSelectRestoredAloneStillSave() {
		// Tuning.context is cleared to act as if no main screen had run, and cleared again before
		// Select so that it too runs without one.
		Tuning.context = null;
		Tuning2 tuning2 = Robolectric.buildActivity(Tuning2.class).setup().get();
		((EditText) tuning2.findViewById(R.id.editText1)).setText("114.50");
		tuning2.findViewById(R.id.ButtonTuneFreq).performClick();
		assertEquals("114.50", prefs.getString("usernavAidSelectFreq", null));

		Tuning.context = null;
		tap(next(tuning2, Select.class), 0);
		assertEquals("PMD", prefs.getString("usernavAidID", null));
	}

	@Test
	public void tappedRowBecomesTheTunedNavaid() {
		Select select = click(tuning2(), R.id.ButtonViewList);
		// Row 5 fills every Tuning field and its preference. Row 3, with a blank elevation, then
		// gives 0, and Button01 goes back to a main screen that shows it.
		tap(select, 5);
		assertEquals("BIG", Tuning.getNavAidID());
		assertEquals("BIG DELTA", Tuning.getNavAidName());
		assertEquals("VORTAC", Tuning.getNavAidType());
		assertEquals("114.90", Tuning.getNavAidFreq());
		assertEquals(64.0044f, Tuning.getNavAidLat(), 0.00001);
		assertEquals(-145.717f, Tuning.getNavAidLon(), 0.00001);
		assertEquals(1230, Tuning.getNavAidElevation());
		assertEquals("United States", Tuning.getNavAidCountry());
		assertEquals("BIG DELTA", prefs.getString("usernavAidName", null));

		// A blank elevation reads as 0
		tap(select, 3);
		assertEquals(0, Tuning.getNavAidElevation());
		assertEquals(0, prefs.getInt("usernavAidElevation", -1));

		select.findViewById(R.id.Button01).performClick();
		Tuning tuning = next(select, Tuning.class);
		assertEquals("ID: KOK", ((TextView) tuning.findViewById(R.id.textView1)).getText().toString());
		assertEquals("Name: KOKSY", ((TextView) tuning.findViewById(R.id.textView2)).getText().toString());
	}
}
