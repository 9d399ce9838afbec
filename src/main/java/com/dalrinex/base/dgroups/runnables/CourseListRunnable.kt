/*
 * Posts a group type id and replaces the store's single course list with the reply, so reading
 * another type's courses overwrites the ones read before.
 */
package com.dalrinex.base.dgroups.runnables

import com.dalrinex.base.core.Request
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.dgroups.objects.Course
import com.dalrinex.base.dgroups.stores.DGStore

/** Reads the courses of a group type; 0 reads every course. */
class CourseListRunnable(groupTypeID: Int) :
    PortalRunnable(Request.PR_COURSE_LIST, PortalMessage().apply { id = groupTypeID }.json()) {
    override fun onData(data: String): Boolean {
        DGStore.updateCourses(list(data, Course::class.java))
        return true
    }
}
