/*
 * Tests the main screen and its Instructions button. The main screen shows the navaid held in the
 * app's shared preferences and writes it back when stopped. The Instructions button opens a screen
 * that returns to it.
 */
package com.solvoza.radionavaidstrial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen and the Instructions screen that it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TuningTest {
	/**
	 * The same file as the app's, so the test can seed it before the screen starts.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences(Tuning.PREFS_NAME, Context.MODE_PRIVATE);

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void mainScreenShowsAndSavesTheTunedNavaid() {
		// Seeded before setup() so the screen reads the values at start; the labels and the MHz
		// suffix come from the screen itself.
		prefs.edit().putString("usernavAidID", "LAM").putString("usernavAidName", "LAMBOURNE")
				.putString("usernavAidType", "VOR-DME").putString("usernavAidFreq", "115.60")
				.putString("usernavAidCountry", "United Kingdom").putFloat("usernavAidLat", 51.6461f)
				.putInt("usernavAidElevation", 190).commit();
		ActivityController<Tuning> controller = Robolectric.buildActivity(Tuning.class).setup();
		Tuning tuning = controller.get();
		assertEquals("ID: LAM", text(tuning, R.id.textView1));
		assertEquals("Name: LAMBOURNE", text(tuning, R.id.textView2));
		assertEquals("Type: VOR-DME", text(tuning, R.id.textView3));
		assertEquals("Freq: 115.60MHz", text(tuning, R.id.textView4));
		assertEquals("Country: United Kingdom", text(tuning, R.id.textView5));

		// Clearing first shows that pause and stop, not the seeding, put the values back.
		prefs.edit().clear().commit();
		controller.pause().stop();
		assertEquals("LAM", prefs.getString("usernavAidID", null));
		assertEquals("LAMBOURNE", prefs.getString("usernavAidName", null));
		assertEquals("115.60", prefs.getString("usernavAidFreq", null));
		assertEquals(51.6461f, prefs.getFloat("usernavAidLat", 0), 0);
		assertEquals(190, prefs.getInt("usernavAidElevation", 0));
	}

	@Test
	public void instructionsShowAndReturnToTheMainScreen() {
		Tuning tuning = Robolectric.buildActivity(Tuning.class).setup().get();
		tuning.findViewById(R.id.ButtonInstructions).performClick();
		Instructions instructions = Robolectric
				.buildActivity(Instructions.class, shadowOf(tuning).getNextStartedActivity()).setup().get();

		TextView text = instructions.findViewById(R.id.Text01);
		String shown = text.getText().toString();
		// No '<' is left and five StyleSpans remain, so the markup was turned into styling; the
		// ScrollView two levels up lets the text scroll.
		assertTrue(shown.startsWith("Instructions\nPress the 'Select Nav Aid' button"));
		assertTrue(shown.endsWith("remove both the timeout and the ads."));
		assertFalse(shown.contains("<"));
		assertEquals(5, ((Spanned) text.getText()).getSpans(0, shown.length(), StyleSpan.class).length);
		assertTrue(text.getParent().getParent() instanceof ScrollView);

		// Button03 vibrates for 50 ms, sets RESULT_OK and finishes, leaving the main screen open
		// beneath.
		instructions.findViewById(R.id.Button03).performClick();
		Vibrator vibrator = (Vibrator) instructions.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
		assertEquals(Activity.RESULT_OK, shadowOf(instructions).getResultCode());
		assertTrue(instructions.isFinishing());
		assertFalse(tuning.isFinishing());
	}
}
