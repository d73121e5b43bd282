/*
 * Weather the user entered, with the time it was observed and a two-hour lifetime counted from
 * then.
 */
package yo.lib.model.weather.model;

import rs.lib.mp.time.TimeUtils;

/**
 * The weather that the user has observed
 */
public class UserWeather {
	public static final long LIFETIME_MS = 2 * 60 * 60 * 1000;

	public final MomentWeather weather = new MomentWeather();
	/**
	 * When the user observed it; NaN = never
	 */
	public long gmtObserved = TimeUtils.NaN;

	public boolean isExpired() {
		// Never observed counts as expired; a report observed 3 hours ago is expired, since 3 h
		// exceeds 2 h.
		return TimeUtils.isNaN(gmtObserved) || TimeUtils.currentTimeMs() - gmtObserved > LIFETIME_MS;
	}

	public void setContent(UserWeather other) {
		weather.setContent(other.weather);
		gmtObserved = other.gmtObserved;
	}

	public void clear() {
		weather.clear();
		gmtObserved = TimeUtils.NaN;
	}
}
