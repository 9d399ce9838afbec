/*
 * String settings that all use the constructor defaults, so every entry defaults to empty text and
 * has load set to true. A different default or load value needs a named argument on that entry.
 */
package com.dalrinex.base.settings.enums

import com.dalrinex.base.settings.enums.base.BaseSetting

enum class StringSetting(override val key: String, override val value: String = "", val load: Boolean = true) : BaseSetting<String> {
    SERVER("Server"),
    SERVERRESET("ServerReset"),
    INSTANCE_ID("InstanceId"),
    PUSH_NOTIFICATION_ID("PushNotificationId"),
    USERNAME("Username"),
    PASSWORD("Password"),
    PIN_CODE("PinCode"),
    USER("User"),
    USER_IMAGE("UserImage"),
    USER_FULL_NAME("UserFullName"),
    USER_EMAIL("UserEmail"),
    APP_TITLE("AppTitle"),
    ENCRYPTED_PIN("EncryptedPin"),
    ENCRYPTED_PIN_IV("EncryptedPinIV")
}
