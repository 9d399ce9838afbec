/*
 * The file name is the url's hash in hex, so a hash of 255 gives image_ff; file is null while no
 * directory is set.
 */
package com.dalrinex.base.core.cache

import java.io.File

// A remote image (its address in the hero/media JSON) and where its copy is kept on this device.
class CacheFile {
    var url: String = ""

    val file: File?
        get() = CacheFileExternal.directory?.let { File(it, "image_" + Integer.toHexString(url.hashCode())) }
}
