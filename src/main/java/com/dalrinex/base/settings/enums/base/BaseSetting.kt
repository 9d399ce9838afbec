/*
 * The Bool, Integer and String setting enums implement both properties through their constructors.
 */
package com.dalrinex.base.settings.enums.base

// A stored setting: its SharedPreferences key and its default value.
interface BaseSetting<V> {
    val key: String
    val value: V
}
