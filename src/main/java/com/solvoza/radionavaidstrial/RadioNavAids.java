/*
 * Activity that turns GPS fixes and orientation-sensor readings into values for a navaid
 * instrument display. onCreate derives scale factors from the screen size against a 600x800
 * reference, picks a location provider, installs a MainGamePanel as the content view and loads an
 * interstitial ad. onResume registers the location and sensor listeners and onPause removes them.
 * Each fix computes the magnetic radial, ground and slant distance to the station whose position
 * Tuning supplies, plus ground speed and ETA, and stores them in static fields that other classes
 * read through static getters. Sensor events pass the heading on to Tuning.
 */
package com.solvoza.radionavaidstrial;

import android.app.Activity;
import android.graphics.Canvas;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class RadioNavAids extends Activity implements LocationListener, SensorEventListener
{
	
	private LocationManager locationManager;
	private String bestProvider;
	float[] mGravity;
	float[] mGeomagnetic;
	private SensorManager sensorManager;
	Canvas canvas;
	/**
	 * 99 marks the averaging buffer as not yet seeded; the first sensor event fills it and sets
	 * the pointer to 0.
	 */
	private int AzimuthAveragePtr = 99;
	float[] AzimuthAverage = new float[10];	
	static GeomagneticField geoField;
	private InterstitialAd mInterstitialAd;
	
	
	private static float radialVOR;
	private static float distanceVOR;
	private static float slantDistanceVOR;
	private static boolean drawVOR = false;
	private static float latPosition;
	private static float lonPosition;
	private static float altitude;
	private static int screenHeight;
	private static int screenWidth;
	/**
	 * Starts at 0, so on the first fix the elapsed time is measured from the epoch and the first
	 * speed comes out near zero.
	 */
	private static long gpsLastSystemTime = 0;
	private static float eta;
	private static float gpsTimeElapsed;
	private static float groundSpeed;
	private static float distanceChange;
	/**
	 * Slant distance from the previous fix; compared with the new one to get the distance covered
	 * between fixes.
	 */
	private static float slantDistanceVORLast;
	private static boolean vorNavValid = false;
	private static float magneticVariation;
	
	/**
	 * Reference layout size; coordinates drawn in this space are scaled to real pixels through
	 * SCALEX and SCALEY.
	 */
	private static final int MAX_SCREEN_X = 600;
	private static final int MAX_SCREEN_Y = 800;
	
	private static float SCALEX; // How much to scale graphics to match device resolution
	private static float SCALEY;
	private static boolean compassFail = true;

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);            
        
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        // Example: a screen 1080 px wide gives 1080/600 = 1.8, so getDipsToXPixels(100) returns
        // 180.
        SCALEX = metrics.widthPixels/(float)MAX_SCREEN_X;
        SCALEY = metrics.heightPixels/(float)MAX_SCREEN_Y;
        
        //-----------------------------------
        // Location 
        //-----------------------------------
        
        // With sensorManager method
        sensorManager = (SensorManager)
        		getSystemService(SENSOR_SERVICE); //SENSOR_SERVICE
        
        locationManager = (LocationManager)
        		getSystemService(LOCATION_SERVICE);
        
        
        locationManager.getAllProviders();
        Criteria criteria = new Criteria();
        // Passing false lets a provider be returned even if it is currently disabled.
        bestProvider = locationManager.getBestProvider(criteria, false);
        printProvider(bestProvider);
        locationManager.getLastKnownLocation(bestProvider);
        
        //---Get screen dimensions
        DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenHeight = displaymetrics.heightPixels;
		screenWidth = displaymetrics.widthPixels;
		
        // Show the instrument panel
        setContentView(new MainGamePanel(this));
        
        //---------
        // Ads
        mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(this.getResources().getString(R.string.banner_ad_unit_id));
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		
		 // With sensorManager method
	    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 1, this);
	    sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		locationManager.removeUpdates(this);
		sensorManager.unregisterListener(this);
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		 // The interstitial is shown only if its load has finished; otherwise nothing is shown.
		 if (mInterstitialAd.isLoaded()) {
		      mInterstitialAd.show();
		    }	    
	} 

	
	@Override
	public void onLocationChanged(Location location) {
		if (location == null)
			vorNavValid = false;
		else
			vorNavValid = true;
		
		
		
		latPosition = (float)location.getLatitude();
		lonPosition = (float)location.getLongitude();
		altitude = (float)location.getAltitude();
		float speed;
		Location vorLocation = new Location(""); // Create VOR location variable for vor bearing calculation
		
		geoField = new GeomagneticField(
		        (float) location.getLatitude(),
		        (float) location.getLongitude(),
		        (float) location.getAltitude(),
		        System.currentTimeMillis()
		        );
		  
		vorLocation.setLatitude(Tuning.getNavAidLat());
		vorLocation.setLongitude(Tuning.getNavAidLon());
		// bearingTo gives a true bearing; subtracting the declination makes it magnetic, e.g. 90
		// true with 10 degrees east declination gives 80.
		radialVOR = location.bearingTo(vorLocation)-geoField.getDeclination(); // Get the vor bearing
		distanceVOR = location.distanceTo(vorLocation); // Get the distance
		// Dividing by 3.28084 turns the station elevation from feet into metres so it matches the
		// GPS altitude.
		float slantDistVertComponent=(float)location.getAltitude()-(Tuning.getNavAidElevation()/3.28084f); // (altitude of airplane)-(elevation of station)
		slantDistanceVOR=(float)Math.sqrt((distanceVOR*distanceVOR)+(slantDistVertComponent*slantDistVertComponent)); //a^2 + b^2 =c^2 to get hypotenus
		// The factor is 1/1852, metres per nautical mile; e.g. 18520 m becomes 10 NM.
		slantDistanceVOR = 0.0005399568f*slantDistanceVOR; // Convert m to NM
		
		// Get groundspeed/ETA
		distanceChange = Math.abs(slantDistanceVOR-slantDistanceVORLast);//Get the absolute value of distance change from last updated position
		slantDistanceVORLast = slantDistanceVOR;
		// 3,600,000 ms per hour, so distance in NM over this time yields speed in knots.
		gpsTimeElapsed = (System.currentTimeMillis()-gpsLastSystemTime)/(1000*3600f); // milliseconds to hours
		gpsLastSystemTime = System.currentTimeMillis();
		speed = (distanceChange)/(gpsTimeElapsed);
		// Minutes to the station, rounded half up: 10 NM at 120 kt gives 10/120*60 = 5, plus 0.5,
		// truncated to 5.
		eta = (int)(((getSlantDistance()/speed))*60+0.5f);
		groundSpeed = speed;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) 
	{
		int i;
		i=0;
		float AziAverage=0;
		
		compassFail =false; //Force compass exists
		
        // values[0] of the orientation sensor is the azimuth in degrees; stored readings get 360
        // added and the average has 360 taken off again.
        float myAzimuth = Math.round(event.values[0]);        
        
        if (AzimuthAveragePtr == 99)
        {
        	// Seeding every slot with the first reading makes the first average equal that reading
        	// instead of being pulled toward zero.
        	for (i=0;i<10;i++) AzimuthAverage[i] = myAzimuth+360; // Fill the average azimuth readings array
        	AzimuthAveragePtr = 0;
        }
        AzimuthAverage[AzimuthAveragePtr] = myAzimuth+360;
        
        // Only slots 0 to 2 are summed; the pointer cycles 0, 1, 2, so these hold the three latest
        // readings.
        for (i=0;i<3;i++) AziAverage = AziAverage + AzimuthAverage[i]; // Get the average azimuth
        
        
        // Averaging method
        // Set HSI azimuth
        Tuning.setUserCompass(AziAverage/3-360);
        
        AzimuthAveragePtr++;
        if (AzimuthAveragePtr > 2)
        	AzimuthAveragePtr = 0;
       
        // Non-averaging method
        Tuning.setUserCompass(myAzimuth);
	}	@Override
	public void onProviderDisabled(String provider) {
		// Marks navigation data invalid until the next fix sets it true again.
		vorNavValid = false;
	}	@Override
	public void onProviderEnabled(String provider) {
	}	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}	private void printProvider(String provider) {
		locationManager.getProvider(provider);
	}
	
	public static float getDistance()
	{
		return distanceVOR;
	}
	
	public static float getSlantDistance()
	{
		return slantDistanceVOR;
	}
	
	public static float getRadial()
	{
		return radialVOR;
	}
	
	public static int getScreenWidth()
	{
		return screenWidth;
	}
	
	public static int getScreenHeight()
	{
		return screenHeight;
	}
	
	public static boolean getNavStatus()
	{
		return vorNavValid;
	}
	
	public static float getAlt()
	{
		return altitude;
	}
	
	/**
	 * Rounds half up to the given number of decimals: 3.14159 with 2 gives floor(314.159 + 0.5) =
	 * 314, divided by 100 gives 3.14.
	 */
	public static float floatDecimalPlaces(float value,int decimalPlaces)
	{
		int multiplier = (int)Math.pow(10, decimalPlaces);
		double tempval = Math.floor((value*multiplier)+0.5)/multiplier;
		return (float)tempval;
	}
	
	public static boolean getDrawVORState() 
	{
		return drawVOR;
	}
	public static void setDrawVORState(boolean tempDrawVorFlag) 
	{
		drawVOR=tempDrawVorFlag;
	}
	
	public static boolean getCompassFail() 
	{
		return compassFail;
	}
	
	// Converts device independent pixels to pixels
	public static int getDipsToXPixels(float dips)
	{
		// Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values.
		return (int) (dips * SCALEX + 0.5f);
	}
	
	public static int getDipsToYPixels(float dips)
	{
		return (int) (dips * SCALEY + 0.5f);
	}
	
	/**
	 * Inverse of getDipsToXPixels without rounding; 180 px with SCALEX 1.8 gives 100.
	 */
	public static float getXPixelsToDips(float pixels)
	{
		return pixels / SCALEX;
	}
	
	public static float getYPixelsToDips(float pixels)
	{
		return pixels / SCALEY;
	}
	
	public static float getGroundSpeed()
	{
		return groundSpeed;
	}
	
	public static int getETA()
	{
		return (int)(eta);
	}
	
	public static float getDistanceChange()
	{
		return distanceChange;
	}
	public static float getGpsTimeElapsed()
	{
		return gpsTimeElapsed;
	}
	
	
}
