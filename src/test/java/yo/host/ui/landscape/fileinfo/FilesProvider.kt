/*
 * A test content provider under the authority files. It answers every query with a display-name
 * and MIME cursor built from the URI itself, so a test chooses a file's name and type just by
 * choosing the URI. register must run before a test resolves such URIs: it attaches the provider
 * to Robolectric and also declares it to the shadow package manager with the documents-provider
 * intent filter, so it is known as a documents provider. uri builds the matching URIs.
 */
package yo.host.ui.landscape.fileinfo

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.IntentFilter
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.OpenableColumns
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Serves content://files/NAME?mime=MIME as one row; "none" as no row; "denied" and "broken"
 * throw as a provider may. It is a documents provider too: content://files/document/NAME is a
 * document URI.
 */
class FilesProvider : ContentProvider() {
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
        // Only the last segment is used, so a document/NAME URI gives a row whose display name is
        // just NAME.
        val name = uri.lastPathSegment
        if (name == "denied") throw SecurityException("denied")
        if (name == "broken") throw IllegalArgumentException("broken")
        val cursor = MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, "mime_type"))
        if (name != "none") cursor.addRow(arrayOf(name, uri.getQueryParameter("mime")))
        return cursor
    }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        fun register() {
            Robolectric.setupContentProvider(FilesProvider::class.java, "files")
            val app = RuntimeEnvironment.getApplication()
            val component = ComponentName(app, FilesProvider::class.java)
            val packageManager = shadowOf(app.packageManager)
            packageManager.addProviderIfNotPresent(component).authority = "files"
            packageManager.addIntentFilterForProvider(component, IntentFilter(DocumentsContract.PROVIDER_INTERFACE))
        }

        fun uri(name: String, mime: String? = null): Uri =
            Uri.parse("content://files/$name" + if (mime == null) "" else "?mime=$mime")
    }
}
