/*
 * Loads a drawable resource tinted with a color resource.
 */
package base.lib.android.util

import android.content.Context
import android.graphics.drawable.Drawable

object DrawableUtil {
    fun getColoredDrawable(context: Context, drawableId: Int, colorId: Int): Drawable {
        // mutate keeps the tint off other drawables loaded from the same resource.
        val drawable = context.getDrawable(drawableId)!!.mutate()
        drawable.setTint(context.getColor(colorId))
        return drawable
    }
}
