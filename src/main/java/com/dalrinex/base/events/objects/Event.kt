package com.dalrinex.base.events.objects

import java.util.Date

/**
 * One event of a calendar feed, whatever the feed's format.
 */
class Event(val title: String, val start: Date, val end: Date?, val location: String, val description: String, val url: String)
