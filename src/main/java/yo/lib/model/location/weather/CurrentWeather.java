/*
 * The current weather report of a location and where it came from, with a two-hour lifetime
 * counted from its update time.
 */
package yo.lib.model.location.weather;

import rs.lib.mp.time.TimeUtils;

import yo.lib.model.weather.model.MomentWeather;

/**
 * The latest report of the weather now, as the weather server fills it
 */
public class CurrentWeather {
	/**
	 * Over an hour, so current weather older than an hour may still be shown
	 */
	public static final long LIFETIME_MS = 2 * 60 * 60 * 1000;

	public final MomentWeather weather = new MomentWeather();
	public String lastResponseProviderId;
	public String weatherLink;

	public boolean have() {
		return weather.have;
	}

	public boolean isExpired() {
		// A report that never came counts as expired; otherwise a report updated 2 h 1 min ago is
		// expired and one updated 1 h 59 min ago is not.
		return !have() || TimeUtils.currentTimeMs() - getUpdateTime() > LIFETIME_MS;
	}

	public long getUpdateTime() {
		return weather.updateTime.value;
	}

	public String getLastResponseProviderId() {
		return lastResponseProviderId;
	}

	public String getWeatherLink() {
		return weatherLink;
	}
}
