/*
 * Keeps URIs in a private preferences file as their string form and reads them back by key.
 */
package yo.host.model.storage

import android.content.Context
import android.net.Uri
import app.core.App

object StorageSettings {
    /**
     * Looked up on each access, so it needs the App's onCreate to have run.
     */
    private val preferences get() = App.getInstance().getSharedPreferences("storage", Context.MODE_PRIVATE)

    fun getUri(key: String): Uri? = preferences.getString(key, null)?.let { Uri.parse(it) }

    fun setUri(key: String, uri: Uri) {
        preferences.edit().putString(key, uri.toString()).apply()
    }
}
