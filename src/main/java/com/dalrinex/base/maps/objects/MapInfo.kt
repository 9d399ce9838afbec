/*
 * Holds one map's display name and the address opened when it is tapped; both default to empty.
 */
package com.dalrinex.base.maps.objects

/**
 * A map of the church's grounds: its name and the address of the map itself.
 */
class MapInfo {
    var name: String = ""
    var url: String = ""
}
