package com.dalrinex.base.tasks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dalrinex.base.R
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.ChromeTabHelper
import com.dalrinex.base.core.helpers.DateTimeHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.objects.Link
import com.dalrinex.base.tasks.objects.Task
import com.dalrinex.base.tasks.runnables.TaskContactRunnable
import com.dalrinex.base.tasks.views.TaskEntryView

/**
 * Shows the details of a single task.
 */
class TaskDetailsInfoFragment : BaseFragment(), LoaderListener, TaskEntryView.TaskEntryListener {

    // region onCreateView
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflate designated layout
        val rootView = inflater.inflate(R.layout.fragment_task_info, container, false)

        // Controls from layout
        tevCreatedOn = rootView.findViewById(R.id.tevCreatedOn)
        // Any of these may be null if the layout lacks the ID, so every use below goes through
        // safe calls.
        tevCreatedBy = rootView.findViewById(R.id.tevCreatedBy)
        tevDelegatedTo = rootView.findViewById(R.id.tevDelegatedTo)
        tevDue = rootView.findViewById(R.id.tevDue)
        tevStatus = rootView.findViewById(R.id.tevStatus)
        tevCompleteWithContact = rootView.findViewById(R.id.tevCompleteWithContact)
        tevDeclineReason = rootView.findViewById(R.id.tevDeclineReason)
        tevNotes = rootView.findViewById(R.id.tevNotes)

        return rootView
    }
    // endregion

    // region onResume
    override fun onResume() {
        super.onResume()

        // Show the task values
        updateDisplay()
    }
    // endregion

    // region onEntryClick
    override fun onEntryClick(link: Link) {
        // Link type 5 (the status entry) needs a contact URL fetched from the server first; other
        // link types are handed straight to the activity.
        if (link.type == 5) {
            waitShow("Fetching Contact link...")
            TaskContactRunnable(task.id).execute(this)
        } else {
            baseActivity?.activateLink(link, false)
        }
    }
    // endregion

    // region setTask()
    fun setTask(task: Task): TaskDetailsInfoFragment {
        // The task is stored even when no view exists yet; onResume draws it once the page is
        // shown.
        this.task = task

        // If already in view hierarchy, update display
        if (isVisible)
            // isVisible guards against touching views that are not yet inflated or no longer
            // attached.
            updateDisplay()

        return this
    }

    private fun updateDisplay() {

        // Created date & time
        tevCreatedOn?.populate("Created Date", DateTimeHelper.getShortDateTime(task.created))

        // Created By
        tevCreatedBy?.populate(1, task.ownerID.toString(), "Owner", task.owner)
        tevCreatedBy?.setListener(this)

        // Delegated To (optional)
        if (task.delegated.isNullOrEmpty()) {
            tevDelegatedTo?.populate("Delegated To", "- - -")
        } else {
            // The delegated row is only clickable when a delegate name exists; otherwise it shows
            // a placeholder with no listener.
            tevDelegatedTo?.populate(1, task.delegatedID.toString(), "Delegated To", task.delegated)
            tevDelegatedTo?.setListener(this)
        }

        // Due (optional)
        tevDue?.populate("Due Date", if (task.due != null) DateTimeHelper.getShortDate(task.due) else "- - -")

        // Status
        if (task.statusID == 40) {
            // Only status 40 makes the status row a type 5 link, which onEntryClick turns into a
            // contact request.
            tevStatus?.populate(5, null, "Status", task.statusText)
            tevStatus?.setListener(this)
        } else {
            tevStatus?.populate("Status", task.statusText)
        }

        // Complete with contact
        tevCompleteWithContact?.populate("Complete With Contact", if (task.completeWithContact) "Yes" else "No")

        // Notes
        tevNotes?.populate("Notes", task.notes)

        // Decline reason (optional)
        if (task.statusID == 70) {
            // The decline reason row appears only for status 70 and is hidden otherwise, so a
            // reused view never shows a stale reason.
            tevDeclineReason?.visibility = View.VISIBLE
            tevDeclineReason?.populate("Declined Reason", task.declineReason)
        } else {
            tevDeclineReason?.visibility = View.GONE
        }
    }
    // endregion

    // region onLoaderSuccess
    override fun onLoaderSuccess(request: LoaderRunnable) {
        waitHide()

        // Make sure we have a task contact request
        if (request is TaskContactRunnable) {
            // Pull out the content action
            val action = request.contentAction

            // Make sure the action is valid
            if (action != null) {
                // Check object to existence
                val awobject = action.`object`
                // A non-String object is ignored silently after the wait dialog is hidden.
                if (awobject is String) {
                    // Show the link in the Chrome Tabs
                    ChromeTabHelper.showInChromeTab(activity, awobject)
                }
            }
        }
    }
    // endregion

    // region onLoaderFailed
    override fun onLoaderFailed(request: LoaderRunnable) {
        waitHide()
    }
    // endregion

    // Controls for caching
    private var tevCreatedOn: TaskEntryView? = null
    private var tevCreatedBy: TaskEntryView? = null
    private var tevDelegatedTo: TaskEntryView? = null
    private var tevDue: TaskEntryView? = null
    private var tevStatus: TaskEntryView? = null
    private var tevCompleteWithContact: TaskEntryView? = null
    private var tevDeclineReason: TaskEntryView? = null
    private var tevNotes: TaskEntryView? = null

    // Current task
    private var task: Task = Task()
}
