/*
 * Exercises GeoLocationInfo: change events, persistence of a device fix, the rules for location
 * and provider ids, Java serialization and JSON round trips. countChanges counts onChange
 * dispatches in a one-element array that the listener increments. The tests show that setters only
 * stage values, that apply dispatches once per batch and only when a value really differs, and
 * that a deserialized copy still dispatches to listeners added afterwards.
 */
package yo.lib.model.location.geo

import android.Manifest
import android.location.Location
import android.os.SystemClock
import app.core.App
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import rs.lib.mp.event.EventListener
import yo.lib.model.location.LocationInfo
import yo.lib.model.location.LocationInfoCollection
import yo.lib.model.location.LocationManager
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

@RunWith(RobolectricTestRunner::class)
class GeoLocationInfoTest {
    private val app = RuntimeEnvironment.getApplication() as App

    private fun countChanges(info: GeoLocationInfo): IntArray {
        // An array rather than a local, so the listener can increment the count and the caller can
        // still read it after this function returns.
        val count = intArrayOf(0)
        info.onChange.add(EventListener<Any> { count[0]++ })
        return count
    }

    @Test
    fun deviceFixIsKeptAndReadBack() {
        val locationManager = app.locationManager
        val changes = countChanges(locationManager.geoLocationInfo)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        locationManager.startDeviceUpdates()
        val fix = Location(android.location.LocationManager.NETWORK_PROVIDER)
        fix.latitude = 55.75
        fix.longitude = 37.62
        fix.altitude = 150.0
        fix.accuracy = 20f
        fix.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        shadowOf(app.getSystemService(android.location.LocationManager::class.java)).simulateLocation(fix)
        ShadowLooper.idleMainLooper()
        // A single dispatch for the whole fix, not one per field.
        assertEquals(1, changes[0])

        // A fresh LocationManager starts from stored state, so matching values show the fix was
        // persisted and not just held in memory.
        val readBack = LocationManager(app).geoLocationInfo
        assertEquals(55.75, readBack.latitude, 0.0)
        assertEquals(37.62, readBack.longitude, 0.0)
        assertEquals(150.0, readBack.altitude, 0.0)
        assertEquals(20f, readBack.accuracy, 0f)
    }

    @Test
    fun settersDispatchOnlyRealChanges() {
        val info = GeoLocationInfo()
        val changes = countChanges(info)
        info.setCoordinates(1.0, 2.0)
        info.apply()
        // Setting the same coordinates again is no change, so this apply dispatches nothing and
        // the count stays at 1.
        info.setCoordinates(1.0, 2.0)
        info.apply()
        assertEquals(1, changes[0])
        // Coordinates alone do not ask for a full delta, but a landscape change does.
        assertFalse(info.requestDelta().all)

        info.setLandscape("forest")
        assertTrue(info.requestDelta().all)
        info.apply()
        // Setting accuracy to NaN still dispatches, which brings the count to 3.
        info.setAccuracy(Float.NaN)
        info.apply()
        assertEquals(3, changes[0])

        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).writeObject(info)
        // The deserialized copy must accept new listeners and dispatch to them exactly once, so
        // its event source works after serialization.
        val copy = ObjectInputStream(ByteArrayInputStream(bytes.toByteArray())).readObject() as GeoLocationInfo
        val copyChanges = countChanges(copy)
        copy.setSeasonId("winter")
        copy.apply()
        assertEquals(1, copyChanges[0])
    }

    @Test
    fun locationIdMustBeKnown() {
        // setLocationId accepts only ids present in LocationInfoCollection, so the id is
        // registered first; an unknown id throws and leaves the previous id in place.
        LocationInfoCollection.geti().put(LocationInfo("2643743"))
        val info = GeoLocationInfo()
        info.setLocationId("2643743")
        assertEquals("2643743", info.locationId)
        assertTrue(info.locationIdTimestamp > 0)
        try {
            info.setLocationId("unknown")
            fail()
        } catch (e: RuntimeException) {
            assertEquals("2643743", info.locationId)
        }

        val other = GeoLocationInfo()
        other.setCoordinates(3.0, 4.0)
        other.setLocationId("2643743")
        val changes = countChanges(info)
        // Clearing the id and then reading from other restores its id and coordinates with only
        // one dispatch.
        info.setLocationId(null)
        info.read(other)
        assertEquals("2643743", info.locationId)
        assertEquals(3.0, info.latitude, 0.0)
        assertEquals(1, changes[0])
    }

    @Test
    fun providerIdRules() {
        val info = GeoLocationInfo()
        info.setProviderId("current", "foreca")
        // An empty provider id is logged under Logger and read back as no id instead of being
        // stored.
        info.setProviderId("current", "")
        assertNull(info.getProviderId("current"))
        assertTrue(ShadowLog.getLogsForTag("Logger").any { it.msg.contains("providerId is empty string") })

        // Once the hourly id is set to null, a later value throws IllegalStateException and the id
        // stays null.
        info.setProviderId("hourly", null)
        try {
            info.setProviderId("hourly", "foreca")
            fail()
        } catch (e: IllegalStateException) {
            assertNull(info.getProviderId("hourly"))
        }
    }

    @Test
    fun jsonRoundTrip() {
        val info = GeoLocationInfo()
        info.setCoordinates(55.75, 37.62)
        info.setProviderId("forecast", "foreca")
        info.setSeasonId("winter")
        val json = JSONObject()
        info.writeJson(json)
        // An unset altitude is left out of the JSON entirely.
        assertFalse(json.has("altitude"))

        val copy = GeoLocationInfo()
        // readJson returns true when it reads data; with both objects null it returns false.
        assertTrue(copy.readJson(json, null))
        assertEquals(37.62, copy.longitude, 0.0)
        assertEquals("foreca", copy.getProviderId("forecast"))
        assertEquals("winter", copy.seasonId)

        val other = GeoLocationInfo()
        // The outcome: a latitude on its own leaves latitude NaN, the empty provider id reads as
        // none, locationId from the second object is not taken, and seasonId from the second
        // object is.
        other.readJson(JSONObject().put("currentProviderId", "").put("latitude", 1.0), JSONObject().put("seasonId", "summer").put("locationId", "x"))
        assertNull(other.getProviderId("current"))
        assertTrue(other.latitude.isNaN())
        assertNull(other.locationId)
        assertEquals("summer", other.seasonId)
        assertFalse(other.readJson(null, null))
    }
}
