/*
 * Main screen, which shows the home location's sunrise, sunset and day length along with the
 * landscape category actions. onCreate builds the view model and binds the actions view. It then
 * builds a moment model for the home location, rewrites the sun text on each of the model's
 * changes, and starts network location updates once the coarse location permission is held, asking
 * for the permission if it is not. Picker results are handed on to the view model.
 */
package yo.host.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.widget.TextView
import app.core.App
import rs.lib.mp.event.EventListenerFactory
import yo.app.R
import yo.host.ui.landscape.CategoryActionsView
import yo.host.ui.landscape.viewmodel.LandscapeViewModel
import yo.lib.model.location.moment.MomentModel
import yo.lib.model.location.moment.MomentModelUtil
import yo.lib.model.location.moment.MomentWeatherController

class MainActivity : Activity() {
    private lateinit var viewModel: LandscapeViewModel
    lateinit var momentModel: MomentModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)
        viewModel = LandscapeViewModel(this)
        bindActions()

        val locationManager = App.getInstance().locationManager
        momentModel = MomentModel(locationManager.homeLocation, MomentWeatherController.MAIN_ACTIVITY_LOCATION_NAME)
        // Every change of the model rewrites the whole sun text.
        momentModel.onChange.add(EventListenerFactory.create { showSun() })
        momentModel.setEnabled(true)
        // Draws the text once now, without waiting for a change.
        showSun()

        if (checkSelfPermission(LOCATION_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.startDeviceUpdates()
        } else {
            requestPermissions(arrayOf(LOCATION_PERMISSION), 0)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // An empty result array, which comes when the request is cancelled, counts as a refusal.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            App.getInstance().locationManager.startDeviceUpdates()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        // Cancelled pickers, and results without a URI, are dropped here.
        if (resultCode == RESULT_OK && uri != null) viewModel.onActivityResult(requestCode, uri)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The view is unbound before the orientation change and bound again to the same item
        // afterwards.
        actionsView.unbind()
        actionsView.onOrientationChanged()
        bindActions()
    }

    override fun onDestroy() {
        momentModel.dispose()
        super.onDestroy()
    }

    private fun bindActions() {
        actionsView.bind(0, viewModel.item, viewModel)
    }

    private fun showSun() {
        sunText.text = MomentModelUtil.formatSunrise(momentModel) + "\n" +
            MomentModelUtil.formatSunset(momentModel) + "\n" +
            MomentModelUtil.formatDayLength(momentModel)
    }

    /**
     * Looked up on every access rather than stored.
     */
    private val actionsView: CategoryActionsView get() = findViewById(R.id.category_actions)

    private val sunText: TextView get() = findViewById(R.id.sun_text)

    companion object {
        private const val LOCATION_PERMISSION = Manifest.permission.ACCESS_COARSE_LOCATION
    }
}
