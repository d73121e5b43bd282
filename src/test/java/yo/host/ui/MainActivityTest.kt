/*
 * Drives MainActivity under Robolectric to check the sun-times text, the category buttons and how
 * they react to picked files and folders. Every test starts from start(), which registers the fake
 * files provider, grants coarse location and pins the moment to noon of a fixed day, so the sun
 * times can be reproduced. deviceFix feeds a simulated network location through the shadowed
 * LocationManager. pick clicks a button and answers the activity-for-result request that the click
 * started. visibleLabels reports which of the three category buttons are showing. The expected sun
 * text is rebuilt from SunTimes and the app formatter rather than written out by hand.
 */
package yo.host.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.core.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.shredzone.commons.suncalc.SunTimes
import yo.app.R
import yo.host.model.storage.StorageSettings
import yo.host.ui.landscape.CategoryActionsView
import yo.host.ui.landscape.category.CategoryViewItem
import yo.host.ui.landscape.fileinfo.FilesProvider
import yo.host.ui.landscape.viewmodel.LandscapeViewModel
import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Read through the controller on every use rather than cached, so it always reflects the
     * instance the controller currently holds.
     */
    private val activity get() = controller.get()
    /**
     * Local midnight in the system zone; the tests add hours to it, and the SunTimes computation
     * uses the same value, so both sides agree on the day and the zone.
     */
    private val juneDay = LocalDate.of(2026, 6, 21).atStartOfDay(ZoneId.systemDefault())

    @Before
    fun start() {
        FilesProvider.register()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Pinning the moment makes the shown sun times depend only on this day and the simulated
        // fix, not on the clock when the test runs.
        activity.momentModel.moment.setTimeMs(juneDay.plusHours(12).toInstant().toEpochMilli())
    }

    private fun deviceFix(latitude: Double, longitude: Double) {
        // The updates are asked for once a minute.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES)
        val fix = Location(LocationManager.NETWORK_PROVIDER)
        fix.latitude = latitude
        fix.longitude = longitude
        // Stamped with the shadow clock's value after the one-minute idle, so the fix is current
        // at the moment it is delivered.
        fix.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        // Runs the callbacks posted by the location delivery, so the UI reflects the fix before
        // the caller asserts.
        ShadowLooper.idleMainLooper()
    }

    private fun sunText() = activity.findViewById<TextView>(R.id.sun_text).text.toString()

    private fun button(id: Int) = activity.findViewById<Button>(id)

    /**
     * The order follows this id list, not the screen layout; buttons that are INVISIBLE or GONE
     * are both dropped.
     */
    private fun visibleLabels() = listOf(R.id.find_button, R.id.add_button, R.id.edit_button).map { button(it) }
        .filter { it.visibility == View.VISIBLE }.map { it.text.toString() }

    private fun pick(buttonId: Int, action: String, uri: Uri) {
        button(buttonId).performClick()
        // Takes the request that the click started; checking its action confirms the right picker
        // was launched before the given URI is fed back as the result data.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(action, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun showsSunTimesAndButtons() {
        deviceFix(55.75, 37.62)
        println(sunText())
        println(visibleLabels())

        val times = SunTimes.compute().on(juneDay).at(55.75, 37.62).oneDay().execute()
        val formatter = App.getInstance().formatter
        val rise = times.rise!!
        val set = times.set!!
        // Day length in whole minutes from the clock fields; for example, a rise at 3:44 and a set
        // at 21:18 give 1278 - 224 = 1054 minutes, shown as 17:34. Subtracting wall-clock fields
        // only works when both times fall on the same local day.
        val minutes = set.hour * 60 + set.minute - rise.hour * 60 - rise.minute
        val expected = "Sunrise " + formatter.formatTime(rise.toInstant().toEpochMilli(), false, true) + "\n" +
            "Sunset " + formatter.formatTime(set.toInstant().toEpochMilli(), false, true) + "\n" +
            "Day Length " + minutes / 60 + ":" + String.format("%02d", minutes % 60)
        assertEquals(expected, sunText())
        // Edit stays hidden until an accepted landscape file has been added.
        assertEquals(listOf("Restore...", "Add..."), visibleLabels())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.category_buttons_divider).visibility)
        assertNotNull(button(R.id.add_button).compoundDrawables[0])
    }

    @Test
    fun polarDayShowsAbsentAfterNewFix() {
        deviceFix(55.75, 37.62)
        assertFalse(sunText().contains("absent"))
        // The second fix is far enough north that the sun neither rises nor sets on that day, and
        // its text must replace the text from the first fix.
        deviceFix(78.22, 15.65)
        assertEquals("Sunrise absent\nSunset absent\nDay Length absent", sunText())
    }

    @Test
    fun addOffersEditOnlyForAcceptedFile() {
        // A text file is not accepted, so the buttons stay as they were; only the .yla file
        // afterwards adds Edit.
        pick(R.id.add_button, Intent.ACTION_OPEN_DOCUMENT, FilesProvider.uri("notes.txt"))
        assertEquals(listOf("Restore...", "Add..."), visibleLabels())
        pick(R.id.add_button, Intent.ACTION_OPEN_DOCUMENT, FilesProvider.uri("Dune.yla"))
        assertEquals(listOf("Restore...", "Add...", "Edit..."), visibleLabels())

        var editClicked = false
        val actions = activity.findViewById<CategoryActionsView>(R.id.category_actions)
        // Replacing the handler lets the click be observed without starting any editor.
        actions.onEditClick = { editClicked = true }
        button(R.id.edit_button).performClick()
        assertTrue(editClicked)
        // A click on Edit disables Edit and hides Add.
        assertFalse(button(R.id.edit_button).isEnabled)
        assertEquals(listOf("Restore...", "Edit..."), visibleLabels())

        // Rebinding with an item that can edit re-enables the button, which shows that the enabled
        // state comes from bind and not from the earlier click.
        actions.unbind()
        actions.bind(0, CategoryViewItem().apply { canEdit = true }, LandscapeViewModel(activity))
        assertTrue(button(R.id.edit_button).isEnabled)
    }

    @Test
    fun restoreKeepsPickedFolder() {
        val folder = Uri.parse("content://files/tree/landscapes")
        pick(R.id.find_button, Intent.ACTION_OPEN_DOCUMENT_TREE, folder)
        // The picked tree URI is stored under this settings key; Restore becomes INVISIBLE, so it
        // keeps its layout space, while Add stays.
        assertEquals(folder, StorageSettings.getUri("storageYoWindowFolder"))
        assertEquals(listOf("Add..."), visibleLabels())
        assertEquals(View.INVISIBLE, button(R.id.find_button).visibility)
    }

    @Test
    fun rotationBindsOneSetOfButtonsAndDestroyUnbinds() {
        val landscape = Configuration(activity.resources.configuration)
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE
        controller.configurationChange(landscape)
        // A single child after rotation means the new layout did not add a second set of buttons.
        assertEquals(1, activity.findViewById<ViewGroup>(R.id.category_actions).childCount)
        assertNotNull(button(R.id.find_button).compoundDrawables[0])
        assertEquals(listOf("Restore...", "Add..."), visibleLabels())

        val edit = button(R.id.edit_button)
        val add = button(R.id.add_button)
        // The views are held from before destroy; clicking Edit afterwards must not hide Add,
        // because once unbound the buttons no longer act.
        controller.pause().stop().destroy()
        edit.performClick()
        assertEquals(View.VISIBLE, add.visibility)
    }
}
