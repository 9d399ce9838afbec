/*
 * Maps numeric codes carried by messages to readable text.
 */
package com.dalrinex.base.core

// NONE is 0, the error of a successful MobileMessage/PortalResponse.
enum class ErrorCode(val code: Int, val message: String) {
    NONE(0, ""),
    UNKNOWN(1, "Something went wrong"),
    SSL(2, "Secure connection failed"),
    BAD_HOST(3, "Server not found"),
    TIMEOUT(4, "Connection timed out"),
    IO(5, "Connection failed"),
    NO_DATA(6, "No data received"),
    OBJECT_NULL(7, "No data received");

    companion object {
        /**
         * An unlisted code such as 99 maps to UNKNOWN; NO_DATA and OBJECT_NULL show the same text.
         */
        fun fromInt(code: Int) = values().firstOrNull { it.code == code } ?: UNKNOWN
    }
}
