/*
 * One process-wide map from location id to info, with synchronized access so that threads may
 * share it.
 */
package yo.lib.model.location;

import java.util.HashMap;

/**
 * The location infos known to the app, by id
 */
public class LocationInfoCollection {

	private static final LocationInfoCollection ourInstance = new LocationInfoCollection();

	private final HashMap<String, LocationInfo> myMap = new HashMap<>();

	public static LocationInfoCollection geti() {
		return ourInstance;
	}

	/**
	 * @return null for an unknown id
	 */
	public synchronized LocationInfo get(String id) {
		return myMap.get(id);
	}

	public synchronized void put(LocationInfo info) {
		// An info whose id is already present replaces the earlier one.
		myMap.put(info.getId(), info);
	}
}
