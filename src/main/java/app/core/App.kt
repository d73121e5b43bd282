/*
 * Application subclass that makes itself reachable through a static getter once created and holds
 * the app-wide objects: a controller that posts to the main looper, a time formatter and the
 * location manager.
 */
package app.core

import android.app.Application
import android.os.Handler
import android.os.Looper
import rs.lib.mp.thread.ThreadController
import rs.lib.time.TimeFormatter
import yo.lib.model.location.LocationManager

class App : Application() {
    @JvmField
    val mainThreadController = ThreadController(Handler(Looper.getMainLooper()))
    val formatter = TimeFormatter()
    lateinit var locationManager: LocationManager

    override fun onCreate() {
        super.onCreate()
        instance = this
        locationManager = LocationManager(this)
    }

    companion object {
        private lateinit var instance: App

        @JvmStatic
        fun getInstance(): App = instance
    }
}
