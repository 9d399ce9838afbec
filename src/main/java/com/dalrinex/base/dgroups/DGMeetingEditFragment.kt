/*
 * Lets the user change one discussion-group meeting's date, time and location, and save the
 * change. The group and meeting indices come from the fragment arguments. Each resume copies that
 * meeting from DGStore into the pending date/time fields and the views. The date and time pickers
 * change those fields and refresh the button labels. Save sends them through
 * GroupMeetingUpdateRunnable with this fragment as listener, and a successful update expires the
 * cached groups and pops the fragment.
 */
package com.dalrinex.base.dgroups

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker

import com.dalrinex.base.R
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.DateTimeHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.dgroups.runnables.GroupMeetingUpdateRunnable
import com.dalrinex.base.dgroups.stores.DGStore

import java.util.GregorianCalendar

class DGMeetingEditFragment : BaseFragment(), LoaderListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private var etMeetingLocation: EditText? = null
    private var bMeetingDate: Button? = null
    private var bMeetingTime: Button? = null

    private var tvSessionName: TextView? = null
    private var tvCourseName: TextView? = null
    private var tvGroupName: TextView? = null

    /**
     * -1 means no index was passed, and onResume then skips loading the meeting.
     */
    private var groupIndex = -1
    private var meetingIndex = -1

    /**
     * Pending date and time shown and saved by this screen, with the month zero-based as Calendar
     * and DatePickerDialog expect; each stays -1 until updateDisplay fills it from the stored
     * meeting.
     */
    private var newMonth = -1
    private var newDay = -1
    private var newYear = -1
    private var newHour = -1
    private var newMinute = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // With no arguments, or no value under the key, the default -1 is kept.
        groupIndex = arguments?.getInt("DGroupsGroupIndex", groupIndex) ?: groupIndex
        meetingIndex = arguments?.getInt("DGroupsMeetingIndex", meetingIndex) ?: meetingIndex
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        val v = inflater.inflate(R.layout.fragment_dgroups_meeting, container, false)

        etMeetingLocation = v.findViewById(R.id.etMeetingLocation)

        bMeetingDate = v.findViewById(R.id.bMeetingDate)
        bMeetingDate?.setOnClickListener {
            // The dialog opens on the pending values, so it starts at the stored date until the
            // user picks another.
            DatePickerDialog(context!!, this@DGMeetingEditFragment, newYear, newMonth, newDay).show()
        }

        bMeetingTime = v.findViewById(R.id.bMeetingTime)
        bMeetingTime?.setOnClickListener {
            // The false argument makes the dialog use a 12-hour clock.
            TimePickerDialog(context!!, this@DGMeetingEditFragment, newHour, newMinute, false).show()
        }

        tvSessionName = v.findViewById(R.id.tvSessionName)
        tvCourseName = v.findViewById(R.id.tvCourseName)
        tvGroupName = v.findViewById(R.id.tvGroupName)

        return v
    }

    override fun onResume() {
        super.onResume()
        baseActivity?.setTitleAndHome(R.string.edit_meeting, true)

        // Every resume reloads from the store, so picker choices that were not saved are replaced
        // by the stored meeting.
        if (groupIndex > -1 && meetingIndex > -1)
            this.updateDisplay()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.dgroups_meeting_edit, menu)
    }

    /**
     * The month arrives zero-based and is stored unchanged, as updateDateTime and the save step
     * expect.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        newYear = year
        newMonth = month
        newDay = day
        this.updateDateTime()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        when (item.itemId) {

            R.id.action_save -> {
                baseActivity?.keyboardHide(view)
                waitShow(R.string.updating_meeting)

                // The same indices as updateDisplay are used, but only the meeting id is taken
                // from the store; date, time and location come from the pending fields and the
                // edit text.
                val group = DGStore.getGroupAtIndex(groupIndex)
                val meeting = group.getMeetingAtIndex(meetingIndex)

                // Get the selected date
                val selDate = GregorianCalendar(newYear, newMonth, newDay, newHour, newMinute)

                // Save the new event date/time and location
                GroupMeetingUpdateRunnable(meeting.id, DateTimeHelper.getDatabase(selDate.time), etMeetingLocation?.text.toString())
                        .execute(this)

                // The menu item is consumed here; the result of the update comes back later
                // through onLoaderSuccess or onLoaderFailed.
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }

    }

    /**
     * The hour is 0–23 as delivered by TimePickerDialog, matching the hour-of-day argument
     * GregorianCalendar takes.
     */
    override fun onTimeSet(view: TimePicker, hour: Int, minute: Int) {
        newHour = hour
        newMinute = minute
        this.updateDateTime()
    }

    private fun updateDateTime() {
        // The zero-based month passes straight through: newMonth 2 gives the third month of the
        // year.
        val selDate = GregorianCalendar(newYear, newMonth, newDay, newHour, newMinute)

        bMeetingDate?.text = DateTimeHelper.getLongDate(selDate.time)
        bMeetingTime?.text = DateTimeHelper.getShortTime(selDate.time)
    }

    /**
     * The store's month is one-based, so it is reduced by one; meeting.month 3 becomes newMonth 2.
     */
    private fun updateDisplay() {

        val group = DGStore.getGroupAtIndex(groupIndex)
        val meeting = group.getMeetingAtIndex(meetingIndex)

        // Set the initial date/time
        newMonth = meeting.month - 1
        newDay = meeting.day
        newYear = meeting.year
        newHour = meeting.hour
        newMinute = meeting.minute

        etMeetingLocation?.setText(meeting.location)

        tvSessionName?.text = meeting.session.title
        tvCourseName?.text = meeting.course
        tvGroupName?.text = group.name

        this.updateDateTime()
    }

    /**
     * Only GroupMeetingUpdateRunnable gets follow-up work; any other request just hides the wait
     * indicator.
     */
    override fun onLoaderSuccess(request: LoaderRunnable)
    {
        waitHide()

        // Expire the groups so the data refreshes when the parent opens
        when (request) {

            is GroupMeetingUpdateRunnable -> {
                DGStore.expire(DGStore.Area.GROUPS)
                // Action is done so remove the view from the stack
                baseActivity?.popFragment()
            }

        }
    }

    /**
     * On failure only the wait indicator goes away, and the entered values stay on screen so
     * saving can be tried again.
     */
    override fun onLoaderFailed(request: LoaderRunnable) {
        waitHide()
    }
}
