/*
 * Keeps the device's geographic position and the home location that follows it. The constructor
 * restores the saved position from private preferences and then listens to it: each change is
 * written back as JSON and passed on to the home location's listeners. Once startDeviceUpdates has
 * been called, network fixes from the system location service set the coordinates, and the
 * altitude and accuracy when the fix has them, and then call apply on the position.
 */
package yo.lib.model.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationListener;
import android.os.Looper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.mp.ErrorLog;
import rs.lib.mp.event.Event;
import rs.lib.mp.time.LiveTimer;

import yo.lib.model.location.geo.GeoLocationInfo;

/**
 * Holds the device's location settings, fed by the system's location service, and the home
 * location that follows them.
 */
public class LocationManager implements LocationListener {

	private static final String GEO_LOCATION_INFO_KEY = "geoLocationInfo";
	private static final long UPDATE_INTERVAL_MS = 60 * 1000;

	private final Context myContext;
	private final SharedPreferences myPreferences;
	private final GeoLocationInfo myGeoLocationInfo = new GeoLocationInfo();
	private final Location myHomeLocation = new Location(this, true);
	private final LiveTimer myLiveTimer = new LiveTimer();

	public LocationManager(Context context) {
		myContext = context;
		myPreferences = context.getSharedPreferences("location", Context.MODE_PRIVATE);
		// When nothing is saved yet, the position stays as newly constructed; text that cannot be
		// parsed is reported and does not stop construction.
		String text = myPreferences.getString(GEO_LOCATION_INFO_KEY, null);
		if (text != null) {
			try {
				myGeoLocationInfo.readJson(new JSONObject(text), null);
			} catch (JSONException e) {
				ErrorLog.report(e);
			}
		}
		// Added after the restore, so whatever readJson triggers does not reach this listener.
		myGeoLocationInfo.onChange.add(event -> {
			JSONObject json = new JSONObject();
			myGeoLocationInfo.writeJson(json);
			myPreferences.edit().putString(GEO_LOCATION_INFO_KEY, json.toString()).apply();
			// The same event object goes on to the home location's listeners after the save.
			myHomeLocation.onChange.dispatch((Event) event);
		});
	}

	/**
	 * @return the value with fixed decimals, whatever the locale; null for NaN
	 */
	public static String formatEarthCoordinate(double value) {
		if (Double.isNaN(value)) return null;
		// For example, -33.8688 gives "-33.868800", with a point even where the locale uses a
		// comma.
		return String.format(Locale.US, "%.6f", value);
	}

	public GeoLocationInfo getGeoLocationInfo() {
		return myGeoLocationInfo;
	}

	public Location getHomeLocation() {
		return myHomeLocation;
	}

	public LiveTimer getLiveTimer() {
		return myLiveTimer;
	}

	/**
	 * Needs the location permission.
	 */
	@SuppressWarnings("MissingPermission")
	public void startDeviceUpdates() {
		// Fixes come at most once a minute, with no minimum distance, and are delivered on the
		// main looper.
		android.location.LocationManager manager = (android.location.LocationManager) myContext.getSystemService(Context.LOCATION_SERVICE);
		manager.requestLocationUpdates(android.location.LocationManager.NETWORK_PROVIDER, UPDATE_INTERVAL_MS, 0, this, Looper.getMainLooper());
	}

	@Override
	public void onLocationChanged(android.location.Location fix) {
		myGeoLocationInfo.setCoordinates(fix.getLatitude(), fix.getLongitude());
		// Altitude and accuracy keep their earlier values when a fix lacks them.
		if (fix.hasAltitude()) {
			myGeoLocationInfo.setAltitude(fix.getAltitude());
		}
		if (fix.hasAccuracy()) {
			myGeoLocationInfo.setAccuracy(fix.getAccuracy());
		}
		myGeoLocationInfo.apply();
	}
}
