/*
 * Shared {id, text} shape, reused under two aliases for task-note references.
 */
package com.dalrinex.base.tasksv2.objects

import com.google.gson.annotations.Expose

/**
 * An {id, text} pair: a role, a person found by search, a dropdown option, and the references
 * (CreateItem, SelectedListItem) inside task-note bodies.
 */
class ListItem {
    @Expose
    var id: Int = 0

    @Expose
    var text: String? = null
}

/**
 * Same class under another name, so these are plain ListItem objects.
 */
typealias CreateItem = ListItem

/**
 * Same class under another name, so these are plain ListItem objects.
 */
typealias SelectedListItem = ListItem
