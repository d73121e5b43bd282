/*
 * Plain mutable holder of three boolean flags, each starting false.
 */
package yo.host.ui.landscape.category

class CategoryViewItem {
    var canAdd = false
    var canEdit = false
    var hideFind = false
}
