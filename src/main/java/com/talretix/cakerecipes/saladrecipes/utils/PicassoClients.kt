package com.talretix.cakerecipes.saladrecipes.utils

import android.content.Context
import android.widget.ImageView
import com.squareup.picasso.Picasso

/**
 * Loads recipe and category pictures from their URLs. A null URL leaves the view empty; a URL
 * that cannot be fetched only fails the load in the background.
 */
object PicassoClients {

    fun downloadImage(context: Context, url: String?, imageView: ImageView) {
        Picasso.with(context).load(url).into(imageView)
    }
}
