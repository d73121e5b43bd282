/*
 * A location's weather: the current report and the forecast, each created once.
 */
package yo.lib.model.location.weather;

public class LocationWeather {
	public final CurrentWeather current = new CurrentWeather();
	public final ForecastWeather forecast = new ForecastWeather();
}
