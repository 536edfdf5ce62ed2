/*
 * Glide does the loading, caching and decoding; Glide.with(imageView) ties each request to the
 * lifecycle of the screen that holds the view.
 */
package com.albevex.shdm.comic.utils

import android.widget.ImageView
import com.albevex.shdm.R
import com.bumptech.glide.Glide

object ImageLoadUtil {
    /** Loads url into imageView, showing the app icon while it loads and when it fails. */
    fun showImgWithDefault(imageView: ImageView, url: String) {
        Glide.with(imageView)
            .load(url)
            .placeholder(R.mipmap.ic_app)
            .error(R.mipmap.ic_app)
            .into(imageView)
    }
}
