/*
 * Computes sunrise and sunset for a moment model's day at the coordinates held by its location's
 * manager, using the suncalc library's SunTimes.
 */
package yo.lib.model.location.moment;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

import org.shredzone.commons.suncalc.SunTimes;

import yo.lib.model.location.geo.GeoLocationInfo;

/**
 * The day of the moment, at the home location's coordinates
 */
public class Day {
	private final MomentModel myHost;

	public Day(MomentModel host) {
		myHost = host;
	}

	/**
	 * Computed for the moment's day in the device's time zone. A rise or set that is absent (no
	 * coordinates yet, polar day or night) is 0.
	 */
	public SunRiseSetTime getSunRiseSetTime() {
		SunRiseSetTime time = new SunRiseSetTime();
		// The position comes from the manager, so every location of one manager gets the same
		// coordinates.
		GeoLocationInfo info = myHost.location.getLocationManager().getGeoLocationInfo();
		if (Double.isNaN(info.getLatitude()) || Double.isNaN(info.getLongitude())) return time;
		// Truncating to days gives local midnight, so 15:30 becomes 00:00 of the same date and the
		// search covers that local calendar day.
		ZonedDateTime day = Instant.ofEpochMilli(myHost.moment.getTimeMs()).atZone(ZoneId.systemDefault()).truncatedTo(ChronoUnit.DAYS);
		// oneDay limits the search to 24 hours from that midnight, so a rise or set falling
		// outside that window comes back null.
		SunTimes times = SunTimes.compute().on(day).at(info.getLatitude(), info.getLongitude()).oneDay().execute();
		if (times.getRise() != null) time.myRise = times.getRise().toInstant().toEpochMilli();
		if (times.getSet() != null) time.mySet = times.getSet().toInstant().toEpochMilli();
		return time;
	}

	public static class SunRiseSetTime {
		/**
		 * 0 is the epoch and is used here as no time, unlike TimeUtils.NaN elsewhere.
		 */
		private long myRise = 0;
		private long mySet = 0;

		public long getRise() {
			return myRise;
		}

		public long getSet() {
			return mySet;
		}
	}
}
