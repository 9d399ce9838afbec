package com.dalrinex.base.events.objects

/**
 * The events of one day, under that day's title.
 */
class EventGroup(val title: String, val events: List<Event>)
