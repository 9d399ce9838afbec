/*
 * Callback through which a row reports the tapped keyword.
 */
package com.dalrinex.base.tasksv2.interfaces

import com.dalrinex.base.tasksv2.objects.Keywords

interface OnTaskNotesKeywordClicked {
    fun onTaskNotesKeywordItemClicked(keywordClicked: Keywords)
}
