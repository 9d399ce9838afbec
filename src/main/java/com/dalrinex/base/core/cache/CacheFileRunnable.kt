/*
 * An empty url makes onBeginProcess answer false. Otherwise the bytes of the single IMAGE action
 * must decode into a bitmap before anything is stored or returned.
 */
package com.dalrinex.base.core.cache

import android.graphics.BitmapFactory
import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.stores.ImageCacheStore

// Downloads the image of a CacheFile, keeps it on disk and in memory; the bitmap is the content action's object.
class CacheFileRunnable(private val cacheFile: CacheFile) : LoaderRunnable() {

    init {
        actionGroup = Request.IMAGE.group
        addAction(LoaderAction(Request.IMAGE, arrayOf(cacheFile.url)))
    }

    override fun onBeginProcess(): Boolean = cacheFile.url.isNotEmpty()

    override fun onActionComplete(loaderAction: LoaderAction): Boolean {
        val content = loaderAction.content
        // An error, non-image content, missing bytes or bytes that will not decode all end the
        // same way, as NO_DATA.
        val bitmap = if (loaderAction.hasNoError() && loaderAction.isContentImage() && content != null)
            BitmapFactory.decodeByteArray(content, 0, content.size) else null
        if (bitmap == null) {
            loaderAction.setError(ErrorCode.NO_DATA.code)
            return false
        }
        // content is non-null here because a bitmap was decoded from it. With no cache directory
        // the disk write is skipped, but the memory copy is still kept.
        cacheFile.file?.writeBytes(content!!)
        ImageCacheStore.put(cacheFile.url, bitmap)
        loaderAction.`object` = bitmap
        contentAction = loaderAction
        return true
    }

    override fun onEndProcess() {}
}
