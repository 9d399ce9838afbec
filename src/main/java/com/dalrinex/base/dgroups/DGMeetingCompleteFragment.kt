/*
 * Shows one meeting's attendance, lets the user mark members absent or drop non-leader members,
 * and then either saves attendance and goes back or saves it and completes the meeting. The
 * meeting ID and the mode come from the fragment arguments. The attendance is held in DGStore:
 * onCreate clears it, onResume reloads it, and the click handlers read and change members there by
 * index. Completing runs as a chain: a confirmation dialog, then AttendanceSaveLoader, then
 * GroupMeetingCompleteRunnable, whose result comes back through this fragment's LoaderListener
 * methods.
 */
package com.dalrinex.base.dgroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.R
import com.dalrinex.base.core.decorations.DividerItemDecoration
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.BundleHelper
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.views.DialogBuilder
import com.dalrinex.base.core.views.DialogTitle
import com.dalrinex.base.dgroups.adapters.AttendanceAdapter
import com.dalrinex.base.dgroups.loaders.AttendanceLoader
import com.dalrinex.base.dgroups.loaders.AttendanceSaveLoader
import com.dalrinex.base.dgroups.loaders.GroupMemberDropLoader
import com.dalrinex.base.dgroups.objects.GroupMember
import com.dalrinex.base.dgroups.runnables.GroupMeetingCompleteRunnable
import com.dalrinex.base.dgroups.stores.DGStore

class DGMeetingCompleteFragment : BaseFragment(), AttendanceAdapter.Listener, View.OnClickListener, LoaderListener {

    /**
     * Built with this fragment as its listener, so row taps and long presses arrive in
     * onMemberClick and onMemberLongClick.
     */
    private var adapter: AttendanceAdapter = AttendanceAdapter(this)
    /**
     * -1 means no meeting ID was passed, and onResume then skips loading.
     */
    private var meetingID: Int = -1
    /**
     * When true, only the Complete button is shown; when false, only the Save button is shown.
     */
    private var completeMeeting: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        meetingID = BundleHelper.getInt(arguments, "DGroupsGroupMeetingID", meetingID)
        completeMeeting = BundleHelper.getBoolean(arguments, "DGroupsMeetingComplete", completeMeeting)
        // The attendance area is emptied here, and the list is filled again by the load in
        // onResume.
        DGStore.clear(DGStore.Area.MEETING_ATTENDANCE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_dgroups_meeting_complete, container, false)
        val layoutManager = LinearLayoutManager(activity)
        val rv: RecyclerView = view.findViewById(R.id.rvRecyclerView)
        rv.addItemDecoration(DividerItemDecoration(activity, LinearLayoutManager.VERTICAL))
        rv.itemAnimator = DefaultItemAnimator()
        rv.layoutManager = layoutManager
        rv.adapter = adapter

        // button show / hide based on whether this is meeting complete or just attendance
        val saveAttendance:Button = view.findViewById(R.id.bSaveAttendance)
        saveAttendance.setOnClickListener(this)
        val completeMeeting:Button = view.findViewById(R.id.bCompleteMeeting)
        completeMeeting.setOnClickListener(this)
        // The local Button named completeMeeting shadows this field, so the flag must be read
        // through this.
        if(this.completeMeeting) {
            saveAttendance.visibility = View.GONE
            completeMeeting .visibility = View.VISIBLE
        } else {
            saveAttendance.visibility = View.VISIBLE
            completeMeeting .visibility = View.GONE
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        baseActivity?.setTitleAndHome(R.string.mark_absentees, true)
        // go get latest attendance
        if(meetingID > -1)
            updateDisplay()
    }

    /* button clicks */
    override fun onClick(v: View?) {
        // A null view gives a null id, which matches neither branch, so nothing happens.
        when (v?.id) {
            R.id.bCompleteMeeting -> saveAttendance(true)
            R.id.bSaveAttendance -> saveAttendance(false)
        }
    }

    /* adapter listener */

    // toggle attendance
    override fun onMemberClick(index: Int) {
        val groupMember = DGStore.getAttendanceAtIndex(index)
        // Changes the member held in DGStore, which is where getAttendanceAbsentees later reads
        // from; notifyDataSetChanged then redraws every row.
        groupMember.toggleAbsent()
        adapter.notifyDataSetChanged()
    }

    // drop member but only if not leader
    override fun onMemberLongClick(index: Int) {
        val groupMember = DGStore.getAttendanceAtIndex(index)
        // Leaders get no menu at all, so they can never be dropped from here.
        if(!groupMember.isLeader) {
            val options = arrayOf<CharSequence>(getString(R.string.dgroups_meeting_drop_member))

            val dialog = DialogBuilder(activity)
            val title: DialogTitle = DialogTitle(activity, groupMember.name)
            dialog.setCustomTitle(title);
            // This index is the position in options and shadows the row index; the only entry is
            // 0.
            dialog.setItems(options) { dialog, index ->
                when (index) {
                    0 -> dropMemberDialog(groupMember)

                }
            }
            dialog.show()
        }
    }

    /* asks user to confirm member removal from this meeting */
    private fun dropMemberDialog(member: GroupMember) {
        // context!! throws if the fragment is no longer attached when this runs.
        val alertDialog = AlertDialog.Builder(context!!)
        alertDialog.setMessage(getString(R.string.dgroups_meeting_drop_member) + " " + member.name + "?")
        alertDialog.setPositiveButton(R.string.yes) { dialog, which ->
            dropMember(member)
        }
        alertDialog.setNegativeButton(R.string.no, null)
        alertDialog.show()
    }

    /* fires drop of member through loader */
    private fun dropMember(member: GroupMember) {
        waitShow("Dropping " + member.name + "...")
        // By their bodies, the callbacks hide the wait indicator, reload the attendance on success
        // so the dropped member disappears, and show a warning on failure.
        GroupMemberDropLoader(meetingID, member.groupID, member.personID)
                .execute({ _, _ -> waitHide() },
                        { _, _ -> updateDisplay() },
                        { _, _ -> SnackBarHelper.showWarning(view, "Drop member failed", true)})
    }

    /*
        complete flag asks for confirmation and completes the meeting after saving attendance
    */
    private fun saveAttendance(complete:Boolean) {
        // Only the Complete button passes true; the Save button skips the confirmation.
        if(complete) {
            val alertDialog = AlertDialog.Builder(context!!)
            alertDialog.setMessage(getString(R.string.complete_this_meeting))
            alertDialog.setPositiveButton(R.string.yes) { dialog, which ->
                checkAttendanceAndComplete()
            }
            alertDialog.setNegativeButton(R.string.no, null)
            alertDialog.show()
        } else {
            saveAttendanceOnly()
        }
    }

    /* save attendance and then complete the meeting
         the absentees list is always sent, even when empty, so earlier absentees are replaced */
    private fun checkAttendanceAndComplete() {
        // The meeting is completed only from the save's success callback, so if the save fails the
        // meeting stays open.
        val list = DGStore.getAttendanceAbsentees()
        // Like saveAttendanceOnly, the list is always sent, even when empty.
        waitShow("Recording attendance...")
        AttendanceSaveLoader(meetingID, list)
                .execute({ _, _ -> waitHide() },
                        { _, _ -> completeMeeting() },
                        { _, _ -> SnackBarHelper.showWarning(view, "Attendance failed", true) })
    }

    /* saves attendance and goes back on success */
    private fun saveAttendanceOnly() {
        waitShow("Recording attendance...")
        // If the save fails, the fragment stays open so the user can try again.
        val list = DGStore.getAttendanceAbsentees()
        AttendanceSaveLoader(meetingID, list)
                .execute({ _, _ -> waitHide() },
                        { _, _ -> baseActivity?.popFragment() },
                        { _, _ -> SnackBarHelper.showWarning(view, "Attendance failed", true) })
    }

    /* fires complete meeting loader */
    private fun completeMeeting() {
        // This fragment is the listener, so the result arrives in onLoaderSuccess or
        // onLoaderFailed and not in lambdas.
        val loader = GroupMeetingCompleteRunnable(meetingID)
        loader.execute(this);
    }

    private fun updateDisplay() {
        waitShow("Fetching attendance...")
        // No failure callback is given, so a failed fetch only hides the wait indicator and keeps
        // whatever list is showing.
        AttendanceLoader(meetingID)
                .execute({ _, _ -> waitHide() },
                        { _, _ -> adapter.notifyDataSetChanged() })
    }

    /* meeting complete success OR failure */

    override fun onLoaderSuccess(request: LoaderRunnable) {
        // The groups area is expired before returning to the landing fragment, which is found by
        // its simple class name.
        DGStore.expire(DGStore.Area.GROUPS)
        baseActivity?.popToFragment(DGLandingFragment::class.java.simpleName)
    }

    override fun onLoaderFailed(request: LoaderRunnable) {
        // Attendance was already saved by this point, so only the completion step failed, and the
        // user stays on this screen.
        SnackBarHelper.showWarning(view, "Meeting complete failed", true)
    }
}
