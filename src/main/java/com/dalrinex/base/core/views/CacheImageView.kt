/*
 * setCacheFile clears the view, then shows the bitmap from ImageCacheStore or starts a
 * CacheFileRunnable with this view as listener. onLoaderSuccess shows the result only when the
 * view still holds the same url, so a late download meant for an earlier file is dropped.
 * setShowBorder adds a light gray rectangle that onDraw paints over the image.
 */
package com.dalrinex.base.core.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.dalrinex.base.core.Common
import com.dalrinex.base.core.cache.CacheFile
import com.dalrinex.base.core.cache.CacheFileRunnable
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.stores.ImageCacheStore

// Shows the image of a CacheFile, from the cache or else downloaded, optionally framed.
class CacheImageView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs), LoaderListener {
    private var cacheFile: CacheFile? = null
    private var border: Paint? = null

    fun setShowBorder() {
        border = Paint().apply {
            style = Paint.Style.STROKE
            color = Common.colorLightGray
            // Two dp; e.g. density 3 gives a 6 px stroke.
            strokeWidth = 2 * resources.displayMetrics.density
        }
        invalidate()
    }

    fun setCacheFile(file: CacheFile) {
        cacheFile = file
        // Cleared first so a reused view never keeps the previous file's image while this one
        // loads or when its url is empty.
        setImageBitmap(null)
        if (file.url.isEmpty())
            return
        val bitmap = ImageCacheStore.get(file)
        if (bitmap != null) setImageBitmap(bitmap) else CacheFileRunnable(file).execute(this)
    }

    override fun onLoaderSuccess(request: LoaderRunnable) {
        // A result that is not a bitmap becomes null, which clears the image if the url matches.
        val bitmap = request.contentAction?.`object` as? Bitmap
        // Compared with the url the finished loader carried, so only the file this view still
        // wants is shown.
        if (cacheFile?.url == (request.contentAction?.getFirstSubstitute()))
            setImageBitmap(bitmap)
    }

    /**
     * On failure the view stays blank.
     */
    override fun onLoaderFailed(request: LoaderRunnable) {}

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        border?.let { canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), it) }
    }
}
