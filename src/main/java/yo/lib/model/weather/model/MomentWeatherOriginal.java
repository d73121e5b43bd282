/*
 * Plain fields for the current report's source, error, presence, expiry and update time; clear
 * resets them to their starting values.
 */
package yo.lib.model.weather.model;

import rs.lib.mp.RsError;
import rs.lib.mp.time.TimeUtils;

/**
 * The state of the current weather report
 */
public class MomentWeatherOriginal {
	public String source;
	public RsError error;
	public boolean have = false;
	public boolean expired = false;
	public long updateTime = TimeUtils.NaN;

	public void clear() {
		source = null;
		error = null;
		have = false;
		expired = false;
		updateTime = TimeUtils.NaN;
	}
}
