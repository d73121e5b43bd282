/*
 * Checks FileInfoReader.getFileInfo against the fake files provider. A file counts as a landscape
 * or an image by its extension, regardless of case, and otherwise by its MIME type; anything else
 * gives null. A cursor with no row still yields an info with no flags and an empty display name,
 * and a document URI goes through the same classification. Provider exceptions give null, and an
 * IllegalArgumentException is also reported under the CrashReporter tag together with the saved
 * folder and the document URI.
 */
package yo.host.ui.landscape.fileinfo

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import yo.host.model.storage.StorageSettings

@RunWith(RobolectricTestRunner::class)
class FileInfoReaderTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        FilesProvider.register()
    }

    private fun read(name: String, mime: String? = null) = FileInfoReader.getFileInfo(context, FilesProvider.uri(name, mime))

    @Test
    fun classifiesByNameThenMime() {
        assertTrue(read("Dune.YLA")!!.isYla)
        assertEquals("Dune.YLA", read("Dune.YLA")!!.displayName)
        assertTrue(read("a.jpg")!!.isImage)
        assertTrue(read("notes.txt", "image/png")!!.isImage)
        assertTrue(read("x.bin", "application/yowindow")!!.isYla)
        assertNull(read("notes.txt", "text/plain"))
    }

    @Test
    fun noRowGivesInfoWithoutFlags() {
        val info = read("none")!!
        assertFalse(info.isYla || info.isImage)
        assertEquals("", info.displayName)
    }

    @Test
    fun documentIsReadAsDocument() {
        assertTrue(read("document/a.png")!!.isImage)
        assertNull(read("document/none"))
    }

    @Test
    fun providerErrorsGiveNull() {
        assertNull(read("denied"))

        // The folder setting is stored first so that the crash report can be checked for it.
        StorageSettings.setUri("storageYoWindowFolder", FilesProvider.uri("saved"))
        assertNull(read("broken"))
        val report = ShadowLog.getLogsForTag("CrashReporter").single()
        assertTrue(report.throwable is IllegalArgumentException)
        assertTrue(report.msg.contains("storageYoWindowFolder=content://files/saved"))
        assertTrue(report.msg.contains("documentUri=content://files/broken"))
    }
}
