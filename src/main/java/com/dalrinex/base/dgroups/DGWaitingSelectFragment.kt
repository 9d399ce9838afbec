/*
 * Shows a group's waiting list and lets the user invite one person from it. onCreate resolves the
 * group from the arguments, onCreateView attaches a WaitingListAdapter that reads its rows from
 * DGStore, and each onResume starts a WaitingListRunnable. Tapping a row asks for confirmation and
 * then starts a GroupInviteRunnable. Both runnables report back to this fragment as their
 * listener, and the callbacks hide the wait indicator and branch on the runnable's type.
 */
package com.dalrinex.base.dgroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.R
import com.dalrinex.base.core.decorations.DividerItemDecoration
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.dgroups.adapters.WaitingListAdapter
import com.dalrinex.base.dgroups.objects.Group
import com.dalrinex.base.dgroups.runnables.GroupInviteRunnable
import com.dalrinex.base.dgroups.runnables.WaitingListRunnable
import com.dalrinex.base.dgroups.stores.DGStore

class DGWaitingSelectFragment : BaseFragment(), WaitingListAdapter.Listener, LoaderListener {

    private var groupID = 0
    private var group: Group = Group()
    private var adapter: WaitingListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // Passing groupID as the default keeps it at 0 when the key is missing.
            groupID = it.getInt("DGroupsGroupID", groupID)
        }

        // The group is looked up once here, and later requests use group.id rather than groupID.
        group = DGStore.getGroupForID(groupID)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_dgroups_waiting_select, container, false)

        adapter = WaitingListAdapter(this)
        val layoutManager = LinearLayoutManager(activity)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rvRecyclerView)
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                activity,
                1
            )
        )
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        return view
    }

    override fun onResume() {
        super.onResume()
        setTitleAndHome(R.string.waiting_list, true)

        // This runs on every resume, so coming back to this screen fetches the list again.
        waitShow(R.string.fetching_waiting_list)
        WaitingListRunnable(group.id).execute(this)
    }

    override fun onPersonClick(index: Int) {
        // index is the tapped row's adapter position, used directly as an index into DGStore's
        // waiting list.
        val person = DGStore.getWaitingAtIndex(index)
        val builder =
            context?.let { AlertDialog.Builder(it) } ?: throw NullPointerException()
        builder.setTitle(person.name)
        builder.setMessage(R.string.do_you_want_to_invite_this_person)
        builder.setNegativeButton(R.string.no, null)
        builder.setPositiveButton(R.string.yes) { _, _ ->
            waitShow(R.string.inviting)
            // this is passed as the loader listener, so the result arrives in onLoaderSuccess or
            // onLoaderFailed.
            GroupInviteRunnable(group.id, person.id).execute(this)
        }

        builder.show()
    }

    override fun onLoaderSuccess(request: LoaderRunnable) {
        waitHide()

        if (request is WaitingListRunnable) {
            // The fetched list lives in DGStore, so the rows only need to be redrawn here.
            adapter?.notifyDataSetChanged()
        } else if (request is GroupInviteRunnable) {
            // After an invite succeeds, the back stack is popped to the group details screen.
            getBaseActivity()?.popToFragment(DGGroupDetailsFragment::class.java.simpleName)
        }
    }

    override fun onLoaderFailed(request: LoaderRunnable) {
        waitHide()

        if (request is WaitingListRunnable) {
            SnackBarHelper.showWarning(view, R.string.waiting_list_failed)
        } else if (request is GroupInviteRunnable) {
            SnackBarHelper.showWarning(view, R.string.group_invite_failed)
        }
    }
}
