/*
 * Shows a view, or takes it out of the layout (GONE, not INVISIBLE).
 */
package base.lib.android.view.util

import android.view.View

object ViewUtil {
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
