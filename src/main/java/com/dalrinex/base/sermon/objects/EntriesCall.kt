/*
 * Groups a note's details, entries and answers from one response, each starting empty.
 */
package com.dalrinex.base.sermon.objects

import com.google.gson.annotations.Expose

class EntriesCall {
    @Expose
    var details: Notes = Notes()

    @Expose
    var entries: ArrayList<Entries> = ArrayList()

    @Expose
    var answers: List<Answers> = ArrayList()
}
