/*
 * setPicture hands getBitmapFromUrl a Picasso target that puts the bitmap and its crop offsets on
 * a CircularImageView, or shows that view's default image on failure. bitmapToByteArray compresses
 * a bitmap to JPEG bytes.
 */
package com.dalrinex.base.core.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.dalrinex.base.core.views.CircularImageView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.io.ByteArrayOutputStream

// Loads people's pictures with Picasso.
class PictureUtil {

    // Shows the picture at url in the view with its saved crop; no url shows the default image.
    fun setPicture(context: Context?, url: String?, view: CircularImageView, pictureX: Int, pictureY: Int) {
        // A null or empty url shows the default image and starts no load.
        if (url.isNullOrEmpty())
            return view.setNoPicture()
        val target = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
                view.setPictureOffsets(pictureX, pictureY)
                view.setPicture(bitmap)
            }

            // A failed load shows the default image, or nothing if no default is set.
            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) = view.setNoPicture()

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
        }
        // Picasso keeps targets weakly; the view holds this one until the load ends.
        view.tag = target
        getBitmapFromUrl(context, url, target)
    }

    fun getBitmapFromUrl(context: Context?, url: String?, target: Target) {
        // Picasso refuses an empty address; with none it only prepares the target.
        Picasso.get().load(url?.ifEmpty { null }).into(target)
    }

    fun bitmapToByteArray(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        // Quality 90 of 100; JPEG keeps no transparency.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
        return stream.toByteArray()
    }
}
