/*
 * Ties a location to a moment, that moment's day, its weather and the controller that fills the
 * weather. Changes are batched: callers mark a delta obtained from requestDelta, and one apply is
 * posted to the location's thread. When that apply runs, the weather is recomputed and listeners
 * receive a DeltaEvent that carries the delta.
 */
package yo.lib.model.location.moment;

import rs.lib.mp.event.DeltaEvent;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventDispatcher;
import rs.lib.mp.time.TimeUtils;

import yo.lib.model.location.Location;
import yo.lib.model.weather.model.MomentWeather;

/**
 * What a location shows at a moment: the day and the weather
 */
public class MomentModel {
	public final Location location;
	public final Moment moment = new Moment();
	public final Day day = new Day(this);
	public final MomentWeather weather = new MomentWeather();
	public final MomentWeatherController weatherController;
	public final EventDispatcher<Event> onChange = new EventDispatcher<>();

	private final String myName;
	private MomentModelDelta myDelta;

	public MomentModel(Location location, String name) {
		this.location = location;
		myName = name;
		weatherController = new MomentWeatherController(this, weather);
	}

	public String getName() {
		return myName;
	}

	/**
	 * Creates the delta if there is none, and then posts one apply to the location's thread.
	 */
	public MomentModelDelta requestDelta() {
		if (myDelta == null) {
			myDelta = new MomentModelDelta();
			// Only the first request of a batch posts; later requests get the same delta until
			// apply clears it.
			location.getThreadController().postRunnable(this::apply);
		}
		return myDelta;
	}

	/**
	 * Recomputes the weather, then dispatches the delta and clears it.
	 */
	public void apply() {
		MomentModelDelta delta = myDelta;
		// A posted apply that finds no delta, as after dispose or after an earlier direct call to
		// apply, does nothing.
		if (delta == null) return;
		weatherController.apply();
		// Cleared before dispatching, so a listener that requests a delta starts a new batch and
		// posts again.
		myDelta = null;
		onChange.dispatch(new DeltaEvent(TimeUtils.currentTimeMs(), delta));
	}

	public void setEnabled(boolean value) {
		weatherController.setEnabled(value);
	}

	/**
	 * A delta that is still pending is dropped.
	 */
	public void dispose() {
		myDelta = null;
		weatherController.dispose();
	}
}
