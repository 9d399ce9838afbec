/*
 * Keyword as loaded into the store's keyword lists and shown in the keyword picker.
 */
package com.dalrinex.base.tasksv2.objects

import com.google.gson.annotations.Expose

/**
 * A keyword that can be put on a task note; some carry extra questions to answer.
 */
class Keywords {
    @Expose
    var id: Int = 0

    @Expose
    var text: String? = null

    /**
     * TaskNotesUtil.isKeywordsHaveExtraQuestions reads this for chosen keywords only.
     */
    @Expose
    var hasExtraQuestions: Boolean = false
}
