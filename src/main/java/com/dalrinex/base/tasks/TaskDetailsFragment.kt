package com.dalrinex.base.tasks

import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dalrinex.base.R
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.helpers.ChromeTabHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.views.CircularImageView
import com.dalrinex.base.core.views.DialogBuilder
import com.dalrinex.base.core.views.DialogTitle
import com.dalrinex.base.people.objects.Person
import com.dalrinex.base.people.runnables.PersonRefreshRunnable
import com.dalrinex.base.people.stores.PeopleStore
import com.dalrinex.base.tasks.objects.Task
import com.dalrinex.base.tasks.queue.QueueItemTaskAcceptDecline
import com.dalrinex.base.tasks.runnables.TaskCompleteLinkRunnable
import com.dalrinex.base.tasks.runnables.TaskCompleteRunnable
import com.dalrinex.base.tasks.runnables.TasksRefreshRunnable
import com.dalrinex.base.tasks.stores.TaskStore

/**
 * Hosts a two-page pager (task info, person info) for the task whose ID arrives in the "TaskID"
 * argument; it fetches the task and its person from the stores and refreshes them when missing.
 */
class TaskDetailsFragment : BaseFragment(), LoaderListener, DialogInterface.OnCancelListener {
    private var taskID = 0

    // region onCreate
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Notify that we have an options menu
        setHasOptionsMenu(true)

        // Load arguments
        val args = arguments
        // With no arguments or no "TaskID" key, taskID stays 0, which the store lookup in onResume
        // treats as "no task" and triggers a refresh.
        taskID = args?.getInt("TaskID", taskID) ?: taskID
    }
    // endregion

    // region onCreateView
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflate designated layout
        val rootView = inflater.inflate(R.layout.fragment_task_details, container, false)

        // Build the pager for this fragment
        adapter = FragmentAdapter(childFragmentManager)
        val vpPager: ViewPager = rootView.findViewById(R.id.pager)
        vpPager.adapter = adapter

        // Cache UI pointers
        civDetailPicture = rootView.findViewById(R.id.civDetailPicture)
        tvTaskName = rootView.findViewById(R.id.tvTaskName)
        tvTaskAbout = rootView.findViewById(R.id.tvTaskAbout)
        return rootView
    }
    // endregion

    // region onResume() / refreshPerson()
    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logScreenView("Tasks: Details")

        // Notify main activity
        val helper = baseActivity
        helper?.setTitleAndHome("Task Details", true)

        // Fetch current task from the store
        task = TaskStore.getTaskForID(taskID)

        // If no task in the store, try and refresh
        if (task.id == 0) {
            // Passing this as cancel listener means cancelling the wait dialog pops back to the
            // previous fragment via onCancel.
            waitShow("Fetching tasks...", this)
            // The display is only filled once the refresh reports back in onLoaderSuccess.
            TasksRefreshRunnable().execute(this)
        } else {
            updateDisplay()

            // If no person details, attempt refresh
            person = PeopleStore.getPerson(task.aboutID)
            // The person is looked up by task.aboutID, so this must run after task has been
            // fetched above.
            if (!(person.hasID() && person.isValid)) {
                refreshPerson()
            }
        }
    }

    private fun refreshPerson() {
        // Request refresh of this person
        waitShow("Fetching details...", this)
        PersonRefreshRunnable(task.aboutID).execute(this)
    }
    // endregion

    // region onCreateOptionsMenu + onCancel + onOptionsItemSelected
    override fun onCancel(dialog: DialogInterface) {
        // Go back to previous fragment
        baseActivity?.popFragment()
    }

    /**
     * Called again after invalidateOptionsMenu once a refreshed task arrives; until then task is
     * the empty default and only the status checks below decide what shows.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        // No menu for type 2 tasks
        if (task.type == 2)
            return

        // If incomplete, inflate complete menu
        if (task.statusID == 10)
            // Status 10 gets the complete action; 50 and 70 get accept/decline; any other status
            // gets no menu items.
            inflater.inflate(R.menu.task_complete, menu)

        // If awaiting accept/decline, inflate accept/decline menu
        if (task.statusID == 50 || task.statusID == 70)
            inflater.inflate(R.menu.task_accept_decline, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_complete -> {
                // Build dialog builder
                val db = DialogBuilder(activity)
                db.setNegativeButton("Cancel", null)

                // See if need the contact completion process
                if (task.completeWithContact) {
                    // Confirmation request
                    db.setCustomTitle(DialogTitle(activity, "Complete Task"))

                    // Ask to complete with a contact
                    db.setMessage("Complete task with a contact?")
                    // Contact completion asks the server for a link instead of completing
                    // directly; the task is completed through that link in a Chrome tab.
                    db.setPositiveButton("OK", object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                            // Waiting
                            waitShow("Fetching completion link...")

                            // Request completion link
                            TaskCompleteLinkRunnable(task.id).execute(this@TaskDetailsFragment)
                        }
                    })
                } else {
                    // Simple confirmation request
                    db.setCustomTitle(DialogTitle(activity, "Complete Task"))

                    // Ask to complete the task
                    db.setMessage("Complete task?")
                    db.setPositiveButton("OK", object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                            // Waiting
                            waitShow("Completing task...")
                            // Request complete of task
                            TaskCompleteRunnable(task.id).execute(this@TaskDetailsFragment)
                        }
                    })
                }

                // Show the dialog
                db.show()

                // Indicate we handled this click
                return true
            }
            R.id.action_accept_decline -> {
                // Notify main activity
                val helper = baseActivity
                // Uses the fragment's taskID rather than task.id, so it works even if the task
                // object came back empty.
                helper?.processActionQueue(QueueItemTaskAcceptDecline(taskID))

                // Indicate we handled this click
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
    // endregion

    // region updateDisplay()
    private fun updateDisplay() {

        // The picture offsets are set before the bitmap so the image is drawn with the right crop.
        if (task.hasPicture()) {
            val pictureBytes = task.pictureBytes
            civDetailPicture?.setPictureOffsets(task.pictureX, task.pictureY)
            civDetailPicture?.setPictureNoBorder(
                    BitmapFactory.decodeByteArray(pictureBytes, 0, pictureBytes.size))
        } else {
            civDetailPicture?.setNoPicture()
        }
        tvTaskName?.text = task.desc

        tvTaskAbout?.text = task.about
        // Status icon
        civDetailPicture?.setIcon(task.statusIconID)
    }
    // endregion

    // region onLoaderSuccess
    override fun onLoaderSuccess(request: LoaderRunnable) {
        waitHide()
        // The person page is updated directly because the pager already created it and will not
        // call getItem again.
        if (request is PersonRefreshRunnable) {
            person = PeopleStore.getPerson(task.aboutID)
            personDetailsFragment.setPerson(person)
        }
        if (request is TasksRefreshRunnable) {
            // Grab the current task
            task = TaskStore.getTaskForID(taskID)
            updateDisplay()
            // Pushes the refreshed task into the already-created info page, which otherwise keeps
            // the empty task it was given.
            taskDetailsFragment.setTask(task)

            // Notify main activity
            baseActivity?.invalidateOptionsMenu()
            // If no person details, attempt refresh
            person = PeopleStore.getPerson(task.aboutID)
            if (person.hasID() && person.isValid) {
                personDetailsFragment.setPerson(person)
            } else {
                refreshPerson()
            }
        }
        if (request is TaskCompleteLinkRunnable) {
            // Pull out the content action
            val action = request.contentAction

            // Make sure the action is valid
            if (action != null) {
                // Check object to existence
                val awobject = action.`object`
                // Only a String object is treated as a URL; anything else leaves the user on this
                // screen with the wait dialog hidden.
                if (awobject is String) {
                    // Show the link in the Chrome Tabs
                    ChromeTabHelper.showInChromeTab(activity, awobject)

                    // Clear the task store
                    TaskStore.clear()

                    // Go back to tasks list
                    baseActivity?.popToFragment(TaskListFragment::class.simpleName!!)
                }
            }
        }
        if (request is TaskCompleteRunnable) {
            // Clear the task store
            TaskStore.clear()

            // Go back to tasks list
            baseActivity?.popToFragment(TaskListFragment::class.simpleName!!)
        }
    }
    // endregion

    // region onLoaderFailed
    override fun onLoaderFailed(request: LoaderRunnable) {
        // Failures only hide the wait dialog; the screen keeps whatever task and person it already
        // had.
        waitHide()
    }
    // endregion

    // region class FragmentAdapter
    private inner class FragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int {
            return TAB_TITLES.size
        }

        /**
         * The same two fragment instances are always returned, which lets onLoaderSuccess update
         * them after creation.
         */
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> return taskDetailsFragment.setTask(task)
                1 -> return personDetailsFragment.setPerson(person)
            }
            // Unreachable while getCount returns the two TAB_TITLES entries; it only satisfies the
            // non-null return type.
            return Fragment()
        }

        override fun getPageTitle(pos: Int): CharSequence? {
            return TAB_TITLES[pos]
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position)
            when (fragment) {
                is TaskDetailsInfoFragment -> taskDetailsFragment = fragment
                is TaskDetailsPersonFragment -> personDetailsFragment = fragment
            }
            return fragment
        }
    }
    // endregion

    // region Private Members
    // Controls for caching
    private var civDetailPicture: CircularImageView? = null
    private var tvTaskName: TextView? = null
    private var tvTaskAbout: TextView? = null

    // View pager adapter
    private lateinit var adapter: FragmentAdapter

    // Associated fragments for the pager
    private var taskDetailsFragment: TaskDetailsInfoFragment = TaskDetailsInfoFragment()
    /**
     * Created with the parent so they exist before the pager asks for them and can receive data at
     * any time.
     */
    private var personDetailsFragment: TaskDetailsPersonFragment = TaskDetailsPersonFragment()

    // Current task
    private var task: Task = Task()
    private var person: Person = Person()
    // endregion

    // region Constants
    companion object {
        // Static constants
        private val TAB_TITLES = arrayOf("Task Details", "Person Details")
    }
    // endregion
}
