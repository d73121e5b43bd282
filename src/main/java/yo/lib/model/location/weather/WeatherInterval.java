/*
 * One forecast slot, with a fixed start, end and weather, plus its update time, its request id and
 * a link to the following slot.
 */
package yo.lib.model.location.weather;

import rs.lib.mp.time.TimeUtils;

import yo.lib.model.weather.model.MomentWeather;

/**
 * The forecast weather from start (inclusive) to end (exclusive)
 */
public class WeatherInterval {
	private final long myStart;
	private final long myEnd;
	private final MomentWeather myWeather;

	public long updateTime = TimeUtils.NaN;
	public String requestId;
	/**
	 * Set by ForecastWeather.setForecastIntervals; null for the last slot.
	 */
	public WeatherInterval next;

	public WeatherInterval(long start, long end, MomentWeather weather) {
		myStart = start;
		myEnd = end;
		myWeather = weather;
	}

	public long getStart() {
		return myStart;
	}

	public long getEnd() {
		return myEnd;
	}

	public MomentWeather getWeather() {
		return myWeather;
	}
}
