/*
 * Change flags for a location info; all starts false.
 */
package yo.lib.model.location;

public class LocationInfoDelta {
	public boolean all = false;
}
