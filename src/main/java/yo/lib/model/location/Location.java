/*
 * A location with its weather and a change dispatcher, tied to the manager that made it and marked
 * as home or not. All its work runs on the main thread through the App's controller.
 */
package yo.lib.model.location;

import app.core.App;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventDispatcher;
import rs.lib.mp.thread.ThreadController;

import yo.lib.model.location.weather.LocationWeather;

public class Location {
	public final LocationWeather weather = new LocationWeather();
	public final EventDispatcher<Event> onChange = new EventDispatcher<>();

	private final LocationManager myLocationManager;
	private final boolean myIsHome;

	public Location(LocationManager locationManager, boolean isHome) {
		myLocationManager = locationManager;
		myIsHome = isHome;
	}

	/**
	 * The location's thread is the main thread.
	 */
	public ThreadController getThreadController() {
		// Needs App.onCreate to have run, and every location shares this one controller.
		return App.getInstance().mainThreadController;
	}

	public boolean isHome() {
		return myIsHome;
	}

	public LocationManager getLocationManager() {
		return myLocationManager;
	}
}
