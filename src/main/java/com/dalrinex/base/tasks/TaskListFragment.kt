/*
 * Hosts four task lists in a ViewPager (Incoming, My Tasks, Delegated, Completed) and keeps them
 * in step with TaskStore. On resume it refetches through TasksRefreshRunnable when the store has
 * expired, and otherwise only redraws. A cloud message of type 1 or a pull-to-refresh from a child
 * page also triggers a fetch. A cancellable wait dialog is shown while fetching, and success leads
 * to refreshAdapters, which notifies the pager and every child list. Task taps from any page reach
 * the activity's action queue as QueueItemTaskDetails.
 */
package com.dalrinex.base.tasks

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dalrinex.base.R
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.messages.objects.CloudMessage
import com.dalrinex.base.tasks.interfaces.TaskListItemInterface
import com.dalrinex.base.tasks.queue.QueueItemTaskDetails
import com.dalrinex.base.tasks.runnables.TasksRefreshRunnable
import com.dalrinex.base.tasks.stores.TaskStore

class TaskListFragment : BaseFragment(), LoaderListener, DialogInterface.OnCancelListener, TaskListItemInterface
{
    private var vpPager: ViewPager? = null
    private var adapter: FragmentAdapter? = null

    // When true, the next onResume skips its refresh and clears the flag, so the skip happens
    // once.
    private var skipRefresh: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // Built in onCreate so the same adapter is reused if the view is recreated;
        // childFragmentManager keeps the pages nested inside this fragment.
        adapter = FragmentAdapter(childFragmentManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val rootView = inflater.inflate(R.layout.fragment_task_list, container, false)

        vpPager = rootView.findViewById(R.id.pager)
        vpPager?.adapter = adapter

        return rootView
    }

    override fun onResume()
    {
        super.onResume()
        AnalyticsHelper.logScreenView("Tasks: List")
        // Uses the "Title" argument, falling back to "Tasks" when it is missing or empty.
        getBaseActivity()?.setTitleAndHome(arguments?.getString("Title").takeUnless { it.isNullOrEmpty() } ?: "Tasks", true)

        if (!skipRefresh)
        {
            // An expired store means a network fetch; otherwise the lists are redrawn from data
            // already in TaskStore.
            if (TaskStore.expired())
            {
                refresh()
            }
            else
            {
                refreshAdapters()
            }
        }
        else
        {
            skipRefresh = false
        }
    }

    override fun onCancel(dialog: DialogInterface)
    {
        // Reached when the wait dialog from refresh is cancelled, because refresh registers this
        // fragment as its cancel listener; cancelling leaves the screen.
        getBaseActivity()?.popFragment()
    }

    override fun onCloudMessage(message: CloudMessage)
    {
        super.onCloudMessage(message)
        if (message.type == 1)
        {
            refresh()
        }
    }

    override fun onTaskItemClicked(id: Int)
    {
        getBaseActivity()?.processActionQueue(QueueItemTaskDetails(id))
    }

    private fun refresh()
    {
        // The runnable reports back through onLoaderSuccess or onLoaderFailed, and both hide this
        // dialog.
        waitShow("Fetching tasks...", this)
        TasksRefreshRunnable().execute(this)
    }

    private fun refreshAdapters()
    {
        adapter?.notifyDataSetChanged()

        // Runs only on the first redraw and picks a starting tab from TaskStore.count(0), count(1)
        // and count(2). For example, counts 0, 0, 5 select tab 2, counts 0, 3, any select tab 1,
        // and all zero fall back to tab 1.
        if (swapOnEmptyIncoming)
        {
            if (TaskStore.count(0) == 0)
            {
                if (TaskStore.count(1) == 0)
                {
                    if (TaskStore.count(2) == 0)
                    {
                        vpPager?.setCurrentItem(1, true)
                    }
                    else
                    {
                        vpPager?.setCurrentItem(2, true)
                    }
                }
                else
                {
                    vpPager?.setCurrentItem(1, true)
                }
            }
            else
            {
                vpPager?.setCurrentItem(0, true)
            }

            swapOnEmptyIncoming = false
        }

        // These fields point at the pager's live instances thanks to instantiateItem; on a page
        // whose view is not yet created, refreshAdapter changes nothing.
        pendingFragment.refreshAdapter()
        activeFragment.refreshAdapter()
        delegatedFragment.refreshAdapter()
        completedFragment.refreshAdapter()
    }

    override fun requestTaskUpdate()
    {
        refresh()
    }

    override fun onLoaderSuccess(request: LoaderRunnable)
    {
        waitHide()
        refreshAdapters()
    }

    override fun onLoaderFailed(request: LoaderRunnable)
    {
        // On failure the lists keep their current contents.
        waitHide()
    }

    // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the selected page is resumed, so each
    // child's onResume refresh of its empty view runs when its tab becomes current.
    inner class FragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
    {

        override fun getCount(): Int
        {
            return TAB_TITLES.size
        }

        /**
         * Called only when the FragmentManager holds no fragment for the position, and returns the
         * prebuilt field instance. getCount limits positions to 0..3, so the blank Fragment branch
         * is not reached through the pager.
         */
        override fun getItem(position: Int): Fragment
        {
            var fragment: Fragment
            when (position)
            {
                0 ->
                {
                    fragment = pendingFragment
                    fragment.setListener(this@TaskListFragment)
                }
                1 ->
                {
                    fragment = activeFragment
                    fragment.setListener(this@TaskListFragment)
                }
                2 ->
                {
                    fragment = delegatedFragment
                    fragment.setListener(this@TaskListFragment)
                }
                3 ->
                {
                    fragment = completedFragment
                    fragment.setListener(this@TaskListFragment)
                }
                else -> fragment = Fragment()
            }
            return fragment
        }

        /**
         * When the FragmentManager restores existing pages, getItem is skipped. Reassigning the
         * fields here and reattaching the listener keeps refreshAdapters and click handling
         * pointed at the pages on screen. The casts rely on positions matching the order in
         * getItem.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any
        {
            val fragment = super.instantiateItem(container, position)
            when (position)
            {
                0 -> pendingFragment = (fragment as TasksPendingFragment).also { it.setListener(this@TaskListFragment) }
                1 -> activeFragment = (fragment as TasksActiveFragment).also { it.setListener(this@TaskListFragment) }
                2 -> delegatedFragment = (fragment as TasksDelegatedFragment).also { it.setListener(this@TaskListFragment) }
                3 -> completedFragment = (fragment as TasksCompletedFragment).also { it.setListener(this@TaskListFragment) }
            }
            return fragment
        }

        override fun getPageTitle(pos: Int): CharSequence?
        {
            return TAB_TITLES[pos]
        }
    }

    companion object
    {
        // Its order fixes the page order, and its size is the page count.
        private val TAB_TITLES = arrayOf("Incoming", "My Tasks", "Delegated", "Completed")
    }

    // Created with the parent and replaced in instantiateItem by the instances the pager actually
    // shows, so refreshAdapters reaches them.
    private var pendingFragment: TasksPendingFragment = TasksPendingFragment()
    private var activeFragment: TasksActiveFragment = TasksActiveFragment()
    private var delegatedFragment: TasksDelegatedFragment = TasksDelegatedFragment()
    private var completedFragment: TasksCompletedFragment = TasksCompletedFragment()

    // Starts true so the first refreshAdapters call chooses a starting tab; refreshAdapters then
    // clears it.
    private var swapOnEmptyIncoming = true
}
