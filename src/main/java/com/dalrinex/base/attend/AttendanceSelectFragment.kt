/*
 * Fetches organizations, lists them from AttendOrgStore, and hands a tapped row's position to the
 * action queue as a QueueItemAttendanceRecord. Every resume refetches through
 * OrganizationsRunnable behind a cancellable wait dialog, and cancelling that dialog leaves the
 * screen. On success the list is redrawn, and an empty result shows a dialog whose OK returns
 * home. A failed fetch only hides the wait dialog.
 */
package com.dalrinex.base.attend

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.R
import com.dalrinex.base.attend.adapters.OrganizationsAdapter
import com.dalrinex.base.attend.queue.QueueItemAttendanceRecord
import com.dalrinex.base.attend.runnables.OrganizationsRunnable
import com.dalrinex.base.attend.stores.AttendOrgStore
import com.dalrinex.base.core.decorations.DividerItemDecoration
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.views.DialogBuilder
import com.dalrinex.base.core.views.DialogTitle

class AttendanceSelectFragment: BaseFragment(), LoaderListener, OrganizationsAdapter.OrganizationsListener,
        DialogInterface.OnCancelListener {

    private var adapter: OrganizationsAdapter?= null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_attend_select, container, false)

        adapter = OrganizationsAdapter(this)

        view.findViewById<RecyclerView>(R.id.rvOrganizations).apply {
            setAdapter(this@AttendanceSelectFragment.adapter)
            setLayoutManager(LinearLayoutManager(activity))
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(DividerItemDecoration(activity, 1))
        }

        return view
    }

    /**
     * Runs on every resume, so coming back to this screen logs the view again and fetches the list
     * again.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logScreenView("Attendance: Select")
        setTitleAndHome(R.string.attendance, true)
        // This fragment is the cancel listener, so dismissing the wait dialog pops the screen
        // instead of just hiding the dialog.
        waitShow("Fetching Organizations...", this)
        OrganizationsRunnable().execute(this)
    }

    override fun onCancel(dialog: DialogInterface) {
        popFragment()
    }

    /**
     * Only the wait dialog is hidden; the adapter is not notified and no message is shown.
     */
    override fun onLoaderFailed(request: LoaderRunnable) {
        waitHide()
    }

    override fun onLoaderSuccess(request: LoaderRunnable) {
        waitHide()
        adapter?.notifyDataSetChanged()
        // The adapter is refreshed before this check, so an empty list is drawn behind the dialog;
        // its OK goes to the home screen instead of only closing this one.
        if(AttendOrgStore.getOrganizationsCount() == 0) {
            DialogBuilder(activity).apply {
                setCustomTitle(DialogTitle(activity, R.string.no_organizations_found))
                setMessage(R.string.you_are_not_leader)
                setPositiveButton("OK", object: DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, which: Int) {
                        popToHome()
                    }
                })
            }.show()
        }
    }

    override fun onOrganizationClick(index: Int) {
        processActionQueue(QueueItemAttendanceRecord(index))
    }


}
