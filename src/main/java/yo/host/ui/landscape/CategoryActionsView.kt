/*
 * Shows the restore, add and edit buttons under a landscape category and keeps their visibility in
 * step with the bound CategoryViewItem. bind stores the position, item and view model, styles the
 * buttons, wires their clicks to the view model and subscribes to the view model's item-changed
 * event. That listener re-runs the visibility rules against the stored item. unbind, which also
 * runs on detach, drops the edit callback and the subscription. Buttons are looked up by id on
 * every access, so after a re-inflation the getters reach the new views.
 */
package yo.host.ui.landscape

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import base.lib.DebugLog
import base.lib.android.util.DrawableUtil
import base.lib.android.view.util.ViewUtil
import rs.lib.mp.event.EventListener
import rs.lib.mp.event.EventListenerFactory
import rs.lib.mp.locale.Localizer
import yo.app.R
import yo.host.ui.landscape.category.CategoryViewItem
import yo.host.ui.landscape.viewmodel.LandscapeViewModel

class CategoryActionsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Runs after the edit click has been passed to the view model; unbind clears it.
     */
    var onEditClick: (()->Unit)? = null
    /**
     * Stays -1 until the first bind; unbind uses it to tell whether viewModel was ever set.
     */
    private var position = -1
    private lateinit var item: CategoryViewItem
    private lateinit var viewModel: LandscapeViewModel

    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.landscape_category_bottom_buttons_section, this, true)
    }

    /**
     * Needs bind to have set item first. For example, canAdd true with hideFind false makes find
     * INVISIBLE, and neither flag with hideFind false makes it GONE. hideFind true always shows
     * find, while add and edit follow canAdd and canEdit.
     */
    private fun updateButtonVisibility() {
        // The find button keeps its place while add or edit is shown
        val visibility = if (item.canAdd || item.canEdit) View.INVISIBLE else View.GONE
        find.visibility = if (!item.hideFind) visibility else View.VISIBLE
        ViewUtil.setVisible(add, item.canAdd)
        ViewUtil.setVisible(edit, item.canEdit)
    }


    /**
     * Replaces the children with a fresh copy of the layout, so bind must run again to put text,
     * icons and click listeners on the new buttons.
     */
    fun onOrientationChanged() {
        DebugLog.log(TAG, "onOrientationChanged")
        removeAllViews()
        inflateLayout()
    }

    fun bind(position: Int, item: CategoryViewItem, viewModel: LandscapeViewModel) {
        DebugLog.log(TAG, "bind: $position")
        this.position = position
        this.item = item
        this.viewModel = viewModel


        // Hidden first so a reused view does not keep the divider from an earlier item; it is
        // shown again below only when needed.
        categoryButtonsDivider?.visibility = View.GONE

        updateButtonVisibility()

        val ctx = context
        val iconFind = DrawableUtil.getColoredDrawable(ctx, R.drawable.ic_search_grey_24dp, R.color.yobrand_text_color)
        find.setCompoundDrawablesWithIntrinsicBounds(iconFind, null, null, null)
        find.compoundDrawablePadding = ctx.resources.getDimensionPixelSize(R.dimen.half_content_margin)
        find.setOnClickListener { viewModel.onRestoreClick() }
        find.text = Localizer.get("Restore") + "..."

        val iconAdd = DrawableUtil.getColoredDrawable(ctx, R.drawable.ic_add_grey_24dp_v, R.color.yobrand_text_color)
        add.setCompoundDrawablesWithIntrinsicBounds(iconAdd, null, null, null)
        add.compoundDrawablePadding = ctx.resources.getDimensionPixelSize(R.dimen.half_content_margin)
        add.setOnClickListener { viewModel.onAddClick() }
        add.text = Localizer.get("Add") + "..."

        val iconEdit = DrawableUtil.getColoredDrawable(ctx, R.drawable.ic_edit_24dp, R.color.yobrand_text_color)
        edit.setCompoundDrawablesWithIntrinsicBounds(iconEdit, null, null, null)
        edit.text = Localizer.get("Edit") + "..."
        edit.isEnabled = true

        edit.setOnClickListener {
            viewModel.onEditCategoryClick()
            // Blocks repeated clicks until the next bind.
            edit.isEnabled = false
            onEditClick?.invoke()
        }

        // True only when hideFind is set and add or edit is allowed, that is, when the visible
        // find button sits beside another button, for example with hideFind and canEdit both true.
        val splitUsed = item.canEdit && item.hideFind || item.canAdd && item.hideFind
        if (splitUsed) categoryButtonsDivider?.visibility = View.VISIBLE

        // add listener
        viewModel.getItemChangedEvent().add(categoryListener)
    }

    /**
     * Ignores the event's payload and re-reads the stored item, so what it shows comes from the
     * item passed to the last bind.
     */
    private val categoryListener: EventListener<CategoryViewItem> = EventListenerFactory.create { updateButtonVisibility() }

    fun unbind() {
        onEditClick = null

        // Before any bind, viewModel is still uninitialized and touching it would throw, so there
        // is nothing to remove.
        if (position == -1) {
            return
        }

        // remove listener
        viewModel.getItemChangedEvent().remove(categoryListener)
    }

    /**
     * Unsubscribing here stops the view model's event from holding this detached view through the
     * listener.
     */
    override fun onDetachedFromWindow() {
        DebugLog.log(TAG, "onDetachedFromWindow")
        unbind()
        super.onDetachedFromWindow()
    }

    /**
     * Each getter calls findViewById on every use instead of caching, so it always reaches the
     * currently inflated layout.
     */
    private val add: Button get() = findViewById(R.id.add_button)

    val edit: Button get() = findViewById(R.id.edit_button)

    private val categoryButtonsDivider: View? get() = findViewById(R.id.category_buttons_divider)

    private val find: Button get() = findViewById(R.id.find_button)

    companion object {
        const val TAG = "CategoryActionsView"
    }
}
