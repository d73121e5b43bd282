/*
 * One process-wide holder of the user's observed weather, with a change dispatcher for it.
 */
package yo.lib.model.weather;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventDispatcher;

import yo.lib.model.weather.model.UserWeather;

public class WeatherManager {
	private static final WeatherManager ourInstance = new WeatherManager();

	public final UserWeather userWeather = new UserWeather();
	public final EventDispatcher<Event> onChange = new EventDispatcher<>();

	public static WeatherManager geti() {
		return ourInstance;
	}
}
