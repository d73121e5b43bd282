/*
 * Drives the landscape category's actions. The add and restore actions start system pickers, and
 * the picked URI updates the flags of the shared item. Listeners of the item-changed event then
 * receive that item. The item starts with adding on and finding hidden.
 */
package yo.host.ui.landscape.viewmodel

import android.app.Activity
import android.content.Intent
import android.net.Uri
import rs.lib.mp.event.EventDispatcher
import yo.host.model.storage.StorageSettings
import yo.host.ui.landscape.category.CategoryViewItem
import yo.host.ui.landscape.fileinfo.FileInfoReader

/**
 * The landscape category's actions. The pickers' results come back through the activity's
 * onActivityResult.
 */
class LandscapeViewModel(private val activity: Activity) {
    val item = CategoryViewItem().apply {
        canAdd = true
        hideFind = true
    }
    /**
     * Dispatches the same item object each time, so listeners read its current flags rather than a
     * copy.
     */
    private val itemChangedEvent = EventDispatcher<CategoryViewItem>()

    fun getItemChangedEvent(): EventDispatcher<CategoryViewItem> = itemChangedEvent

    /**
     * Picks a landscape file or a picture.
     */
    fun onAddClick() {
        // Any type is accepted; CATEGORY_OPENABLE limits the choice to documents that can be
        // opened as a stream.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
        activity.startActivityForResult(intent, REQUEST_ADD)
    }

    /**
     * Picks the folder that holds the saved landscapes.
     */
    fun onRestoreClick() {
        activity.startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_RESTORE)
    }

    fun onEditCategoryClick() {
        item.canAdd = false
        itemChangedEvent.dispatch(item)
    }

    fun onActivityResult(requestCode: Int, uri: Uri) {
        // Any other request code returns without a change or an event.
        when (requestCode) {
            REQUEST_ADD -> {
                // When the file's info cannot be read, the method ends here without a change or an
                // event.
                FileInfoReader.getFileInfo(activity, uri) ?: return
                item.canEdit = true
            }
            REQUEST_RESTORE -> {
                // Remembers the folder under a fixed preferences key; after that the find action
                // is no longer hidden.
                StorageSettings.setUri("storageYoWindowFolder", uri)
                item.hideFind = false
            }
            else -> return
        }
        itemChangedEvent.dispatch(item)
    }

    companion object {
        const val REQUEST_ADD = 1
        const val REQUEST_RESTORE = 2
    }
}
