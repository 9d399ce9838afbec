/*
 * Keeps the Application in a static field at startup, so code without a Context can reach
 * resources and strings.
 */
package com.dalrinex.base.core.application

import android.app.Application
import android.content.Context
import android.content.res.Resources
import com.dalrinex.base.core.Common

class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Runs after instance is set, so it can already call getContext.
        Common.initialize()
    }

    companion object {
        /**
         * Reading it before onCreate has run makes lateinit throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: BaseApplication

        @JvmStatic
        fun getContext(): Context = instance

        @JvmStatic
        fun getAppResources(): Resources = instance.resources

        @JvmStatic
        fun getResourceString(id: Int): String = instance.getString(id)
    }
}
