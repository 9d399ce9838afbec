/*
 * Reads Int and Boolean values from an Android Bundle that may be null, returning the caller's
 * default when the Bundle is null; when the Bundle exists but lacks the key, Bundle's own lookup
 * returns that same default.
 */
package com.dalrinex.base.core.helpers

import android.os.Bundle

class BundleHelper {
    companion object {
        /*
            Null Safe getInt from Bundle.
         */
        fun getInt(bundle: Bundle?, key: String, defaultValue:Int) : Int  {
            return if (bundle != null)
                bundle.getInt(key, defaultValue)
            else
                defaultValue
        }

        /*
            Null Safe getBoolean from Bundle
         */
        fun getBoolean(bundle: Bundle?, key: String, defaultValue: Boolean) : Boolean {
            return if (bundle != null)
                bundle.getBoolean(key, defaultValue)
            else
                defaultValue
        }

    }
}
