/*
 * Shared filter body for getTaskNotes and getTaskNoteCount; statusArr defaults to empty.
 */
package com.dalrinex.base.tasksv2.objects

import com.google.gson.annotations.Expose

class GetTasksNotes {
    @Expose
    var numOfTaskNotes:Int? = null

    @Expose
    var statusArr:List<Int> = ArrayList()

    @Expose
    var pageNum:Int? = null

    @Expose
    var orgId:Int? = null

    @Expose
    var notesOnly:Boolean? = null
}
