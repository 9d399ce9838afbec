package com.dalrinex.base.content.util

import com.dalrinex.base.core.Common

class ContentUtil {
    /* Helper method to generate content deeplink */
    fun generateDeeplink(extraURLParams: String): String {
        return "https://" + Common.URLDeepLink + "/content/" + extraURLParams
    }
}
