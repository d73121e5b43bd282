/*
 * The weather at one moment: temperature, pressure, humidity, visibility, wind and sky, each of
 * which may be not provided. It also records when the weather was updated, which provider it came
 * from, and its source, expiry and error. setContent copies one instance into another part by
 * part, clear resets by copying from a fresh instance, and apply only tells listeners.
 */
package yo.lib.model.weather.model;

import rs.lib.mp.RsError;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventDispatcher;
import rs.lib.mp.time.TimeUtils;

import yo.lib.model.weather.model.part.WeatherSky;
import yo.lib.model.weather.model.part.Wind;
import yo.lib.model.yodata.YoNumber;

/**
 * The weather at a moment
 */
public class MomentWeather {
	/**
	 * False until some weather has been filled in.
	 */
	public boolean have = false;
	public final YoNumber temperature = new YoNumber();
	public final YoNumber pressure = new YoNumber();
	public final YoNumber humidity = new YoNumber();
	public final YoNumber visibility = new YoNumber();
	public final Wind wind = new Wind();
	public final WeatherSky sky = new WeatherSky();
	public final UpdateTime updateTime = new UpdateTime();
	public String providerId;
	public String link;
	/**
	 * The state of the current report while forecast data is shown
	 */
	public final MomentWeatherOriginal originalWeather = new MomentWeatherOriginal();
	public final EventDispatcher<Event> onChange = new EventDispatcher<>();

	private boolean myIsExpired = false;
	private String mySource;
	private RsError myError;

	/**
	 * Copies everything but originalWeather and onChange
	 */
	public void setContent(MomentWeather other) {
		// Nested parts are copied value by value into this object's own parts, so the two
		// instances share no mutable part, but the error object is shared by reference.
		have = other.have;
		temperature.setNumber(other.temperature);
		pressure.setNumber(other.pressure);
		humidity.setNumber(other.humidity);
		visibility.setNumber(other.visibility);
		wind.setContent(other.wind);
		sky.setContent(other.sky);
		updateTime.value = other.updateTime.value;
		providerId = other.providerId;
		link = other.link;
		myIsExpired = other.myIsExpired;
		mySource = other.mySource;
		myError = other.myError;
	}

	public void setExpired(boolean value) {
		myIsExpired = value;
	}

	public void setSource(String source) {
		mySource = source;
	}

	public void setError(RsError error) {
		myError = error;
	}

	public RsError getError() {
		return myError;
	}

	public void apply() {
		onChange.dispatch(new Event());
	}

	public void clear() {
		// Copying from a new instance resets every copied field; originalWeather and the listeners
		// stay as they were.
		setContent(new MomentWeather());
	}

	public static class UpdateTime {
		/**
		 * NaN until set.
		 */
		public long value = TimeUtils.NaN;
	}
}
