/*
 * Every member is synchronized on the object, so readers never see a list half-rebuilt by
 * updateTasks.
 */
package com.dalrinex.base.tasks.stores

import com.dalrinex.base.tasks.objects.Task

/**
 * The signed-in user's tasks split by Task.type (0 pending, 1 active, 2 delegated, 3 completed);
 * the data expires an hour after the last load, or at once on clear or invalidate.
 */
object TaskStore {

    private var lastUpdate: Long = 0
    private val lists = List(4) { ArrayList<Task>() }

    @Synchronized fun clear() {
        lists.forEach { it.clear() }
        lastUpdate = 0
    }

    @Synchronized fun invalidate() {
        lastUpdate = 0
    }

    /**
     * A lastUpdate of 0 always counts as expired, as after clear or invalidate. A load at time T
     * expires once more than 3,600,000 ms have passed.
     */
    @Synchronized fun expired() = System.currentTimeMillis() - lastUpdate > 60 * 60 * 1000

    @Synchronized fun count(type: Int) = lists.getOrNull(type)?.size ?: 0

    /**
     * Callers must keep type in 0..3 and index below count(type); unlike count, this method has no
     * guard.
     */
    @Synchronized fun getTask(type: Int, index: Int): Task = lists[type][index]

    /**
     * A missing id yields a new empty Task with id 0.
     */
    @Synchronized fun getTaskForID(id: Int): Task = lists.flatten().firstOrNull { it.id == id } ?: Task()

    @JvmStatic
    @Synchronized fun updateTasks(tasks: Collection<Task>) {
        lists.forEach { it.clear() }
        // Tasks whose type is outside 0..3 are dropped.
        tasks.forEach { lists.getOrNull(it.type)?.add(it) }
        lastUpdate = System.currentTimeMillis()
    }
}
