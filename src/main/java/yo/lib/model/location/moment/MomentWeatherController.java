/*
 * Works out the weather shown for one moment of a location and writes it into the MomentWeather
 * passed in at construction. Callers invalidate, which clears myIsValid and sets the host delta's
 * weather flag; apply then runs validate once. validate syncs the live timer subscription, lets
 * updateWeather pick current weather, a forecast interval, a blend of the two or a cleared result,
 * lays debug values on top and applies the result. Listeners on the location, the moment, the
 * weather manager, the live timer and the debug weather all lead back to invalidate, mostly
 * through posts to the location thread. dispose nulls myWeather, which isDisposed and the posted
 * tasks check.
 */
package yo.lib.model.location.moment;

import base.lib.DebugLog;
import app.core.App;

import rs.lib.mp.RsError;
import rs.lib.mp.time.TimeUtils;
import rs.lib.mp.time.LiveTimer;
import rs.lib.mp.ErrorLog;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventListener;
import rs.lib.util.StringUtils;

import yo.lib.model.location.weather.CurrentWeather;
import yo.lib.model.location.weather.ForecastWeather;
import yo.lib.model.location.weather.LocationWeather;
import yo.lib.model.location.weather.WeatherInterval;
import yo.lib.model.weather.WeatherManager;
import yo.lib.model.weather.model.MomentWeather;
import yo.lib.model.weather.model.MomentWeatherOriginal;
import yo.lib.model.weather.model.UserWeather;
import yo.lib.model.weather.model.part.Precipitation;
import yo.lib.model.weather.model.part.SkyDescription;
import yo.lib.model.weather.model.part.Thunderstorm;
import yo.lib.model.weather.model.part.WeatherSky;
import yo.lib.model.weather.model.part.Wind;
import yo.lib.model.weather.model.part.WindSpeed;
import yo.lib.model.yodata.YoString;

public class MomentWeatherController {

	public static final String MAIN_ACTIVITY_LOCATION_NAME = "main moment model";

	/**
	 * 15 minutes in milliseconds; current weather younger than this is shown as-is and never
	 * replaced by a nowcasting interval.
	 */
	private static final long NOWCASTING_EXPIRATION_AGE_MS = 15 * 60 * 1000;
	private MomentModel myHost;
	private MomentWeather myWeather;
	private boolean myIsValid = false;
	private boolean myIsEnabled = false;
	/**
	 * Location-thread copy of the manager's user weather, filled by postUserWeather; its expiry
	 * decides whether user overrides are applied.
	 */
	private UserWeather userWeather = new UserWeather();
	/**
	 * Compared by reference in onLiveTick, so a tick only re-reflects when a different interval
	 * object is found.
	 */
	private WeatherInterval myLastLiveNowcastingInterval;
	/**
	 * Result computed from providers before user overrides; only filled for the home location and
	 * null until the first live update there.
	 */
	private MomentWeather myProviderWeather;
	private MomentWeather myDebugWeather;
	private int myLimitedDaysCount = -1;

	public MomentWeatherController(MomentModel host, MomentWeather weather) {
		myHost = host;
		myWeather = weather;
	}

	/**
	 * Runs after updateWeather so that debug values win over provider data; only fields the debug
	 * weather marks as provided are copied. Precipitation also clears visibility, a thunderstorm
	 * forces the "Thunderstorm" description and, when present, overcast clouds; wind speed carries
	 * its calm flag and gusts, direction carries its variable flag.
	 */
	private void debugOverrideWeather() {
		MomentWeather debugWeather = myDebugWeather;
		if (debugWeather == null) return;
		MomentWeather weather = myWeather;
		if (debugWeather.have) {
			weather.have = true;
		}
		if (debugWeather.temperature.isProvided()) {
			weather.temperature.setNumber(debugWeather.temperature);
		}
		if (debugWeather.sky.clouds.getValue() != null) {
			weather.sky.clouds.setString(debugWeather.sky.clouds);
		}
		if (debugWeather.sky.precipitation.isProvided()) {
			weather.sky.precipitation.setContent(debugWeather.sky.precipitation);
			weather.visibility.clear();
		}
		if (debugWeather.sky.thunderstorm.isProvided()) {
			weather.sky.thunderstorm.setContent(debugWeather.sky.thunderstorm);
			weather.sky.description.setValue("Thunderstorm");
			if (debugWeather.sky.thunderstorm.have()) {
				weather.sky.clouds.setValue("overcast");
			}
		}
		if (debugWeather.wind.speed.isProvided()) {
			weather.wind.speed.setNumber(debugWeather.wind.speed);
			weather.wind.speed.calm = debugWeather.wind.speed.calm;
			weather.wind.gustsSpeed.setNumber(debugWeather.wind.gustsSpeed);
		}
		if (debugWeather.wind.direction.isProvided()) {
			weather.wind.direction.setNumber(debugWeather.wind.direction);
			weather.wind.direction.variable = debugWeather.wind.direction.variable;
		}
		if (debugWeather.visibility.isProvided()) {
			weather.visibility.setNumber(debugWeather.visibility);
		}
		if (debugWeather.humidity.isProvided()) {
			weather.humidity.setNumber(debugWeather.humidity);
		}
	}

	/**
	 * Keeps the state of current weather in originalWeather when forecast data is shown instead,
	 * so its error, expiry and update time stay visible.
	 */
	private void fillOriginal(CurrentWeather current) {
		MomentWeatherOriginal original = myWeather.originalWeather;
		original.source = "current";
		original.error = current.weather.getError();
		original.have = current.have();
		original.expired = current.isExpired();
		original.updateTime = current.getUpdateTime();
	}

	/**
	 * Returns the forecast interval covering now when nowcasting current weather should give way
	 * to it, else null. Age under 15 minutes, another forecast provider or no interval gives null;
	 * between 15 and 60 minutes the interval must be at most 30 minutes long. Example: current 20
	 * minutes old with a 60 minute interval gives null; at 70 minutes old the same interval is
	 * returned.
	 */
	private WeatherInterval findLiveNowcastingInterval() {
		LocationWeather weather = myHost.location.weather;
		CurrentWeather current = weather.current;
		long now = TimeUtils.currentTimeMs();
		long currentAge = now - current.getUpdateTime();
		if (MAIN_ACTIVITY_LOCATION_NAME.equals(myHost.getName())) {
			DebugLog.log("live-nowcasting, current.min=" + (currentAge / 60000));
		}
		// An update time in the future gives a negative age; clamping to 0 makes it count as
		// fresh.
		if (currentAge < 0) {
			currentAge = 0;
		}

		if (currentAge < NOWCASTING_EXPIRATION_AGE_MS) {
			return null;
		}

		ForecastWeather forecastWeather = weather.forecast;
		if (!"foreca".equals(forecastWeather.getLastResponseProviderId())) {
			return null;
		}

		WeatherInterval interval = forecastWeather.findForecastIntervalForGmt(now);
		if (interval == null) {
			return null;
		}

		long length = interval.getEnd() - interval.getStart();
		if (currentAge < 60 * 60 * 1000) {
			if (length > 30 * 60 * 1000) {
				/**
				 * current is not old enough and forecast interval is not short enough
				 */
				return null;
			}
		}

		return interval;
	}

	/**
	 * Refreshes myWeather from live sources first, then blends it in place toward the interval's
	 * weather.
	 */
	private void interpolateBetweenCurrentAndForecast(float phase, WeatherInterval interval, long intervalMinutes) {
		updateLiveWeather();
		MomentWeather currentContent = myWeather;
		MomentWeather forecastContent = interval.getWeather();
		interpolateWeather(phase, currentContent, forecastContent, intervalMinutes);
	}

	/**
	 * Supports nowcasting transition also
	 */
	private void interpolateWeather(float phase, MomentWeather to, MomentWeather from, long transitionMinutes) {
		// Each numeric field of to is interpolated toward from by phase; clouds and visibility use
		// their own phase computed below.
		to.temperature.interpolate(from.temperature, phase);
		Wind wind = to.wind;
		Wind forecastWind = from.wind;
		wind.speed.interpolate(forecastWind.speed, phase);
		wind.gustsSpeed.interpolate(forecastWind.gustsSpeed, phase);
		wind.direction.interpolate(forecastWind.direction, phase);
		to.pressure.interpolate(from.pressure, phase);
		to.humidity.interpolate(from.humidity, phase);
		// Clouds only move in the last 40 minutes of the transition. Example: 180 minutes, phase
		// 0.5 gives (90 - 140) / 40 < 0, no change; phase 0.9 gives (162 - 140) / 40 = 0.55. For a
		// 30 minute transition phase 0 gives 0.25 and phase 1 gives 1.
		float cloudsPhase = (((long)(phase * transitionMinutes) - (transitionMinutes - 40)) / 40f);
		if (cloudsPhase > 1) cloudsPhase = 1;
		if (cloudsPhase >= 0) {
			/**
			 * clouds transition control
			 */
			to.visibility.interpolate(from.visibility, cloudsPhase);
			YoString cloudsIntervalString = from.sky.clouds;
			// A cloud transition starts only when the cloud strings differ; cloudsNext holds the
			// target value.
			if (!StringUtils.isEqual(to.sky.clouds.getValue(), cloudsIntervalString.getValue())) {
				to.sky.setCloudsTransitionPhase(cloudsPhase);
				to.sky.cloudsNext.setString(cloudsIntervalString);
			}
		}
	}

	/**
	 * myWeather is nulled only in dispose, so posted tasks use this to stop after disposal.
	 */
	private boolean isDisposed() {
		return myWeather == null;
	}

	/**
	 * Applies user weather to established model weather
	 */
	private void overrideLiveWeatherFromUser() {
		// Rain state is read before anything is overwritten, so a flip between rain and no rain
		// can rewrite the description below.
		WeatherSky w = myWeather.sky;
		boolean wasRaining = w.precipitation.isRain();
		
		WeatherSky u = WeatherManager.geti().userWeather.weather.sky;
		YoString clouds = u.clouds;
		SkyDescription description = u.description;
		Thunderstorm thunder = u.thunderstorm;
		if (clouds.isProvided()) {
			w.clouds.setValue(clouds.getValue());
			// Resetting the transition phase stops any blend toward a forecast cloud value from
			// showing over the user's choice.
			w.setCloudsTransitionPhase(0f);
			w.clouds.source = "user";
		}
		if (description.isProvided()) {
			w.description.setContent(description);
			w.description.source = "user";
		}
		if (thunder.isProvided()) {
			w.thunderstorm.setContent(thunder);
			w.thunderstorm.source = "user";
		}

		Precipitation precipitation = u.precipitation;
		if (precipitation.isProvided()) {
			// Description changes only when rain state flips: starting rain sets "Rain", stopping
			// sets "Overcast"; otherwise it is kept.
			if (precipitation.isRain() && !wasRaining) {
				w.description.setValue("Rain");
			}
			else if (!precipitation.isRain() && wasRaining) {
				w.description.setValue("Overcast");
			}
			w.precipitation.setContent(precipitation);
			// New rain with no intensity given defaults to "regular".
			if (precipitation.isRain() && !wasRaining && precipitation.intensity == null) {
				w.precipitation.intensity = "regular";
			}
			w.precipitation.source = "user";
		}
	}
	
	/**
	 * Runs on the main thread from setEnabled and the manager listener; a copy is handed to the
	 * location thread, which stores it and invalidates. Expired user weather posts nothing, so the
	 * earlier snapshot stays until onLiveTick clears it.
	 */
	private void postUserWeather() {
		UserWeather userWeather = WeatherManager.geti().userWeather;
		if (userWeather.isExpired()) {
			return;
		}

		UserWeather requestParam = new UserWeather();
		requestParam.setContent(userWeather);
		myHost.location.getThreadController().postRunnable(() -> {
			if (isDisposed()) return;
			this.userWeather.setContent(requestParam);
			invalidate();
		});
	}
	
	/**
	 * Shows current weather unchanged, carrying over its expiry flag, provider id and link under
	 * the source "current".
	 */
	private void reflectCurrent() {
		CurrentWeather current = myHost.location.weather.current;
		myWeather.setContent(current.weather);
		myWeather.setExpired(current.isExpired());
		myWeather.setSource("current");
		myWeather.providerId = current.getLastResponseProviderId();
		myWeather.link = current.getWeatherLink();
	}

	/**
	 * Fills myWeather from one interval, copying a forecast error first if there is one. A missing
	 * updateTime is reported and replaced by the long-term update time; a missing requestId is
	 * reported but still used as the source.
	 */
	private void reflectForecast(long moment, WeatherInterval interval) {
		ForecastWeather forecastWeather = myHost.location.weather.forecast;
		RsError error = forecastWeather.error;
		if (error != null) {
			myWeather.setError(error);
		}

		myWeather.setContent(interval.getWeather());
		myWeather.apply();
		myWeather.setExpired(false);
		long updateTime = interval.updateTime;
		if (TimeUtils.isNaN(updateTime)) {
			ErrorLog.report(new IllegalStateException("updateTime missing"));
			updateTime = forecastWeather.getLongtermUpdateTime();
		}
		myWeather.updateTime.value = updateTime;
		if (interval.requestId == null) {
			ErrorLog.report(new IllegalStateException("requestId missing"));
		}
		myWeather.setSource(interval.requestId);
		myWeather.providerId = forecastWeather.getLastResponseProviderId();
		myWeather.link = forecastWeather.getWeatherLink();

		WeatherInterval nextInterval = interval.next;
		if (nextInterval == null) {
			return;
		}

		// phase is the elapsed fraction of the interval at moment. Example: interval of 180
		// minutes, moment 90 minutes in gives phase 0.5, so the blend with the next interval is
		// halfway and the clouds stay unchanged.
		long intervalMs = interval.getEnd() - interval.getStart();
		float phase = (float) (moment - interval.getStart()) / intervalMs;
		/**
		 * in case we have next interval transition, interpolate weather between current and next intervals
		 */
		MomentWeather nextContent = nextInterval.getWeather();
		interpolateWeather(phase, myWeather, nextContent, intervalMs / 60000);
	}

	/**
	 * Uses the present time as the moment and keeps current weather's state in originalWeather.
	 */
	private void reflectLiveNowcasting(WeatherInterval interval) {
		fillOriginal(myHost.location.weather.current);
		reflectForecast(TimeUtils.currentTimeMs(), interval);
	}

	/**
	 * Keeps onLiveTick subscribed to the live timer only while the moment is live and current
	 * weather comes from "foreca-nowcasting". The decision is made on the calling thread and the
	 * timer is changed on the main thread.
	 */
	private void updateLiveTimer() {
		LocationWeather weather = myHost.location.weather;
		CurrentWeather current = weather.current;
		String providerId = current.getLastResponseProviderId();
		final boolean nowcasting = myHost.moment.isLive() && "foreca-nowcasting".equals(providerId);
		App.getInstance().mainThreadController.post(()-> {
			if (isDisposed()) return null;
			LiveTimer timer = myHost.location.getLocationManager().getLiveTimer();
			// Nothing to do when the subscription already matches, so repeated calls never add the
			// listener twice.
			if (nowcasting == timer.getOnTick().has(onLiveTick)) return null;
			if (nowcasting) {
				timer.getOnTick().add(onLiveTick);
			}
			else {
				timer.getOnTick().remove(onLiveTick);
			}
			return null;
		});
	}

	/**
	 * For the home location the provider result is copied into myProviderWeather before user
	 * overrides, so getProviderWeather returns the values without them.
	 */
	private void updateLiveWeather() {
		updateLiveWeatherFromProviders();

		if (myHost.location.isHome()) {
			if (myProviderWeather == null){
				myProviderWeather = new MomentWeather();
			}
			myProviderWeather.setContent(myWeather);

			if(!userWeather.isExpired()) {
				overrideLiveWeatherFromUser();
			}
		}
	}
	
	/**
	 * Used when current weather is expired: the forecast interval covering now, else current
	 * weather anyway.
	 */
	private void updateLiveWeatherFromForecast() {
		long now = TimeUtils.currentTimeMs();
		LocationWeather weather = myHost.location.weather;
		CurrentWeather current = weather.current;
		ForecastWeather forecastWeather = weather.forecast;
		WeatherInterval interval = forecastWeather.findForecastIntervalForGmt(now);
		if (interval == null) {
			reflectCurrent();
			return;
		}

		fillOriginal(current);
		reflectForecast(now, interval);
	}

	/**
	 * Expired current weather goes to the forecast; fresh nowcasting weather may give way to a
	 * forecast interval; otherwise current is shown.
	 */
	private void updateLiveWeatherFromProviders() {
		CurrentWeather current = myHost.location.weather.current;
		if (current.isExpired()) {
			updateLiveWeatherFromForecast();
			return;
		}

		/**
		 * Current weather is fresh.
		 * Override it with the nowcasting interval when there is one.
		 */
		if ("foreca-nowcasting".equals(current.getLastResponseProviderId())) {
			WeatherInterval nowcastingInterval = findLiveNowcastingInterval();
			if (nowcastingInterval != null) {
				reflectLiveNowcasting(nowcastingInterval);
				return;
			}
		}

		reflectCurrent();
	}
	
	private void updateWeather() {
		// Cleared on every update so stale data never remains; only the paths that show forecast
		// for a live moment refill it.
		myWeather.originalWeather.clear();
		if (myHost.moment.isLive()) {
			updateLiveWeather();
			return;
		}

		LocationWeather weather = myHost.location.weather;
		long momentTime = myHost.moment.getTimeMs();
		long now = TimeUtils.currentTimeMs();
		
		// Hours from now to the moment, positive in the future; a moment 2 hours ahead gives 2.0.
		float deltaHours = ((float) (momentTime - now) / 1000 / 60 / 60);
		// Past moments within 30 minutes show current weather; older ones are cleared.
		if (deltaHours <= 0) {
			if (Math.abs(deltaHours) < 0.5f) {
				reflectCurrent();
				return;
			}

			myWeather.clear();
			return;
		}

		ForecastWeather forecastWeather = weather.forecast;
		WeatherInterval interval = forecastWeather.findForecastIntervalForGmt(momentTime);
		// A moment within the next 30 minutes is blended from current weather toward the forecast
		// over a 30 minute window.
		if (Math.abs(deltaHours) < 0.5f) {
			if (interval == null) {
				updateLiveWeather();
				return;
			}

			/**
			 * Instant weather is interpolated between now and now + 30 minutes.
			 */
			boolean isNowcast = "foreca".equals(forecastWeather.getLastResponseProviderId());
			long instantTransitionStart = now;
			long instantTransitionEnd = now + 30 * 60 * 1000;
			if (isNowcast) {
				if (deltaHours > 0.5) {
					reflectForecast(momentTime, interval);
				}
				else {
					// Phase is the moment's share of the 30 minute window: 12 minutes ahead gives
					// 0.4 with a 30 minute transition.
					interpolateBetweenCurrentAndForecast((float) (momentTime - now) / (instantTransitionEnd - now), interval, (instantTransitionEnd - now) / 60000);
				}
			}
			else {
				if (deltaHours < 0) {
					updateLiveWeather();
					return;
				}

				// Same window: 6 minutes ahead gives phase 0.2.
				interpolateBetweenCurrentAndForecast((float) (momentTime - instantTransitionStart) / (instantTransitionEnd - instantTransitionStart), interval, (instantTransitionEnd - instantTransitionStart) / 60000);
			}
			return;
		}

		WeatherInterval firstForecastInterval = null;
		if (forecastWeather.getForecastIntervals().size() != 0) {
			firstForecastInterval = forecastWeather.getForecastIntervals().get(0);
		}

		// A moment before the first interval begins, with no interval found, shows live weather.
		if (interval == null && firstForecastInterval != null && momentTime < firstForecastInterval.getStart()) {
			updateLiveWeather();
			return;
		}

		// Without forecast data, or with no interval covering the moment, the result is cleared.
		if (!forecastWeather.have()) {
			myWeather.clear();
			return;
		}

		if (interval == null) {
			myWeather.clear();
			return;
		}
		
		reflectForecast(momentTime, interval);
	}
	
	/**
	 * Order matters: debug values must come after provider data, and apply runs on the final
	 * content.
	 */
	private void validate() {
		updateLiveTimer();
		updateWeather();
		debugOverrideWeather();
		myWeather.apply();
	}
	
	/**
	 * Validates at most once per invalidation.
	 */
	public void apply() {
		if (myIsValid) return;
		validate();
		myIsValid = true;
	}

	/**
	 * setEnabled(false) queues removal of the manager listener even after myWeather is nulled,
	 * since that branch runs before the disposal check. The timer listener is removed on the main
	 * thread, where updateLiveTimer also changes it.
	 */
	public void dispose() {
		setEnabled(false);
		myWeather = null;
		if (myDebugWeather != null) {
			myDebugWeather.onChange.remove(onDebugWeatherChange);
			myDebugWeather = null;
		}
		App.getInstance().mainThreadController.post(()-> {
			LiveTimer timer = myHost.location.getLocationManager().getLiveTimer();
			if (timer.getOnTick().has(onLiveTick)) {
				timer.getOnTick().remove(onLiveTick);
			}
			return null;
		});
		myLastLiveNowcastingInterval = null;
	}

	/**
	 * Created on first request, with a listener that invalidates on each change.
	 */
	public MomentWeather getDebugWeather() {
		if (myDebugWeather == null) {
			myDebugWeather = new MomentWeather();
			myDebugWeather.onChange.add(onDebugWeatherChange);
		}
		return myDebugWeather;
	}

	public MomentWeather getProviderWeather() {
		return myProviderWeather;
	}

	/**
	 * Must be called on the location thread, which checkThread enforces. With no delta only a
	 * warning is logged and myIsValid stays false.
	 */
	public void invalidate() {
		if (isDisposed()) {
			ErrorLog.report(new IllegalStateException("MomentWeatherController already disposed"));
			return;
		}

		myHost.location.getThreadController().checkThread();
		myIsValid = false;

		MomentModelDelta delta = myHost.requestDelta();
		if(delta == null) {
			DebugLog.warn("MomentWeatherController, delta is null");
			return;
		}
		delta.weather = true;
	}

	/**
	 * Added and removed on the main thread in setEnabled.
	 */
	private EventListener<Event> onWeatherManagerChange = new EventListener<Event>() {
		public void onEvent(Event event) {
			postUserWeather();
		}
	};

	private EventListener<Event> onLocationChange = event -> invalidate();

	/**
	 * Marks the moment flag on the delta as well as the weather flag set by invalidate.
	 */
	private EventListener<Event> onMomentChange = new EventListener<Event>() {
		public void onEvent(Event event) {
			if (isDisposed()) {
				ErrorLog.report(new IllegalStateException("MomentWeatherController already disposed"));
				return;
			}

			myHost.requestDelta().moment = true;
			invalidate();
		}
	};

	/**
	 * Work is posted to the location thread, where the conditions are checked again because they
	 * may have changed since subscription. A different interval is reflected directly; no interval
	 * triggers a full invalidation.
	 */
	private EventListener<Event> onLiveTick = new EventListener<Event>() {
		@Override
		public void onEvent(Event event) {
			if(MAIN_ACTIVITY_LOCATION_NAME.equals(myHost.getName())) DebugLog.log("MomentWeatherController.onLiveTick(), name=" + myHost.getName());

			myHost.location.getThreadController().post(() -> {
				if (isDisposed()) return null;
				LocationWeather weather = myHost.location.weather;
				CurrentWeather current = weather.current;
				String providerId = current.getLastResponseProviderId();
				if (!(myHost.moment.isLive() && "foreca-nowcasting".equals(providerId))) {
					return null;
				}
				
				WeatherInterval interval = findLiveNowcastingInterval();
				if (myLastLiveNowcastingInterval != interval) {
					myLastLiveNowcastingInterval = interval;
					if (interval != null) reflectLiveNowcasting(interval);
					else invalidate();
				}
				// A set gmtObserved means user weather was given; once it expires it is cleared
				// and the weather recomputed at once without it.
				if (!TimeUtils.isNaN(userWeather.gmtObserved) && userWeather.isExpired()) {
					/**
					 * User weather expired.
					 * We have to
					 * - clear it
					 * - invalidate and apply MomentWeatherController
					 */
					userWeather.clear();
					invalidate();
					apply();
				}

				// Reapplied because reflectLiveNowcasting may have overwritten the sky.
				if (myHost.location.isHome() && !userWeather.isExpired()) {
					overrideLiveWeatherFromUser();
				}
				return null;
			});
		}
	};

	/**
	 * Posted because invalidate must run on the location thread.
	 */
	private EventListener onDebugWeatherChange = new EventListener() {
		public void onEvent(Object sender) {
			myHost.location.getThreadController().post(()-> {
				invalidate();
				return null;
			});
		}
	};

	/**
	 * Moves the change listener from the old debug weather to the new one; null removes the debug
	 * override. invalidate runs directly, so the caller must be on the location thread.
	 */
	public void setDebugWeather(MomentWeather weather) {
		if (myDebugWeather != null) {
			myDebugWeather.onChange.remove(onDebugWeatherChange);
		}
		myDebugWeather = weather;
		if (weather != null) {
			weather.onChange.add(onDebugWeatherChange);
		}
		invalidate();
	}

	/**
	 * Repeat calls with the same value do nothing. Manager subscription is changed on the main
	 * thread; location and moment listeners directly; enabling also invalidates.
	 */
	public void setEnabled(boolean value) {
		if (myIsEnabled == value) return;

		myIsEnabled = value;
		App.getInstance().mainThreadController.post(()-> {
			if (!value) {
				WeatherManager.geti().onChange.remove(onWeatherManagerChange);
				return null;
			}

			if (isDisposed()) return null;
			WeatherManager.geti().onChange.add(onWeatherManagerChange);
			postUserWeather();
			return null;
		});

		if (!value) {
			myHost.location.onChange.remove(onLocationChange);
			myHost.moment.onChange.remove(onMomentChange);
			return;
		}

		myHost.location.onChange.add(onLocationChange);
		myHost.moment.onChange.add(onMomentChange);
		invalidate();
	}

	/**
	 * A changed value only schedules an invalidation on the location thread.
	 */
	public void setLimitedDaysCount(int value) {
		if (myLimitedDaysCount == value) return;

		myLimitedDaysCount = value;
		myHost.location.getThreadController().post(()-> {
			invalidate();
			return null;
		});
	}
}
