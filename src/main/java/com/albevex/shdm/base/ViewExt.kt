/*
 * Adds a click listener to any View that drops repeated clicks inside a time window.
 */
package com.albevex.shdm.base

import android.os.SystemClock
import android.view.View

/**
 * Runs block on a click, ignoring a click that comes again within interval milliseconds.
 */
fun View.throttleClick(interval: Long = 500L, block: (View) -> Unit) {
    // Held by this one listener, so each view throttles on its own; null lets the very first click
    // through.
    var lastClick: Long? = null
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (lastClick == null || now - lastClick!! >= interval) {
            lastClick = now
            block(view)
        }
    }
}
