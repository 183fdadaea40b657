package com.solvoza.radionavaidstrial;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PaintFlagsDrawFilter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/*
* MainGamePanel
* Contains instruments and manages touch events
* */
public class MainGamePanel extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = MainGamePanel.class.getSimpleName();
	private MainThread thread;
	// Touch event
	private boolean obsTouch = false;
	private float obsStart;
	private float obsStartYTouch;
	private boolean hdgTouch = false;
	private float hdgStart;
	private float hdgStartYTouch;
	private long trialTimeout;
	private boolean trialTimeoutMsgShow = false;
	private long trialTimeoutMsg;
	private float offTrack;
	private boolean toFlag;
	private Animate sevenSegDistTens;
	private Animate sevenSegDistUnits;
	private Animate sevenSegDistTenths;
	private Animate sevenSegDistPoint;
	private Animate sevenSegDistNM;
	private Animate sevenSegSpeedHundreds;
	private Animate sevenSegSpeedTens;
	private Animate sevenSegSpeedUnits;
	private Animate sevenSegSpeedKt;
	private Animate sevenSegTimeTens;
	private Animate sevenSegTimeUnits;
	private Animate sevenSegTimeMin;
	private Animate vorBezel;
	private Animate vorInner;
	private Animate vorOBS;
	private Animate vorBar;
	private Animate vorTo;
	private Animate vorFrom;
	private Animate vorNav;
	private Animate hsiHdgKnob;
	private Animate hsiAC;
	private Animate hsiHdgBug;
	private Animate hsiHdg;

	public MainGamePanel(Context context)  {
		super(context);
		
		// add callback
		getHolder().addCallback(this);
		
		// Seven segment displays for DME
		sevenSegDistTens = new Animate(BitmapFactory.decodeResource(getResources(),
				R.drawable.sevenseg),-240,350,88,121,50,11,0.0f,0.30f,0,0);
		sevenSegDistUnits = new Animate(BitmapFactory.decodeResource(getResources(),
				R.drawable.sevenseg),-195,350,88,121,50,11,0.0f,0.30f,0,0);
		sevenSegDistTenths = new Animate(BitmapFactory.decodeResource(getResources(),
				R.drawable.sevenseg),-150,350,88,121,50,11,0.0f,0.30f,0,0);
		sevenSegDistPoint = new Animate(BitmapFactory.decodeResource(getResources(),
				R.drawable.sevensegdp),-178,374,14,16,50,1,0.0f,0.30f,0,0);
		sevenSegDistNM = new Animate(BitmapFactory.decodeResource(getResources(),
				R.drawable.sevensegnm),-150,390,14,16,50,1,0.0f,0.30f,0,0);
		sevenSegSpeedHundreds = new Animate(BitmapFactory.decodeResource(getResources(),
				R.drawable.sevenseg),-20,350,88,121,50,11,0.0f,0.30f,0,0);
		sevenSegSpeedTens = new Animate(BitmapFactory.decodeResource(getResources(),
				R.drawable.sevenseg),25,350,88,121,50,11,0.0f,0.30f,0,0);
		sevenSegSpeedUnits = new Animate(BitmapFactory.decodeResource(getResources(),
				R.drawable.sevenseg),70,350,88,121,50,11,0.0f,0.30f,0,0);
		sevenSegSpeedKt = new Animate(BitmapFactory.decodeResource(getResources(),
				R.drawable.sevensegkt),70,390,14,16,50,1,0.0f,0.30f,0,0);
		sevenSegTimeTens = new Animate(BitmapFactory.decodeResource(getResources(),
				R.drawable.sevenseg),195,350,88,121,50,11,0.0f,0.30f,0,0);
		sevenSegTimeUnits = new Animate(BitmapFactory.decodeResource(getResources(),
				R.drawable.sevenseg),240,350,88,121,50,11,0.0f,0.30f,0,0);
		sevenSegTimeMin = new Animate(BitmapFactory.decodeResource(getResources(),
				R.drawable.sevensegmin),233,390,14,16,50,1,0.0f,0.30f,0,0);
		
		// Setup instruments and load bitmap one per object
		// Placed at 0,0 with ABS borders so they can be selectively drawn later
		// Uses a flag to select between VOR or HSI
		
		vorBezel = new Animate(BitmapFactory.decodeResource(getResources(),
				R.drawable.vorbezel),0,0,400,400,50,1,0.0f,0.80f,0,0);
		// Only the chosen mode's bitmaps are loaded. In VOR mode the hsi* fields stay null, so
		// every use of them in render and update is guarded by getDrawVORState.
		if(RadioNavAids.getDrawVORState()) {
			vorInner = new Animate(BitmapFactory.decodeResource(getResources(),
					R.drawable.vorinner),0,0,400,400,50,1,0.0f,0.80f,0,0);
			vorOBS = new Animate(BitmapFactory.decodeResource(getResources(),
					R.drawable.vorobs),-240,240,80,80,50,1,0.0f,0.80f,-240,240);
			vorBar = new Animate(BitmapFactory.decodeResource(getResources(),
					R.drawable.vorbar),0,1,5,200,50,1,0.0f,0.80f,0,0);
			vorTo = new Animate(BitmapFactory.decodeResource(getResources(),
					R.drawable.vorto),130,-40,32,32,50,1,0.0f,0.80f,0,0);
			vorFrom = new Animate(BitmapFactory.decodeResource(getResources(),
					R.drawable.vorfrom),130,40,32,32,50,1,0.0f,0.80f,0,0);
			vorNav = new Animate(BitmapFactory.decodeResource(getResources(),
					R.drawable.vornav),-65,-70,27,50,50,1,0.0f,0.80f,0,0);
			// A VOR turns its bezel with the OBS. An HSI instead keeps the bezel fixed here and
			// turns the inner card.
			vorBezel.setAngle(Tuning.getUserOBS());
			vorInner.setAngle(0);
		} else {
			vorInner = new Animate(BitmapFactory.decodeResource(getResources(),
					R.drawable.hsiinner),0,0,400,400,50,1,0.0f,0.80f,0,0);
			vorOBS = new Animate(BitmapFactory.decodeResource(getResources(),
					R.drawable.hsiobs),-240,240,80,80,50,1,0.0f,0.80f,-240,240);
			hsiHdgKnob = new Animate(BitmapFactory.decodeResource(getResources(),
					R.drawable.hsihdgknob),240,240,80,80,50,1,0.0f,0.80f,240,240);		
			vorBar = new Animate(BitmapFactory.decodeResource(getResources(),
					R.drawable.hsibar),0,0,7,132,50,1,0.0f,0.80f,0,0);
			vorTo = new Animate(BitmapFactory.decodeResource(getResources(),
					R.drawable.vorto),0,-70,32,32,50,1,0.0f,0.80f,0,0);
			vorFrom = new Animate(BitmapFactory.decodeResource(getResources(),
					R.drawable.vorfrom),0,70,32,32,50,1,0.0f,0.80f,0,0);
			hsiAC = new Animate(BitmapFactory.decodeResource(getResources(),
					R.drawable.hsiac),0,0,64,64,50,1,0.0f,0.80f,0,0);
			hsiHdgBug = new Animate(BitmapFactory.decodeResource(getResources(),
					R.drawable.hsibug),0,-220,56,35,50,1,0.0f,0.80f,0,0);
			vorNav = new Animate(BitmapFactory.decodeResource(getResources(),
					R.drawable.hsinavwarning),-96,-115,112,48,50,1,0.0f,0.80f,0,0);
			hsiHdg = new Animate(BitmapFactory.decodeResource(getResources(),
					R.drawable.hsihdgwarning),105,-115,112,48,50,1,0.0f,0.80f,0,0);
			vorBezel.setAngle(0);
			vorInner.setAngle(Tuning.getUserOBS());
		}
		
		// Trial specific code
		trialTimeout = System.currentTimeMillis();
		trialTimeoutMsgShow = false;
		
		// create the game loop thread
		thread = new MainThread(getHolder(), this);
		
		// make the GamePanel focusable so it can handle events
		setFocusable(true);
		
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {}
	
	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// Start the render and animation thread. A thread runs only once, so a surface created
		// again after one was destroyed gets a new one.
		if (thread.getState() == Thread.State.TERMINATED)
			thread = new MainThread(getHolder(), this);
		thread.setRunning(true);
		// Rendering starts only once the surface exists to draw on.
		thread.start();
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		Log.d(TAG, "Surface is being destroyed");
		boolean retry = true;
		thread.setRunning(false);

		// Keeps waiting until the thread has actually ended, even if interrupted, so nothing below
		// races with render or update.
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
				// we will try it again and again...
				thread.setRunning(false);
			}
		}
		Log.d(TAG, "Thread was shut down cleanly");
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Tidy up all the bitmaps to give memory back once the panel is gone, not when its
		// surface is, as the surface is created again when the user returns
		vorBezel = null;
		vorInner = null;
		vorBar = null;
		vorTo = null;
		vorFrom = null;
		vorNav = null;
		vorOBS = null;
		hsiAC = null;
		hsiHdgBug = null;
		hsiHdgKnob = null;
		hsiHdg = null;
		sevenSegDistTens = null;
		sevenSegDistUnits = null;
		sevenSegDistTenths = null;
		sevenSegDistPoint = null;
		sevenSegDistNM = null;
		sevenSegSpeedHundreds = null;
		sevenSegSpeedTens = null;
		sevenSegSpeedUnits = null;
		sevenSegSpeedKt = null;
		sevenSegTimeTens = null;
		sevenSegTimeUnits = null;
		sevenSegTimeMin = null;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Make sure touches stay within the bounds of the instrument
		final int SCREEN_WIDTH = RadioNavAids.getScreenWidth();
		
		// cast as int to simplify
		int xTouch;
		int yTouch;
		int xC = SCREEN_WIDTH / 2;
		int yC = SCREEN_WIDTH / 2;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Touches are mapped into instrument units where, in portrait, the screen width spans
			// 600. For example, a width of 1080 gives a scale of 1.8, so a touch 216 px right of
			// centre becomes x = 120. The centre is taken as (width/2, width/2).
			float scale = SCREEN_WIDTH / 600.0f;  
			// Landscape draws with a height-based centre and scale, so touches use them too
			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
				xC = yC = RadioNavAids.getScreenHeight() / 2;
				scale = RadioNavAids.getScreenHeight() / 400.0f;
			}
			xTouch = (int) ((int) (event.getX() - xC) / scale);
			yTouch = (int) ((int) (event.getY() - yC) / scale);
			
			// VOR OBS Check
			if (xTouch <= -180 && xTouch >= -300 && yTouch >= 180 && yTouch <= 300) {
				obsStart = Tuning.getUserOBS(); 
				obsTouch = true;
				obsStartYTouch = event.getY();
			}
			
			// During HSI mode record start positions and if touch in corresponding fields
			if (!RadioNavAids.getDrawVORState()) {
				// HSI HDG Check
				if (xTouch >= 180 && xTouch <= 300 && yTouch >= 180 && yTouch <= 300) {
					hdgStart = Tuning.getUserHeading(); 
					hdgTouch = true;
					hdgStartYTouch = event.getY();
				}
			}
		
			// If touch over the instrument then exit
			if (xTouch <= 180 && xTouch >= -180 && yTouch >= -180 && yTouch <= 180) {
				cleanShutDown();
			}
			
		}
		
		if (obsTouch && event.getAction() == MotionEvent.ACTION_MOVE) {
			// Slow the rate of change
			Tuning.setUserOBS(obsStart + 0.25f * (event.getY() - obsStartYTouch));
		}
	
		// If event over HDG (HSI mode)
		if (hdgTouch && event.getAction() == MotionEvent.ACTION_MOVE) {
			Tuning.setUserHeading(hdgStart + 0.25f * (event.getY() - hdgStartYTouch));
		}
		
		// On release stop OBS or HDG knob
		if (event.getAction() == MotionEvent.ACTION_UP) {
			obsTouch = false;	
			hdgTouch = false;
		}
		
		// Consuming every event is what keeps the ACTION_MOVE and ACTION_UP events following a
		// touch-down coming to this view.
		return true;
	}
	
	public void render(Canvas  canvas) {
		int xC, yC;
		float scale;
		
		// Create and set paint parameters
		Paint paint = new Paint();
		paint.setARGB(255, 255, 255, 255);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		
		Configuration config = getResources().getConfiguration();

		canvas.drawColor(Color.BLACK);
		
		// Make the image look nice
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG 
				| Paint.FILTER_BITMAP_FLAG));
		
		// While the timeout message is up, no instrument is drawn, and the OBS is forced to 0 on
		// every frame.
		if (trialTimeoutMsgShow) {
				
				// Trial timeout message
				paint.setARGB(255, 255, 255, 255);
				paint.setTextAlign(Align.CENTER);
				paint.setTextSize(20);
				canvas.drawText("Trial version - Timeout", RadioNavAids.getScreenWidth() / 2, 80, paint);
				canvas.drawText("Please purchase the full version", RadioNavAids.getScreenWidth() / 2, 150, paint);
				canvas.drawText("to remove this timeout, OBS reset", RadioNavAids.getScreenWidth() / 2, 180, paint);
				canvas.drawText("and the ads.", RadioNavAids.getScreenWidth() / 2, 210, paint);
				Tuning.setUserOBS(0);
			
			} else {
			
				// Screen orientation dependent code
				if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
					// Portrait scales the 600-unit touch area to the width. Landscape scales 400
					// units to the height.
					xC = RadioNavAids.getScreenWidth() / 2;
					yC = RadioNavAids.getScreenWidth() / 2;
					scale = RadioNavAids.getScreenWidth() / 600.0f;  
				} else {
					xC = RadioNavAids.getScreenHeight() / 2;
					yC = RadioNavAids.getScreenHeight() / 2;
					scale = RadioNavAids.getScreenHeight() / 400.0f;  
				}
				
				// Draw the instrument components in specific order (no Z depth)
				
				// Adjust offtrack bar position
				vorBar.setX((int) (offTrack * 19.0f * vorInner.getScale()));
				vorInner.draw(canvas, xC, yC, scale);
				
				// Check faulty nav status and nav aid type
				if (RadioNavAids.getDrawVORState() && 
					(!RadioNavAids.getNavStatus() || Tuning.getNavAidType().equals("DME"))) {
					// NAV warning, assumes GPS power fail but not version supported
					vorNav.draw(canvas, xC, yC, scale);
				}

				// Animate to or from depending on TO flag
				if (toFlag) {
					vorTo.draw(canvas, xC, yC, scale);
				} else {
					vorFrom.draw(canvas, xC, yC, scale);
				}
				
				// Main standard display
				vorBar.draw(canvas, xC, yC, scale);
				
				// HSI mode
				if (!RadioNavAids.getDrawVORState()) {
					// AC
					hsiAC.draw(canvas, xC, yC, scale);
					// HDG warning, assumes compass chip fault or low battery
					if (RadioNavAids.getCompassFail()) {
						hsiHdg.draw(canvas, xC, yC, scale);
					}
					// NAV warning, assumes GPS power fail but not version supported
					if (!RadioNavAids.getNavStatus() ||	Tuning.getNavAidType().equals("DME")) {
						vorNav.draw(canvas, xC, yC, scale);
					}	
				}
				vorBezel.draw(canvas, xC, yC, scale);
				vorOBS.draw(canvas, xC, yC, scale);
				
				if (!RadioNavAids.getDrawVORState()) {
					hsiHdgKnob.draw(canvas, xC, yC, scale);
					hsiHdgBug.draw(canvas, xC, yC, scale);
				}
				// Draw the DME
				drawDME(canvas, xC, yC, scale, 400, RadioNavAids.getSlantDistance(), 
						(int) (RadioNavAids.getGroundSpeed() + 0.5f), RadioNavAids.getETA());
				
			}
	}
	
	public void update() {
		
		// Trial system specific timeout code
		if ((System.currentTimeMillis() - trialTimeout) > 90000 && !trialTimeoutMsgShow) {
			trialTimeoutMsg = System.currentTimeMillis();
			trialTimeoutMsgShow = true;
		}
		
		if (trialTimeoutMsgShow && 
				(System.currentTimeMillis() - trialTimeoutMsg) > 10000) {
			cleanShutDown();
		}
		
		// Reset all angles ready for next instrument draw
		if (RadioNavAids.getDrawVORState()) {
			// The knob turns 4 times as fast as the OBS, in the opposite direction.
			vorOBS.setAngle(Tuning.getUserOBS() * -4.0f);
			vorBezel.setAngle(Tuning.getUserOBS());
			vorInner.setAngle(0);
			vorBar.setAngle(0);
			vorTo.setAngle(0);
			vorFrom.setAngle(0);
		} else {
			vorOBS.setAngle(Tuning.getUserOBS() * -4.0f);
			hsiHdgKnob.setAngle(Tuning.getUserHeading() * -4.0f);
			// In HSI mode everything is drawn relative to the compass heading, so the card turns
			// as the device turns.
			hsiHdgBug.setAngle(Tuning.getUserCompass() - Tuning.getUserHeading());
			vorBezel.setAngle(Tuning.getUserCompass());
			vorInner.setAngle(Tuning.getUserCompass() - Tuning.getUserOBS());
			vorBar.setAngle(Tuning.getUserCompass() - Tuning.getUserOBS());
			vorTo.setAngle(Tuning.getUserCompass() - Tuning.getUserOBS());
			vorFrom.setAngle(Tuning.getUserCompass() - Tuning.getUserOBS());
		}
		
		// Wrapped into -180..180. For example, radial 350 with OBS 10 gives 340, which becomes
		// -20, a TO indication.
		offTrack = RadioNavAids.getRadial() - Tuning.getUserOBS();
		if (offTrack > 180.0f) {
			offTrack = offTrack - 360.0f;
		}
		if (offTrack < -180.0f) {
			offTrack = offTrack + 360.0f;
		}
		if (offTrack >=-90 && offTrack <=90) {
			// Aircraft flying towards user
			toFlag = true;
		} else {
			// Aircraft flying away from user
			offTrack = Tuning.getUserOBS() - RadioNavAids.getRadial() - 180.0f;
			toFlag = false;
		}
		
		// Adjust for <-180 and >180
		if (offTrack > 180.0f) {
			offTrack = offTrack - 360.0f;
		}
		if (offTrack < -180.0f) {
			offTrack = offTrack + 360.0f;
		}
		// These are VOR limits, need to add another variable for ILS
		if (offTrack > 10.0f) {
			offTrack = 10.0f;
		}
		if (offTrack < -10.0f) {
			offTrack = -10.0f;
		}
		
		// A DME-only aid gives no course, so the bar is centred.
		if (Tuning.getNavAidType().equals("DME")) {
			offTrack = 0.0f;
		}
	
	}
	
	private void displayFps(Canvas canvas, String fps) {
		if (canvas != null && fps != null) {
			Paint paint = new Paint();
			paint.setARGB(255, 255, 255, 255);
			canvas.drawText(fps, 100, 320, paint);
		}
	}
	
		private void drawDME(final Canvas canvas, final int x, final int y, final float scale, 
			final int height, final float distance, final int speed, final int time) {
		
		int dme_int_tens,dme_int_units,dme_int_tenths;
		int speed_int_hundreds,speed_int_tens,speed_int_units;
		int time_int_tens,time_int_units;
		
		if (RadioNavAids.getNavStatus() &&
				distance < 100 &&
					( Tuning.getNavAidType().equals("DME") ||
					Tuning.getNavAidType().equals("VOR-DME") ||
					Tuning.getNavAidType().equals("VORTAC") ) ) {
			// The distance is split into digits in tenths. For example, 47.3 gives 473, which
			// becomes 4, 7 and 3.
			dme_int_tens = (int) (10 * distance  / 100.0f); 
			dme_int_units = (int)  (10 * distance % 100 / 10.0f);
			dme_int_tenths = (int)(10 * distance % 10);
		} else {
			// Valid within 99.9nm only, display break marks
			dme_int_tens = 10; 
			dme_int_units = 10;
			dme_int_tenths = 10;
		}
		sevenSegDistTens.frame(dme_int_tens);
		sevenSegDistTens.draw(canvas, x, y, scale);
		sevenSegDistUnits.frame(dme_int_units);
		sevenSegDistUnits.draw(canvas, x, y, scale);
		sevenSegDistTenths.frame(dme_int_tenths);
		sevenSegDistTenths.draw(canvas, x, y, scale);
		// Display tenths point if available
		if (RadioNavAids.getNavStatus() &&
				distance < 100) {
			sevenSegDistPoint.draw(canvas, x, y, scale);
		}
		sevenSegDistNM.draw(canvas, x, y, scale);
			
		if (RadioNavAids.getNavStatus() &&
				speed < 1000 &&
				( Tuning.getNavAidType().equals("DME") ||
				Tuning.getNavAidType().equals("VOR-DME") ||
				Tuning.getNavAidType().equals("VORTAC") ) ) {
			// Speed arrives already rounded by the caller. For example, 123.6 gives 124, which
			// becomes 1, 2 and 4.
			speed_int_hundreds = speed / 100;
			speed_int_tens = (int)  (speed % 100 / 10.0f);
			speed_int_units = speed % 10;
		} else {
			speed_int_hundreds = 10; 
			speed_int_tens = 10;
			speed_int_units = 10;		
		}
		sevenSegSpeedHundreds.frame(speed_int_hundreds);
		sevenSegSpeedHundreds.draw(canvas, x, y, scale);
		sevenSegSpeedTens.frame(speed_int_tens);
		sevenSegSpeedTens.draw(canvas, x, y, scale);
		sevenSegSpeedUnits.frame(speed_int_units);
		sevenSegSpeedUnits.draw(canvas, x, y, scale);
		sevenSegSpeedKt.draw(canvas, x, y, scale);
		
		if (RadioNavAids.getNavStatus() &&
				time < 100 &&
				( Tuning.getNavAidType().equals("DME") ||
				Tuning.getNavAidType().equals("VOR-DME") ||
				Tuning.getNavAidType().equals("VORTAC") ) ) {
			// Minutes under 100 fill two digits. For example, 57 gives 5 and 7.
			time_int_tens = (int) (time % 100 / 10.0f); 
			time_int_units = time % 10;
		} else {
			time_int_tens = 10; 
			time_int_units = 10;		
		}
		sevenSegTimeTens.frame(time_int_tens);
		sevenSegTimeTens.draw(canvas, x, y, scale);
		sevenSegTimeUnits.frame(time_int_units);
		sevenSegTimeUnits.draw(canvas, x, y, scale);
		sevenSegTimeMin.draw(canvas, x, y, scale);
		
	}
	

	/**
	 * The context given to the constructor must be an Activity, or this cast throws
	 * ClassCastException.
	 */
	private void cleanShutDown() {
		// clean shutdown
		((Activity) getContext()).finish();
	}
	
}
