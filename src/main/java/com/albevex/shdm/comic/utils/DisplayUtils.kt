/*
 * Converts dp to pixels by multiplying by the display density; 8dp at density 2 gives 16 pixels.
 */
package com.albevex.shdm.comic.utils

import android.content.Context

object DisplayUtils {
    fun dp2px(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    @JvmName("dp2pxOf")
    fun Context.dp2px(dp: Float): Float = dp2px(this, dp)
}
