/*
 * The sky part of a weather report: the clouds now and next, precipitation, thunderstorm and
 * description, with a phase for the cloud transition.
 */
package yo.lib.model.weather.model.part;

import yo.lib.model.yodata.YoString;

public class WeatherSky {
	public final YoString clouds = new YoString();
	/**
	 * The clouds that the transition leads to
	 */
	public final YoString cloudsNext = new YoString();
	public final Precipitation precipitation = new Precipitation();
	public final Thunderstorm thunderstorm = new Thunderstorm();
	public final SkyDescription description = new SkyDescription();

	/**
	 * From 0 by default; set through its setter and carried over by setContent.
	 */
	private float myCloudsTransitionPhase = 0f;

	public void setCloudsTransitionPhase(float phase) {
		myCloudsTransitionPhase = phase;
	}

	public void setContent(WeatherSky other) {
		// Each part is copied into this object's own instance, so the source and the copy stay
		// independent.
		clouds.setString(other.clouds);
		cloudsNext.setString(other.cloudsNext);
		precipitation.setContent(other.precipitation);
		thunderstorm.setContent(other.thunderstorm);
		description.setContent(other.description);
		myCloudsTransitionPhase = other.myCloudsTransitionPhase;
	}
}
