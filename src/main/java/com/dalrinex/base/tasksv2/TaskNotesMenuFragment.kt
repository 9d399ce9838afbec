/*
 * Shows the user's task notes in pages of DEFAULT_NUM_OF_TASK_NOTES, with a load-more button and
 * three status filter buttons. onCreate asks for the total note count, and the count reply sets
 * pageNumMax. onResume fetches the current page unless it is already loaded, and load-more clicks
 * fetch the next page. Every server reply arrives through onAPISuccess or onAPIFailed, where the
 * extraInfo tag decides what to update. The filter buttons swap in a fresh adapter with a status
 * selection.
 */
package com.dalrinex.base.tasksv2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.R
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.apiv2.util.ApiListener
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.queue.base.BaseQueueItem
import com.dalrinex.base.profile.util.InvolvementUtil
import com.dalrinex.base.tasksv2.adapters.TaskNotesMainAdapter
import com.dalrinex.base.tasksv2.api.TaskNotesCalls
import com.dalrinex.base.tasksv2.interfaces.OnTaskNotesMainClicked
import com.dalrinex.base.tasksv2.objects.MainTaskNote
import com.dalrinex.base.tasksv2.queue.QueueItemTaskDetails
import com.dalrinex.base.tasksv2.store.TaskNotesStore

import java.util.ArrayList

class TaskNotesMenuFragment : BaseFragment(), ApiListener, OnTaskNotesMainClicked {

    /**
     * Page size, passed to every fetch and used to work out pageNumMax.
     */
    val DEFAULT_NUM_OF_TASK_NOTES = 3
    private var mainItemAdapter: TaskNotesMainAdapter? = null
    private var rvMainItems: RecyclerView? = null

    /**
     * currentPageNum starts at 1. pageNumMax stays 0 until a count reply above one page arrives.
     * pagesLoaded gets currentPageNum on each successful notes reply; it is only checked for
     * membership, so repeated entries do no harm.
     */
    var currentPageNum = 1
    var pageNumMax = 0
    var pagesLoaded: ArrayList<Int> = ArrayList()

    /**
     * Tracks whether bLoadMore is showing; only hideLoadMoreButton and showLoadMoreButton change
     * it.
     */
    private var loadMore: Boolean = true
    private var bLoadMore: Button? = null
    private var bAll: Button? = null
    private var bPending: Button? = null
    private var bAccepted: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        val taskNotesCalls = TaskNotesCalls(this)
        // The reply is handled in the GET_MOBILEGETTASKNOTESCOUNT branch of onAPISuccess.
        taskNotesCalls.getTaskNoteCount(null, DEFAULT_NUM_OF_TASK_NOTES, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_tasknotes_menu, container, false)
        // The listener sends row clicks to onTaskNotesMainItemClicked.
        mainItemAdapter = TaskNotesMainAdapter(context!!).apply {
            setOnTaskNotesMainClicked(this@TaskNotesMenuFragment)
        }

        rvMainItems = rootView.findViewById(R.id.rvMyTasks)
        rvMainItems?.layoutManager = LinearLayoutManager(context)
        rvMainItems?.itemAnimator = DefaultItemAnimator()
        rvMainItems?.addItemDecoration(DividerItemDecoration(baseActivity, DividerItemDecoration.VERTICAL))
        rvMainItems?.adapter = mainItemAdapter
        rvMainItems?.setNestedScrollingEnabled(true)

        bLoadMore = rootView.findViewById(R.id.bTaskNotes_loadmore)
        bAll = rootView.findViewById(R.id.bTasksNotesAll)
        bPending = rootView.findViewById(R.id.bTasksNotesPending)
        bAccepted = rootView.findViewById(R.id.bTasksNotesAccepted)

        return rootView
    }


    override fun onResume() {
        super.onResume()
        baseActivity?.setTitleAndHome(getString(R.string.tasknotes_my_tasks), true)


        // If the page was loaded but the store is empty, paging restarts at page 1 and the count
        // is asked for again. An unloaded page is fetched as it is. A loaded page with notes in
        // the store sends no request.
        if (hasPageBeenLoaded(currentPageNum) && TaskNotesStore.mainTasksNotes.size == 0) {
            currentPageNum = 1
            waitShow(context!!.getString(R.string.tasknotes_loading))

            TaskNotesCalls(this).getTaskNotes(DEFAULT_NUM_OF_TASK_NOTES, false, null, currentPageNum)
            TaskNotesCalls(this).getTaskNoteCount(null, DEFAULT_NUM_OF_TASK_NOTES, false)
        } else if (hasPageBeenLoaded(currentPageNum) == false) {
            waitShow(context!!.getString(R.string.tasknotes_loading))
            TaskNotesCalls(this).getTaskNotes(DEFAULT_NUM_OF_TASK_NOTES, false, null, currentPageNum)
        }


        // Before any count reply pageNumMax is 0, so on the first resume (page 1) the button
        // shows.
        if (currentPageNum == pageNumMax) hideLoadMoreButton()
        else showLoadMoreButton()

        bLoadMore?.setOnClickListener {
            if (loadMore) {
                // The page number goes up before the request. With 7 notes, pageNumMax is 3: the
                // first click asks for page 2, the second for page 3 and then hides the button.
                currentPageNum++
                TaskNotesCalls(this).getTaskNotes(DEFAULT_NUM_OF_TASK_NOTES, false, null, currentPageNum)

                if (currentPageNum == pageNumMax) {
                    hideLoadMoreButton()
                }
            } else {
                hideLoadMoreButton()
            }
        }

        // The status ids 0, 2 and 3 go to the adapter as statusSelection.
        bAll?.setOnClickListener { resetTopButtonBar(); updateButton(bAll, 0) }
        bPending?.setOnClickListener { resetTopButtonBar(); updateButton(bPending, 2) }
        bAccepted?.setOnClickListener { resetTopButtonBar(); updateButton(bAccepted, 3) }

        // Each resume sets the filter back to All.
        resetTopButtonBar()
        updateButton(bAll, 0)
    }

    fun hideLoadMoreButton() {
        loadMore = false
        bLoadMore?.visibility = View.GONE
    }

    fun showLoadMoreButton() {
        loadMore = true
        bLoadMore?.visibility = View.VISIBLE
    }

    fun updateButton(button: Button?, statusId: Int) {
        button?.setBackgroundResource(R.drawable.button_blue_border)
        // Each call builds a new adapter; later notifyDataSetChanged calls in onAPISuccess reach
        // this newest one.
        mainItemAdapter = TaskNotesMainAdapter(context!!).apply {
            setOnTaskNotesMainClicked(this@TaskNotesMenuFragment)
        }

        mainItemAdapter?.statusSelection = statusId

        rvMainItems?.adapter = mainItemAdapter
    }

    fun resetTopButtonBar() {
        bAll?.setBackgroundResource(R.drawable.button_blank)
        bPending?.setBackgroundResource(R.drawable.button_blank)
        bAccepted?.setBackgroundResource(R.drawable.button_blank)
    }

    fun hasPageBeenLoaded(checkPageNum: Int): Boolean {
        for (iterator in pagesLoaded) {
            if (iterator == checkPageNum) return true
        }
        return false
    }

    override fun onAPISuccess(extraInfo: String) {
        when (extraInfo) {
        // Each tag constant is read from a new TaskNotesCalls instance.
        TaskNotesCalls(this).GET_MOBILEGETTASKNOTES -> {
            mainItemAdapter?.notifyDataSetChanged()
            pagesLoaded.add(currentPageNum)
        }

        TaskNotesCalls(this).GET_MOBILEGETTASKNOTES_ZERORETURN -> {
            hideLoadMoreButton()
        }

        TaskNotesCalls(this).GET_MOBILEGETTASKNOTESCOUNT -> {
            val n = TaskNotesStore.currentTaskNoteCount
            if (n != null) {
                if (n <= DEFAULT_NUM_OF_TASK_NOTES) hideLoadMoreButton()
                else {
                    // Ceiling division gives the page count. For n = 7: (7 + 3 - 1) / 3 = 3. When
                    // n ≤ 3 the button is hidden instead and pageNumMax keeps its old value.
                    pageNumMax = (n+DEFAULT_NUM_OF_TASK_NOTES-1)/DEFAULT_NUM_OF_TASK_NOTES
                }
            } else {
                hideLoadMoreButton()
            }
        }
        }

        // Runs for every tag, including ones that match no branch.
        waitHide()
    }

    override fun onAPIFailed() {
        waitHide()
        // Any failed call ends the loading indicator and shows a server error message on this
        // fragment's view.
        InvolvementUtil().getServerErrorMessage(view)
    }

    override fun onTaskNotesMainItemClicked(mainItemClicked: MainTaskNote) {
        // Opening a note queues a details item with its id on the host activity.
        baseActivity?.processActionQueue(QueueItemTaskDetails(mainItemClicked.taskNoteId))
    }
}
