/*
 * Holds one course's fields as the portal sends them; CourseListRunnable fills the store's course
 * list with these.
 */
package com.dalrinex.base.dgroups.objects

import com.dalrinex.base.core.annotations.External

/** A curriculum a group of some type can follow; resources are filtered by it. */
class Course {
    @External var id = 0
    @External var title = ""
    @External var description = ""
}
