/*
 * Falls back to the internal cache when there is no external cache; directory is null until
 * initialize runs.
 */
package com.dalrinex.base.core.cache

import android.content.Context
import java.io.File

// The folder where CacheFile images are written.
object CacheFileExternal {
    var directory: File? = null

    fun initialize(context: Context) {
        directory = context.externalCacheDir ?: context.cacheDir
    }
}
