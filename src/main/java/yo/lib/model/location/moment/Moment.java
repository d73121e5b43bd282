/*
 * Holds either a fixed time in ms or none, in which case it reports the clock's current time, and
 * announces each set.
 */
package yo.lib.model.location.moment;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventDispatcher;
import rs.lib.mp.time.TimeUtils;

/**
 * The time the model shows: live (now) until a time is set.
 */
public class Moment {
	public final EventDispatcher<Event> onChange = new EventDispatcher<>();

	private long myTimeMs = TimeUtils.NaN;

	public boolean isLive() {
		return TimeUtils.isNaN(myTimeMs);
	}

	public long getTimeMs() {
		return isLive() ? TimeUtils.currentTimeMs() : myTimeMs;
	}

	public void setTimeMs(long ms) {
		// Setting TimeUtils.NaN makes the moment live again; every set dispatches, even when the
		// value is the same.
		myTimeMs = ms;
		onChange.dispatch(new Event());
	}
}
