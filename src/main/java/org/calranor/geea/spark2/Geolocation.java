package org.calranor.geea.spark2;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.calranor.smurfs.SparkActivity;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DeviceJava's location service over the framework's LocationManager and Geocoder. Updates run
 * while they are started and the service is connected. A new fix sets the coordinates flag; its
 * address, looked up on a thread of its own, fills the address fields and sets the location flag.
 * Until then the getters give 0 and empty text.
 */
public class Geolocation implements LocationListener {
	private static final String TAG = "Geolocation";
	private static final Pattern LEADING_DIGITS = Pattern.compile("^\\d{1,9}");

	private final LocationManager mLocationManager;
	private final Geocoder mGeocoder;
	private boolean mConnected = false;
	private boolean mStarted = false;
	private volatile boolean mLocationCoordsUpdated = false;
	private volatile boolean mLocationUpdated = false;
	private volatile double[] mLatLng = { 0.0, 0.0 };
	private volatile String mCountry = "";
	private volatile String mCountryCode = "";
	private volatile String mState = "";
	private volatile String mCity = "";
	private volatile String mStreet = "";
	private volatile int mPostalCode = 0;

	public Geolocation() {
		mLocationManager = (LocationManager) SparkActivity.thiz.getSystemService(Context.LOCATION_SERVICE);
		mGeocoder = new Geocoder(SparkActivity.thiz);
	}

	/** Updates asked for while disconnected start here. */
	public synchronized void connect() {
		mConnected = true;
		if (mStarted)
			requestUpdates();
	}

	public synchronized void disconnect() {
		mConnected = false;
		mLocationManager.removeUpdates(this);
	}

	public synchronized void startGeoLocationUpdates(boolean start) {
		mStarted = start;
		if (start && mConnected)
			requestUpdates();
		else
			mLocationManager.removeUpdates(this);
	}

	private void requestUpdates() {
		for (String provider : mLocationManager.getProviders(true))
			mLocationManager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
	}

	@Override
	public void onLocationChanged(Location location) {
		final double latitude = location.getLatitude();
		final double longitude = location.getLongitude();
		mLatLng = new double[] { latitude, longitude };
		mLocationCoordsUpdated = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				lookUpAddress(latitude, longitude);
			}
		}).start();
	}

	private void lookUpAddress(double latitude, double longitude) {
		List<Address> addresses;
		try {
			addresses = mGeocoder.getFromLocation(latitude, longitude, 1);
		} catch (IOException e) {
			Log.e(TAG, "No address for the location: " + e.getMessage());
			return;
		}
		if (addresses == null || addresses.isEmpty())
			return;
		Address address = addresses.get(0);
		mCountry = text(address.getCountryName());
		mCountryCode = text(address.getCountryCode());
		mState = text(address.getAdminArea());
		mCity = text(address.getLocality());
		mStreet = text(address.getThoroughfare());
		// Postal codes are not all numbers: the leading digits count ("12345-6789" gives 12345),
		// and one with none gives 0.
		Matcher digits = LEADING_DIGITS.matcher(text(address.getPostalCode()));
		mPostalCode = digits.find() ? Integer.parseInt(digits.group()) : 0;
		mLocationUpdated = true;
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	public boolean getLocationUpdateStatus() {
		return mLocationUpdated;
	}

	public boolean getLocationCoordsUpdateStatus() {
		return mLocationCoordsUpdated;
	}

	/** {latitude, longitude} of the last fix. */
	public double[] getLatLng() {
		return mLatLng;
	}

	public String GetCountry() {
		return mCountry;
	}

	public String GetCountryCode() {
		return mCountryCode;
	}

	public String GetState() {
		return mState;
	}

	public String GetCity() {
		return mCity;
	}

	public String GetStreet() {
		return mStreet;
	}

	public int GetPostalCode() {
		return mPostalCode;
	}

	public void ResetLocationCoordsUpdatedState() {
		mLocationCoordsUpdated = false;
	}

	public void ResetLocationUpdatedState() {
		mLocationUpdated = false;
	}
}
