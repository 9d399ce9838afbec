/*
 * Holds the lists from one status reply and offers index and id lookups over them.
 */
package com.dalrinex.base.dgroups.objects

import com.dalrinex.base.core.annotations.External

/** The common status reply: the landing counters, the group types (waiting lists) and the languages. */
class StatusBundle {
    @External var statuses = ArrayList<Status>()
    @External var groupTypes = ArrayList<GroupType>()
    @External var languages = ArrayList<Language>()

    /**
     * Titles in the same order as groupTypes, so choice i in a picker is getGroupTypeAtIndex(i);
     * languagesAsItems matches languages the same way.
     */
    val groupsAsItems get() = Array(groupTypes.size) { groupTypes[it].title }
    val languagesAsItems get() = Array(languages.size) { languages[it].name }

    /**
     * An index past the end gives a blank Status, whereas the group type and language index
     * lookups throw.
     */
    fun getStatusAtIndex(index: Int) = statuses.getOrElse(index) { Status() }

    fun getGroupTypeCount() = groupTypes.size

    fun getGroupTypeAtIndex(index: Int) = groupTypes[index]

    /** The group type with this id, or a blank one. */
    fun getGroupTypeForID(id: Int) = groupTypes.find { it.id == id } ?: GroupType()

    fun getLanguageAtIndex(index: Int) = languages[index]

    /** The language with this id, or a blank one. */
    fun getLanguageForID(id: Int) = languages.find { it.id == id } ?: Language()
}
