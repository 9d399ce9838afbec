/*
 * Turns bytes into lowercase hex, two digits each; e.g. {10, -1} gives 0aff.
 */
package com.dalrinex.base.core.helpers

object HexHelper {
    fun bytesToHex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }
}
