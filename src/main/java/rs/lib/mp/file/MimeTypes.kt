/*
 * Tells whether a MIME type is an image type; null counts as not.
 */
package rs.lib.mp.file

object MimeTypes {
    fun isImage(mime: String?): Boolean = mime != null && mime.startsWith("image/")
}
