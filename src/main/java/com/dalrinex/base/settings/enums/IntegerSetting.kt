/*
 * Integer settings with their storage keys and defaults; every entry except HTTP_TIMEOUT starts at
 * zero.
 */
package com.dalrinex.base.settings.enums

import com.dalrinex.base.settings.enums.base.BaseSetting

enum class IntegerSetting(override val key: String, override val value: Int) : BaseSetting<Int> {
    LOCATION("Location", 0),
    AUTH_STATE("AuthState", 0),
    USER_IMAGE_X("UserImageX", 0),
    USER_IMAGE_Y("UserImageY", 0),
    HTTP_TIMEOUT("HttpTimeout", 20000)
}
