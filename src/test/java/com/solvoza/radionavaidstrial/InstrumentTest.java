/*
 * Each test opens RadioNavAids through a Tuning button and changes its inputs with Tuning's static
 * setters, GPS fixes, a sensor event, touches or the shadow clock. It then checks pixels of frames
 * that the render thread posts. The changes cross threads through static state, so surface.frame()
 * must come after each change and before its pixels are read, because it waits for two more posts.
 */
package com.solvoza.radionavaidstrial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.location.Location;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * The VOR and HSI through the main screen's buttons, frames drawn by MainThread on a 600 x 1000
 * screen: the instrument's centre is at (300, 300) and one instrument unit is one pixel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h1000dp-port-mdpi", instrumentedPackages = "com.solvoza.radionavaidstrial",
		shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstrumentTest {
	/**
	 * ARGB values as getPixel returns them, alpha included; the two card colours tell the VOR from
	 * the HSI.
	 */
	private static final int VOR_CARD = 0xff202040, HSI_CARD = 0xff204020, WHITE = 0xffffffff,
			BLACK = 0xff000000, RED = 0xffff0000, GREEN = 0xff00ff00, CYAN = 0xff00ffff;
	/**
	 * Kept so that a test can check that the main screen stays open.
	 */
	private Tuning tuning;
	private ActivityController<RadioNavAids> controller;
	private BitmapSurface.Holder surface;

	// Opens the instrument from the main screen, tuned to a station at 51N 0E, 1000 ft
	private RadioNavAids open(int button, String type) {
		tuning = Robolectric.buildActivity(Tuning.class).setup().get();
		Tuning.setNavAidType(type);
		Tuning.setNavAidLat(51f);
		Tuning.setNavAidLon(0f);
		Tuning.setNavAidElevation(1000);
		tuning.findViewById(button).performClick();
		// The intent that the button started, built with setup(), opens the instrument as the app
		// would.
		Intent next = shadowOf(tuning).getNextStartedActivity();
		controller = Robolectric.buildActivity(RadioNavAids.class, next).setup();
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		// The Config's shadows make the panel's view, the content's first child, a BitmapSurface,
		// and its holder is the one the panel got.
		surface = ((BitmapSurface) Shadow.extract(content.getChildAt(0))).holder;
		// The fake holder calls surfaceCreated only through create(), so the surface exists for
		// the panel from here on.
		surface.create();
		return controller.get();
	}

	@After
	public void stop() {
		// surface is null only if open() never ran; destroying it keeps frames from being drawn
		// after the test.
		if (surface != null)
			surface.destroy();
	}

	/**
	 * Longitude 0 keeps the fix on the station's meridian, and Location takes the altitude in
	 * metres.
	 */
	private static void fix(RadioNavAids instrument, double lat, double alt) {
		Location location = new Location("gps");
		location.setLatitude(lat);
		location.setLongitude(0);
		location.setAltitude(alt);
		instrument.onLocationChanged(location);
	}

	/**
	 * x and y are the view's pixels, so the instrument's centre is at (300, 300).
	 */
	private void touch(int action, float x, float y) {
		((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	// The DME's digits as drawn: distance, speed and ETA, '-' for a dash
	private static String dme(Bitmap frame) {
		Bitmap strip = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
				R.drawable.sevenseg);
		StringBuilder digits = new StringBuilder();
		// Three distance digits, a gap, three speed digits, a gap and two ETA digits are all read
		// on row 650; x = 0 marks a gap.
		for (int x : new int[] { 60, 105, 150, 0, 280, 325, 370, 0, 495, 540 }) {
			int n = 0;
			// n counts the strip's frames, each compared at column n * 88 + 44, row 60: 0 to 9
			// give a digit, 10 gives a dash, and no match leaves 11, written as ';'.
			while (x > 0 && n < 11 && strip.getPixel(n * 88 + 44, 60) != frame.getPixel(x, 650))
				n++;
			digits.append(x == 0 ? ' ' : n == 10 ? '-' : (char) ('0' + n));
		}
		return digits.toString();
	}

	/**
	 * The first surface is destroyed before the second open() replaces the field, since the
	 * teardown reaches only the last one.
	 */
	@Test
	public void showVorAndShowHsiOpenTheirInstrument() throws Exception {
		open(R.id.ButtonVOR, "VOR");
		Bitmap frame = surface.frame();
		assertEquals(VOR_CARD, frame.getPixel(250, 350));
		assertEquals(0xffc0c0c0, frame.getPixel(60, 540));
		assertEquals(BLACK, frame.getPixel(540, 540));
		surface.destroy();

		open(R.id.ButtonHSI, "VOR");
		frame = surface.frame();
		assertEquals(HSI_CARD, frame.getPixel(250, 350));
		assertEquals(0xffffd000, frame.getPixel(60, 540));
		assertEquals(0xffff8000, frame.getPixel(540, 540));
	}

	@Test
	public void gpsFixesGiveBearingDistanceSpeedAndEta() throws Exception {
		RadioNavAids vor = open(R.id.ButtonVOR, "VOR-DME");
		// The fix is 0.1 degree south of the station, about 11.1 km away, and 1000 m high against
		// the 1000 ft station; the expected radial is the true bearing less the declination at the
		// fix.
		fix(vor, 50.9, 1000);
		float[] far = new float[2];
		Location.distanceBetween(50.9, 0, 51, 0, far);
		float declination = new GeomagneticField(50.9f, 0f, 1000f,
				ShadowSystemClock.currentTimeMillis())
				.getDeclination();
		assertEquals(far[1] - declination, RadioNavAids.getRadial(), 0.01);
		assertEquals(far[0], RadioNavAids.getDistance(), 1);
		double height = 1000 - 1000 / 3.28084;
		double slant = Math.hypot(far[0], height) * 0.0005399568;
		assertEquals(slant, RadioNavAids.getSlantDistance(), 0.001);
		assertEquals(1000, RadioNavAids.getAlt(), 0.001);

		// A minute later the fix is 0.08 degree south and the slant falls from about 6.02 to 4.82.
		// That gives a speed of about 71.9 and an ETA of 4.82 / 71.9 hours, about 4 minutes after
		// rounding, drawn as 048 072 04.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
		fix(vor, 50.92, 1000);
		float[] near = new float[2];
		Location.distanceBetween(50.92, 0, 51, 0, near);
		double closer = Math.hypot(near[0], height) * 0.0005399568;
		assertEquals((slant - closer) * 60, RadioNavAids.getGroundSpeed(), 0.1);
		assertEquals((int) (closer / ((slant - closer) * 60) * 60 + 0.5), RadioNavAids.getETA());
		assertEquals("048 072 04", dme(surface.frame()));

		// A plain VOR, and a VORTAC without GPS, both show dashes.
		Tuning.setNavAidType("VOR");
		assertEquals("--- --- --", dme(surface.frame()));
		Tuning.setNavAidType("VORTAC");
		vor.onProviderDisabled("gps");
		assertEquals("--- --- --", dme(surface.frame()));
	}

	@Test
	public void courseSetsFlagsAndBar() throws Exception {
		RadioNavAids vor = open(R.id.ButtonVOR, "VOR");
		fix(vor, 50.9, 1000);
		// From south of the station, a course of 0 lights green at (430, 260), and a course of 180
		// lights cyan at (430, 340) instead.
		Tuning.setUserOBS(0);
		Bitmap frame = surface.frame();
		assertEquals(GREEN, frame.getPixel(430, 260));
		assertEquals(VOR_CARD, frame.getPixel(430, 340));
		assertEquals(VOR_CARD, frame.getPixel(235, 230));

		Tuning.setUserOBS(180);
		frame = surface.frame();
		assertEquals(VOR_CARD, frame.getPixel(430, 260));
		assertEquals(CYAN, frame.getPixel(430, 340));

		// 30 degrees off course: the bar stops at 10 degrees left
		Tuning.setUserOBS(30);
		frame = surface.frame();
		assertEquals(WHITE, frame.getPixel(148, 240));
		assertEquals(VOR_CARD, frame.getPixel(300, 240));

		// With type DME, the bar rests white at the centre and (235, 230) turns red, as it also
		// does when GPS is lost.
		Tuning.setNavAidType("DME");
		frame = surface.frame();
		assertEquals(WHITE, frame.getPixel(300, 240));
		assertEquals(RED, frame.getPixel(235, 230));

		Tuning.setNavAidType("VOR");
		vor.onProviderDisabled("gps");
		assertEquals(RED, surface.frame().getPixel(235, 230));
	}

	@Test
	public void knobsTurnAndTheCentreCloses() throws Exception {
		RadioNavAids hsi = open(R.id.ButtonHSI, "VOR");
		Tuning.setUserOBS(355);
		Tuning.setUserCompass(0);
		Tuning.setUserHeading(0);
		// Both knobs turn at 4 pixels per degree: 40 pixels down takes the OBS from 355 past 360
		// to 5, and 360 pixels takes the heading from 0 to 90.
		touch(MotionEvent.ACTION_DOWN, 60, 540);
		touch(MotionEvent.ACTION_MOVE, 60, 580);
		touch(MotionEvent.ACTION_UP, 60, 580);
		assertEquals(5, Tuning.getUserOBS(), 0.001);

		touch(MotionEvent.ACTION_DOWN, 540, 540);
		touch(MotionEvent.ACTION_MOVE, 540, 900);
		touch(MotionEvent.ACTION_UP, 540, 900);
		assertEquals(90, Tuning.getUserHeading(), 0.001);
		assertEquals(0xffff8000, surface.frame().getPixel(80, 300));

		assertFalse(hsi.isFinishing());
		touch(MotionEvent.ACTION_DOWN, 300, 300);
		assertTrue(hsi.isFinishing());
		assertFalse(tuning.isFinishing());
	}

	@Test
	public void compassTurnsTheCardAndClearsTheHdgFlag() throws Exception {
		// Set before open() so the instrument starts with its colour showing at (370, 190). An
		// orientation event with azimuth 90 clears it and turns the green mark a quarter turn,
		// from above the centre to its right.
		ReflectionHelpers.setStaticField(RadioNavAids.class, "compassFail", true);
		RadioNavAids hsi = open(R.id.ButtonHSI, "VOR");
		fix(hsi, 50.9, 1000);
		Tuning.setUserOBS(0);
		Bitmap frame = surface.frame();
		assertEquals(0xffff0080, frame.getPixel(370, 190));
		assertEquals(GREEN, frame.getPixel(300, 230));

		hsi.onSensorChanged(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION))
				.setValues(new float[] { 90, 0, 0 }).build());
		assertEquals(90, Tuning.getUserCompass(), 0.001);
		frame = surface.frame();
		assertEquals(GREEN, frame.getPixel(370, 300));
		assertEquals(HSI_CARD, frame.getPixel(370, 190));
	}

	@Test
	public void mainThreadDrawsWhileTheSurfaceExists() throws Exception {
		open(R.id.ButtonVOR, "VOR");
		surface.frame();
		// The user leaves: the surface goes and no frame is drawn
		controller.pause().stop();
		surface.destroy();
		int posted = surface.posted();
		// 200 ms is ten 20 ms frame periods, so an unchanged count shows that nothing was posted.
		Thread.sleep(200);
		assertEquals(posted, surface.posted());

		// and returns: the surface comes back and the instrument with it
		controller.restart().start().resume();
		// create() fires surfaceCreated again, after which drawing resumes.
		surface.create();
		assertEquals(VOR_CARD, surface.frame().getPixel(250, 350));
	}

	@Test
	public void trialTimesOutAfterNinetySeconds() throws Exception {
		RadioNavAids vor = open(R.id.ButtonVOR, "VOR");
		Tuning.setUserOBS(45);
		// The shadow clock drives the timeout. At 89 s the instrument still draws and keeps the
		// OBS; past 90 s the screen is black and the OBS is 0, but the activity stays; at 102 s it
		// finishes.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(89));
		assertEquals(VOR_CARD, surface.frame().getPixel(250, 350));
		assertEquals(45, Tuning.getUserOBS(), 0.001);

		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		Bitmap frame = surface.frame();
		assertEquals(BLACK, frame.getPixel(250, 350));
		assertEquals(0, Tuning.getUserOBS(), 0.001);
		assertFalse(vor.isFinishing());

		ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
		surface.frame();
		assertTrue(vor.isFinishing());
		controller.pause().stop();
		surface.destroy();
		controller.destroy();
	}
}
