/*
 * Holds app-wide hosts, theme colors and the branding flag as static values, which initialize
 * fills from app resources. Until initialize runs, colors read as 0, rebranded is false and the
 * hosts keep the placeholder defaults below. Other code reads them through the companion, for
 * example when ContentUtil builds a content deep link from URLDeepLink.
 */
package com.dalrinex.base.core

import com.dalrinex.base.R
import com.dalrinex.base.core.application.BaseApplication

class Common {
    companion object {
        /**
         * These are placeholder hosts, and initialize overwrites each one from a string resource.
         */
        private var urlDebug = "app.vendor.example"
        private var urlProduction = "app.vendor.example"
        private var urlDeepLink = "trialdb.app.vendor-links.example"
        /**
         * It is public and writable, so code outside this class can change it after initialize has
         * set it.
         */
        var rebrandedHost = "trialdb"

        @JvmField
        var colorPrimary:Int = 0
        @JvmField
        var colorSecondary:Int = 0
        @JvmField
        var colorHighlight:Int = 0
        @JvmField
        var colorLightGray:Int = 0
        @JvmField
        var colorGray:Int = 0
        @JvmField
        var colorHint:Int = 0
        @JvmField
        var colorWatermark:Int = 0
        @JvmField
        var colorRed:Int = 0
        @JvmField
        var colorGreen:Int = 0
        @JvmField
        var colorBlack:Int = 0
        @JvmField
        var colorLightPink:Int = 0
        @JvmField
        var colorLightBlue:Int = 0
        @JvmField
        var colorDarkRed:Int = 0
        @JvmField
        var colorOrange:Int = 0
        @JvmField
        var colorDivider:Int = 0
        @JvmField
        var colorWhite:Int = 0
        @JvmField
        var colorAvailabilityMorning:Int = 0
        @JvmField
        var colorAvailabilityAfternoon:Int = 0
        @JvmField
        var colorAvailabilityEvening:Int = 0
        /**
         * It is read from a boolean resource and stays false until initialize runs.
         */
        @JvmField
        var rebranded:Boolean = false

        /* Loads hosts, colors and branding flag from the app resources */
        fun initialize() {
            // Reads every value from the application's resources in one pass, so calling this
            // again reloads all of them.
            val resources = BaseApplication.getAppResources()
            urlDebug = resources.getString(R.string.url_debug)
            urlProduction = resources.getString(R.string.url_production)
            rebrandedHost = resources.getString(R.string.rebranded_host)
            urlDeepLink = resources.getString(R.string.deep_link)

            colorPrimary = resources.getColor(R.color.primary)
            colorSecondary = resources.getColor(R.color.secondary)
            colorHighlight = resources.getColor(R.color.highlight)
            colorLightGray = resources.getColor(R.color.light_gray)
            colorGray = resources.getColor(R.color.gray)
            colorHint = resources.getColor(R.color.hint)
            colorWatermark = resources.getColor(R.color.watermark)
            colorRed = resources.getColor(R.color.red)
            colorGreen = resources.getColor(R.color.green)
            colorBlack = resources.getColor(R.color.black)
            colorLightPink = resources.getColor(R.color.light_pink)
            colorLightBlue = resources.getColor(R.color.light_blue)
            colorDivider = resources.getColor(R.color.divider)
            colorDarkRed = resources.getColor(R.color.dark_red)
            colorOrange = resources.getColor(R.color.orange)
            colorWhite = resources.getColor(R.color.white)
            colorAvailabilityMorning = resources.getColor(R.color.morning)
            colorAvailabilityAfternoon = resources.getColor(R.color.afternoon)
            colorAvailabilityEvening = resources.getColor(R.color.evening)
            rebranded = resources.getBoolean(R.bool.rebranded)
        }

        val baseURL: String
            get() {
                // Returns only the production host, which is "app.vendor.example" before
                // initialize runs.
                return urlProduction
            }

        val URLDeepLink: String?
            get() {
                return urlDeepLink
            }
    }

}
