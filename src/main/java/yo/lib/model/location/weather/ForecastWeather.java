/*
 * A location's forecast as a list of time intervals, plus the error, the provider id and the link
 * from the last response. The intervals are linked in order, so a caller can walk from one to the
 * next.
 */
package yo.lib.model.location.weather;

import java.util.ArrayList;
import java.util.List;

import rs.lib.mp.RsError;
import rs.lib.mp.time.TimeUtils;

/**
 * The forecast intervals, as the weather server fills them
 */
public class ForecastWeather {
	public RsError error;
	/**
	 * NaN until set.
	 */
	public long longtermUpdateTime = TimeUtils.NaN;
	public String lastResponseProviderId;
	public String weatherLink;

	/**
	 * Empty means there is no forecast.
	 */
	private List<WeatherInterval> myIntervals = new ArrayList<>();

	public boolean have() {
		return !myIntervals.isEmpty();
	}

	public List<WeatherInterval> getForecastIntervals() {
		return myIntervals;
	}

	/**
	 * Takes the intervals in time order and links each to the next one.
	 */
	public void setForecastIntervals(List<WeatherInterval> intervals) {
		// The given list itself is kept, not copied, so later changes to it show here but are not
		// relinked.
		myIntervals = intervals;
		for (int i = 0; i < intervals.size(); i++) {
			// The last interval's next is null.
			intervals.get(i).next = i + 1 < intervals.size() ? intervals.get(i + 1) : null;
		}
	}

	/**
	 * @return the interval with start <= gmt < end, or null
	 */
	public WeatherInterval findForecastIntervalForGmt(long gmt) {
		for (WeatherInterval interval : myIntervals) {
			// A linear scan: a time that falls in a gap between intervals finds none, and where
			// intervals overlap the earliest listed one wins.
			if (interval.getStart() <= gmt && gmt < interval.getEnd()) return interval;
		}
		return null;
	}

	public long getLongtermUpdateTime() {
		return longtermUpdateTime;
	}

	public String getLastResponseProviderId() {
		return lastResponseProviderId;
	}

	public String getWeatherLink() {
		return weatherLink;
	}
}
