/*
 * Works out whether a content Uri points to a .yla landscape file or to an image, and reads its
 * display name. getFileInfo picks the path: DocumentFile checks document Uris by name only, and
 * other Uris are queried through the content resolver, where the mime type also counts. Both paths
 * return null when the file cannot be classified. Permission failures give null. Argument failures
 * are rethrown before Android Q, and from Q on they are reported to the crash reporter and turned
 * into null.
 */
package yo.host.ui.landscape.fileinfo

import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import androidx.documentfile.provider.DocumentFile
import base.lib.DebugLog
import base.lib.android.util.CursorUtil
import rs.lib.mp.CrashReporter
import rs.lib.mp.file.MimeTypes
import yo.host.model.storage.StorageSettings

object FileInfoReader {

    /**
     * Result holder: both flags may end up true on the query path, and displayName is never null.
     */
    class FileInfo {
        var isYla = false
        var isImage = false

        var displayName = ""
    }

    private fun queryFileInfo(context: Context, uri: Uri): FileInfo? {
        val cursor = context.contentResolver.query(uri, null, null, null, null)
        val fileInfo = FileInfo()
        // Starts true, so a null cursor or one with no rows yields a FileInfo with an empty name
        // and both flags false.
        var success = true
        var displayName: String? = ""
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The cursor has a row..
                displayName = CursorUtil.getString(cursor, OpenableColumns.DISPLAY_NAME)
                val mimeType = CursorUtil.getString(cursor, "mime_type")
                // From here the row must earn acceptance through a missing name, a known extension
                // or a recognised mime type. For example, "Photo.PNG" sets isImage whatever the
                // mime type, while "notes.txt" with a mime type that is neither an image nor
                // application/yowindow returns null.
                success = false
                if (displayName.isNullOrEmpty()) {
                    success = true
                } else {
                    val lowerName = displayName.toLowerCase()
                    if (lowerName.endsWith(".yla")) {
                        fileInfo.isYla = true
                        success = true
                    } else if (lowerName.endsWith(".jpeg") || lowerName.endsWith(".jpg") || lowerName.endsWith(".png")) {
                        fileInfo.isImage = true
                        success = true
                    }
                }
                // Checked after the name, so the mime type can add a flag that the extension did
                // not give.
                if (MimeTypes.isImage(mimeType)) {
                    fileInfo.isImage = true
                    success = true
                }
                if ("application/yowindow"==mimeType) {
                    fileInfo.isYla = true
                    success = true
                }
            }
            cursor.close()
        }
        if (!success) return null
        if (displayName == null) displayName = ""
        fileInfo.displayName = displayName
        return fileInfo
    }

    /**
     * Unlike queryFileInfo, only the name's extension decides here. A missing document, a null
     * name or any other extension gives null, while "Beach.JPG" gives isImage.
     */
    private fun readDocumentInfo(context: Context, uri: Uri): FileInfo? {
        val document = DocumentFile.fromSingleUri(context, uri)
        if (document == null) return null
        if (!document.exists()) return null
        val fileInfo = FileInfo()
        fileInfo.displayName = document.name ?: return null
        val lowerName = fileInfo.displayName.toLowerCase()

        var success = false
        if (lowerName.endsWith(".yla")) {
            fileInfo.isYla = true
            success = true
        } else if (lowerName.endsWith(".jpeg") || lowerName.endsWith(".jpg") || lowerName.endsWith(".png")) {
            fileInfo.isImage = true
            success = true
        }
        if (!success) return null
        return fileInfo
    }

    fun getFileInfo(context: Context, uri: Uri): FileInfo? {
        return try {
            if (DocumentFile.isDocumentUri(context, uri)) {
                readDocumentInfo(context, uri)
            } else {
                queryFileInfo(context, uri)
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
            DebugLog.log("getInfoSafe", "getInfoSafe: error opening $uri")
            DebugLog.log("getInfoSafe", "getInfoSafe: error $e")
            null
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            // Below Q the exception reaches the caller. From Q on, the saved storage folder Uri
            // and the failing Uri are attached as crash keys before the exception is logged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                throw e
            }
            val storageYoWindowFolder = StorageSettings.getUri("storageYoWindowFolder")
            CrashReporter.setCustomKey("storageYoWindowFolder", storageYoWindowFolder?.toString() ?: "")
            CrashReporter.setCustomKey("documentUri", uri.toString())
            CrashReporter.logException(e)
            null
        }
    }

}
