/*
 * Returns -1, 0 or 1 as a is less than, equal to or greater than b.
 */
package com.dalrinex.base.core.helpers

object IntegerHelper {
    fun compare(a: Int, b: Int): Int = Integer.compare(a, b)
}
