package com.albevex.shdm

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.albevex.shdm.splash.MainActivity
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Starts the app as its host does, against the stand-in. */
fun launchMain(): MainActivity {
    TestServer.use()
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/** Pumps the main looper (requests run on IO threads meanwhile) until cond holds. */
fun waitUntil(what: String, cond: () -> Boolean) {
    val end = System.nanoTime() + Duration.ofSeconds(15).toNanos()
    while (!cond()) {
        if (System.nanoTime() > end) fail("timed out waiting for $what")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
}

/** Waits until the cover is no longer the app icon placeholder; the picture loaded instead. */
fun ImageView.loadedCover(): Bitmap {
    waitUntil("the server's cover") { drawable.let { it != null && shadowOf(it).createdFromResId != R.mipmap.ic_app } }
    return (drawable as BitmapDrawable).bitmap
}

/** Pumps the main looper for a while, for answers that change nothing on screen. */
fun settle() = repeat(20) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    Thread.sleep(25)
}

/** Lays a list out tall enough that all its rows exist. */
fun RecyclerView.layoutAll(): RecyclerView {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 20000)
    return this
}

/** The texts of the TextView with id in each laid-out row. */
fun RecyclerView.texts(id: Int): List<String> {
    layoutAll()
    return (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }
}
