/*
 * Holds the device's location parameters (coordinates, altitude, accuracy, an explicit location id
 * with its timestamp, and landscape, provider and season ids) and reports changes as batched
 * deltas. Setters compare with the stored value and, only on a change, store it and lazily create
 * a shared LocationInfoDelta through requestDelta. Nothing is sent until apply wraps the pending
 * delta in a DeltaEvent, clears it and dispatches it on onChange, so callers make several set
 * calls and then one apply. read copies another instance and applies at once. readJson and
 * writeJson convert to and from JSON, and readJson records a delta only through setCoordinates.
 */
package yo.lib.model.location.geo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import rs.lib.mp.Logger;
import rs.lib.mp.json.JsonUtils;
import rs.lib.mp.event.DeltaEvent;
import rs.lib.mp.event.EventDispatcher;
import rs.lib.mp.event.Observable;

import org.json.JSONObject;

import rs.lib.mp.StackTraceUtils;
import rs.lib.mp.time.TimeUtils;
import rs.lib.util.StringUtils;

import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationInfoDelta;
import yo.lib.model.location.LocationManager;

/**
 * Current location parameters that this application can make use of
 */
public class GeoLocationInfo extends Observable implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * NaN means the value is not known yet.
	 */
	private double myLatitude = Double.NaN;
	private double myLongitude = Double.NaN;
	private double myAltitude = Double.NaN;
	private float myAccuracy = Float.NaN;
	/**
	 * Location set explicitly by locationId, may be null
	 */
	private String myLocationId = null;
	/**
	 * Set to the current time whenever setLocationId changes the id, or parsed in readJson; 0
	 * until then.
	 */
	private long myLocationIdTimestamp;

	private String myLandscapeId;
	private String myCurrentProviderId;
	private String myForecastProviderId;
	private String mySeasonId;
	/**
	 * null means no pending change; transient, so a pending delta is never serialized.
	 */
	private transient LocationInfoDelta myDelta;

	// constructors

	public GeoLocationInfo() {
	}

	/**
	 * Transient because listeners are not serialized; readObject recreates it.
	 */
	public transient EventDispatcher onChange = new EventDispatcher<>();

	/**
	 * Deserialization skips the field initializers, so the transient dispatcher is made here
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		onChange = new EventDispatcher<>();
	}

	/**
	 * Dispatches the accumulated delta, if any, and resets it
	 */
	public void apply() {
		// Returns without dispatching when nothing changed since the last apply.
		if (myDelta == null) return;
		DeltaEvent e;
		// Taking and clearing the delta under the lock means a setter running during dispatch
		// starts a fresh delta instead of changing the one being sent; listeners run without this
		// object's lock held.
		synchronized (this) {
			e = new DeltaEvent(TimeUtils.currentTimeMs(), myDelta);
			myDelta = null;
		}
		onChange.dispatch(e);
	}

	public synchronized float getAccuracy() {
		return myAccuracy;
	}

    public synchronized double getAltitude() {
		return myAltitude;
	}

	/**
	 * @return landscape id that is set explicitly. null=no default landscape
	 */
	public synchronized String getLandscape() {
		return myLandscapeId;
	}

    public synchronized double getLatitude() {
		return myLatitude;
	}

	/**
	 * @return may be null if not set
	 */
	public synchronized String getLocationId() {
		return myLocationId;
	}
	
	public synchronized long getLocationIdTimestamp() {
		return myLocationIdTimestamp;
	}

	public synchronized double getLongitude() {
		return myLongitude;
	}

	/**
	 * Only "current" and "forecast" map to fields; any other request id yields null.
	 */
	public String getProviderId(String requestId) {
		return
			"current".equals(requestId)? myCurrentProviderId:
			"forecast".equals(requestId)? myForecastProviderId: null;
	}

	/**
	 * @return seasonId that is set explicitly. null=no seasonId
	 */
	public String getSeasonId() {
		return mySeasonId;
	}

	/**
	 * Copy fields from other object, update delta and apply it
	 * 
	 * @param info
	 */
	public void read(GeoLocationInfo info) {
		synchronized (this) {
			// Validates even when the id equals the current one, a case where setLocationId skips
			// its own check; on failure nothing has been copied yet.
			if (info.myLocationId != null && LocationInfoCollection.geti().get(info.myLocationId) == null) {
				throw new RuntimeException("no info for locationId=" + info.myLocationId);
			}
			setLocationId(info.myLocationId);
			setCoordinates(info.myLatitude, info.myLongitude);

			// Assigned directly, so a change only in altitude or accuracy records no delta and
			// apply dispatches nothing for it.
			myAltitude = info.myAltitude;
			myAccuracy = info.myAccuracy;

			setLandscape(info.myLandscapeId);
			setProviderId("current", info.myCurrentProviderId);
			setProviderId("forecast", info.myForecastProviderId);
			setSeasonId(info.mySeasonId);
		}
		// Runs outside the lock and dispatches whatever delta the setters above accumulated.
		apply();
	}

	/**
	 * Read properties
	 * 
	 * @param json
	 * @param locationJson may be null
	 * @return false if json is null
	 */
	public synchronized boolean readJson(JSONObject json, JSONObject locationJson) {
		if (json == null) return false;

		myLandscapeId = JsonUtils.getString(json, "landscape");
		myCurrentProviderId = JsonUtils.getString(json, "currentProviderId");
		myForecastProviderId = JsonUtils.getString(json, "forecastProviderId");
		// Empty provider ids become null, matching setProviderId's handling of "".
		if ("".equals(myCurrentProviderId)) myCurrentProviderId = null;
		if ("".equals(myForecastProviderId)) myForecastProviderId = null;

		// Position fields come from locationJson when given, otherwise from the same object as the
		// ids above.
		json = locationJson != null? locationJson: json;

		double lat = JsonUtils.getDouble(json, "latitude");
		double lon = JsonUtils.getDouble(json, "longitude");
		// locationId and its timestamp are read only when both coordinates are present; otherwise
		// the previous coordinates and id remain.
		if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
			setCoordinates(lat, lon);
			myLocationId = JsonUtils.getString(json, "locationId");
			myLocationIdTimestamp = TimeUtils.parseTimestamp(JsonUtils.getString(json, "locationIdTimestamp"));
		}
		myAltitude = JsonUtils.getDouble(json, "altitude");
		myAccuracy = JsonUtils.getFloat(json, "accuracy");
		mySeasonId = JsonUtils.getString(json, "seasonId");
		
		return true;
	}

	/**
	 * Create delta if it hasn't been created before
	 *
	 * @return delta object
	 */
	public synchronized LocationInfoDelta requestDelta() {
		// Every setter shares this one delta until apply clears it, so several changes yield a
		// single event.
		if (myDelta == null) {
			myDelta = new LocationInfoDelta();
		}
		return myDelta;
	}

	/**
	 * @param accuracy the accuracy to set
	 */
	public synchronized void setAccuracy(float accuracy) {
		Logger.log("GeoLocationInfo.setAccuracy(), accuracy=" + accuracy);
		// With NaN the == test is always false, so setting NaN records a change on every call.
		if (myAccuracy == accuracy) return;
		myAccuracy = accuracy;
		requestDelta();
	}

	/**
	 * @param altitude the altitude to set
	 */
	public synchronized void setAltitude(double altitude) {
		Logger.log("GeoLocationInfo.setAccuracy(), altitude=" + altitude);
		if (myAltitude == altitude) return;
		myAltitude = altitude;
		requestDelta();
	}

	public synchronized void setCoordinates(double latitude, double longitude) {
		Logger.log("GeoLocationInfo.setCoordinates(), lat=" + latitude + ", lon=" + longitude);
		if (myLatitude == latitude && myLongitude == longitude) return;

		myLatitude = latitude;
		myLongitude = longitude;
		
		requestDelta();
	}

	/**
	 * Explicitly set default landscape
	 * 
	 * @param landscape
	 */
	public synchronized void setLandscape(String landscape) {
		if (StringUtils.isEqual(myLandscapeId, landscape)) return;
		myLandscapeId = landscape;
		// Landscape, location id, provider and season changes set all on the delta, while
		// coordinate, altitude and accuracy changes leave it unset.
		requestDelta().all = true;
	}

	public synchronized void setLocationId(String locationId) {
		if (StringUtils.isEqual(myLocationId, locationId)) return;
		
		// Only ids known to LocationInfoCollection are accepted; null clears the explicit location
		// without a lookup.
		if (locationId != null && LocationInfoCollection.geti().get(locationId) == null)
			throw new RuntimeException("no info for locationId=" + locationId);
		myLocationId = locationId;
		myLocationIdTimestamp = TimeUtils.currentTimeMs();

		requestDelta().all = true;
	}

	/**
	 * Explicitly set providerId for the "current" or "forecast" request
	 */
	public void setProviderId(String requestId, String providerId) {
		// An empty id is reported with a stack trace and then treated as null.
		if ("".equals(providerId)) {
			Logger.report("LocationInfo.setProviderId(), providerId is empty string",
				"requestId=" + requestId + ", stack...\n" + StackTraceUtils.getStackTrace());
			providerId = null;
		}
		
		if (StringUtils.isEqual(getProviderId(requestId), providerId)) return;
		
		if ("current".equals(requestId)) myCurrentProviderId = providerId;
		else if ("forecast".equals(requestId)) myForecastProviderId = providerId;
		else throw new IllegalStateException("Unexpected providerId=" + providerId);

		requestDelta().all = true;
	}

	/**
	 * Explicitly set current season
	 * 
	 * @param seasonId
	 */
	public void setSeasonId(String seasonId) {
		if (StringUtils.isEqual(mySeasonId, seasonId)) return;
		mySeasonId = seasonId;

		requestDelta().all = true;
	}

	@Override
	public synchronized String toString() {
		return
			"locatoinId=" + myLocationId +
			" latitude=" + myLatitude +
			"\n longitude=" + myLongitude +
			"\n altitude=" + myAltitude +
			"\n accuracy=" + myAccuracy +
			"\n landscape=" + getLandscape() +
			"\ncurrentProviderId=" + myCurrentProviderId +
			"\nforecastProviderId=" + myForecastProviderId +
			"\nseasonId=" + mySeasonId;
	}

	public synchronized void writeJson(JSONObject json) {
		// All four numeric values use the same formatting as earth coordinates.
		JsonUtils.put(json, "latitude", LocationManager.formatEarthCoordinate(myLatitude));
		JsonUtils.put(json, "longitude", LocationManager.formatEarthCoordinate(myLongitude));
		JsonUtils.put(json, "altitude", LocationManager.formatEarthCoordinate(myAltitude));
		JsonUtils.put(json, "accuracy", LocationManager.formatEarthCoordinate(myAccuracy));
		JsonUtils.put(json, "locationId", myLocationId);
		
		// Written even when no id was ever set, in which case the timestamp is 0.
		JsonUtils.put(json, "locationIdTimestamp", TimeUtils.formatTimestamp(myLocationIdTimestamp));
		JsonUtils.put(json, "landscape", myLandscapeId);

		JsonUtils.put(json, "currentProviderId", myCurrentProviderId);
		JsonUtils.put(json, "forecastProviderId", myForecastProviderId);
		JsonUtils.put(json, "seasonId", mySeasonId);
	}

}
