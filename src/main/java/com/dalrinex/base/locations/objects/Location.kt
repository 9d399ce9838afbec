/*
 * Holds one location with its information lines; every field starts at zero, empty text or an
 * empty list.
 */
package com.dalrinex.base.locations.objects

/**
 * A location (campus) of the church: id is the app's own, systemID the church database's campus
 * id, image the URL of its picture.
 */
class Location {
    var id: Int = 0
    var systemID: Int = 0
    var title: String = ""
    var image: String = ""
    var entries: List<LocationEntry> = listOf()
}
