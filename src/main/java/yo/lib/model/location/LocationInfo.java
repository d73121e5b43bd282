/*
 * An immutable holder of a location id.
 */
package yo.lib.model.location;

public class LocationInfo {
	private final String myId;

	public LocationInfo(String id) {
		myId = id;
	}

	public String getId() {
		return myId;
	}
}
