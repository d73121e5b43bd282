/*
 * Checks how a MomentModel for the main-activity location chooses the weather it shows. It uses
 * fresh current weather, or forecast intervals when current is stale or the moment lies in the
 * future. It can also take a nowcasting interval in place of current, user-reported rain, or debug
 * overrides. All tests share the app's home location and the user-weather singleton, so tearDown
 * disposes the model, drains the looper and clears user weather to keep the tests apart. The
 * helpers build weather stamped at the test's now and fire the location change that the controller
 * reacts to on the main looper.
 */
package yo.lib.model.location.moment

import app.core.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import rs.lib.mp.event.Event
import rs.lib.mp.time.TimeUtils
import yo.lib.model.location.weather.WeatherInterval
import yo.lib.model.weather.WeatherManager
import yo.lib.model.weather.model.MomentWeather

@RunWith(RobolectricTestRunner::class)
class MomentWeatherControllerTest {
    private val location = App.getInstance().locationManager.homeLocation
    private val model = MomentModel(location, MomentWeatherController.MAIN_ACTIVITY_LOCATION_NAME)
    /**
     * Captured once per test instance; every interval bound and age is an offset from it in MINUTE
     * steps.
     */
    private val now = TimeUtils.currentTimeMs()

    private fun weather(temperature: Float) = MomentWeather().apply {
        have = true
        this.temperature.value = temperature
        updateTime.value = now
    }

    private fun interval(fromMinutes: Int, toMinutes: Int, temperature: Float) =
        WeatherInterval(now + fromMinutes * MINUTE, now + toMinutes * MINUTE, weather(temperature)).apply {
            updateTime = now
            requestId = "forecast"
        }

    private fun setCurrent(temperature: Float, ageMinutes: Int, providerId: String? = null) {
        location.weather.current.weather.setContent(weather(temperature))
        // Backdates the update time after setContent so the age is what the test asks for; the
        // provider id marks current as nowcasting or not.
        location.weather.current.weather.updateTime.value = now - ageMinutes * MINUTE
        location.weather.current.lastResponseProviderId = providerId
    }

    private fun weatherArrives() {
        location.onChange.dispatch(Event())
        ShadowLooper.idleMainLooper()
    }

    private fun temperature() = model.weather.temperature.value

    @Before
    fun setUp() {
        // Enables the model before each test; idling runs the work that enabling posts.
        model.setEnabled(true)
        ShadowLooper.idleMainLooper()
    }

    @After
    fun tearDown() {
        model.dispose()
        ShadowLooper.idleMainLooper()
        WeatherManager.geti().userWeather.clear()
    }

    @Test
    fun freshCurrentIsShown() {
        setCurrent(10f, 5)
        weatherArrives()
        assertEquals(10f, temperature())
    }

    @Test
    fun expiredCurrentGivesForecastBlendedTowardNext() {
        // Three hours old counts as expired here. Now sits midway through the first interval, so
        // its 10 blended halfway toward the next interval's 20 gives 15.
        setCurrent(10f, 3 * 60)
        location.weather.forecast.setForecastIntervals(listOf(interval(-30, 30, 10f), interval(30, 90, 20f)))
        weatherArrives()
        assertEquals(15f, temperature(), 0.1f)
    }

    @Test
    fun nowcastingIntervalReplacesCurrent() {
        setCurrent(10f, 20, "foreca-nowcasting")
        location.weather.forecast.lastResponseProviderId = "foreca"
        // A 30-minute interval from the forecast replaces 20-minute-old nowcasting current, yet
        // the original weather keeps its source as current.
        location.weather.forecast.setForecastIntervals(listOf(interval(-10, 20, 12f)))
        weatherArrives()
        assertEquals(12f, temperature())
        assertEquals("current", model.weather.originalWeather.source)

        // A longer interval replaces current only once current is older than an hour.
        location.weather.forecast.setForecastIntervals(listOf(interval(-30, 30, 12f)))
        weatherArrives()
        assertEquals(10f, temperature())
        setCurrent(10f, 70, "foreca-nowcasting")
        weatherArrives()
        assertEquals(12f, temperature())
    }

    @Test
    fun userRainIsShown() {
        setCurrent(10f, 5)
        val userWeather = WeatherManager.geti().userWeather
        userWeather.weather.sky.precipitation.mode = "rain"
        userWeather.gmtObserved = now
        WeatherManager.geti().onChange.dispatch(Event())
        ShadowLooper.idleMainLooper()
        assertEquals("Rain", model.weather.sky.description.value)
        assertEquals("regular", model.weather.sky.precipitation.intensity)
    }

    @Test
    fun futureMomentTakesForecastAndPastMomentClears() {
        setCurrent(10f, 5)
        // A moment three hours ahead falls inside the 120-240 minute interval, so its 7 is shown;
        // two hours back there is no data, so the weather is cleared and temperature is not
        // provided.
        location.weather.forecast.setForecastIntervals(listOf(interval(120, 240, 7f)))
        model.moment.setTimeMs(now + 3 * 60 * MINUTE)
        ShadowLooper.idleMainLooper()
        assertEquals(7f, temperature())

        model.moment.setTimeMs(now - 2 * 60 * MINUTE)
        ShadowLooper.idleMainLooper()
        assertFalse(model.weather.have)
        assertFalse(model.weather.temperature.isProvided)
    }

    @Test
    fun debugWeatherOverridesTemperature() {
        setCurrent(10f, 5)
        val debugWeather = model.weatherController.debugWeather
        // Once applied, debug weather wins over fresh current weather.
        debugWeather.temperature.value = 30f
        debugWeather.apply()
        ShadowLooper.idleMainLooper()
        assertEquals(30f, temperature())
    }

    @Test
    fun nothingUpdatesAfterDispose() {
        setCurrent(10f, 5)
        weatherArrives()
        // After dispose, a new arrival must leave the last shown value, 10, in place.
        model.dispose()
        setCurrent(20f, 5)
        weatherArrives()
        assertEquals(10f, temperature())
    }

    companion object {
        private const val MINUTE = 60 * 1000L
    }
}
