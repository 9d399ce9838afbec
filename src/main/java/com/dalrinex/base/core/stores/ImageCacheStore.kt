/*
 * Lookups try memory first, keyed by url. On a miss the CacheFile's file is decoded from disk if
 * it exists, and the result is stored in memory so later lookups skip the disk.
 */
package com.dalrinex.base.core.stores

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import com.dalrinex.base.core.cache.CacheFile

// Cached images in memory, backed by the CacheFile copies on disk.
object ImageCacheStore {
    /**
     * Until initialize runs, this cache counts entries with a limit of 1, so it holds a single
     * bitmap.
     */
    private var memory = LruCache<String, Bitmap>(1)

    fun initialize(context: Context) {
        // Replaces the cache, dropping anything held before. Capacity is an eighth of the heap
        // limit, measured in bitmap bytes; e.g. a 256 MB limit allows 32 MB of bitmaps.
        memory = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 8).toInt()) {
            override fun sizeOf(key: String, value: Bitmap) = value.byteCount
        }
    }

    fun put(url: String, bitmap: Bitmap) {
        memory.put(url, bitmap)
    }

    fun get(cacheFile: CacheFile): Bitmap? = memory.get(cacheFile.url)
        ?: cacheFile.file?.takeIf { it.exists() }?.let { BitmapFactory.decodeFile(it.path) }?.also { put(cacheFile.url, it) }
}
