/*
 * Keeps the profile involvement screens in step with shared lists in ProfileStore and
 * AttendRollStore: it flips selection and privacy flags, builds two dialogs and filters the
 * attendee roll. The privacy dialog binds a caller-supplied RecyclerView adapter and keeps the
 * Personal/Org buttons, the override switch, the list's visibility and the store's override flags
 * in agreement. Its Save button sends the patch through InvolvementCalls, using the fragment as
 * the ApiListener. The options dialog lists a localized label for each check an involvement
 * passes. It then maps the tapped label back to an item queued on BaseActivity.
 */
package com.dalrinex.base.profile.util

import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalrinex.base.R
import com.dalrinex.base.attend.objects.OrganizationMember
import com.dalrinex.base.attend.stores.AttendRollStore
import com.dalrinex.base.core.Common
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.decorations.StickyHeaderDecoration
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.custom.queue.QueueItemCustomURL
import com.dalrinex.base.profile.ProfileInvolvementDirectoryFragment
import com.dalrinex.base.profile.adapters.ProfileInvolvementPrivacyAdapter
import com.dalrinex.base.profile.objects.ProfileInvolvement
import com.dalrinex.base.profile.objects.ProfileInvolvementPrivacy
import com.dalrinex.base.profile.queue.QueueItemProfileInvolvementDirectory
import com.dalrinex.base.profile.stores.ProfileStore
import com.dalrinex.base.core.apiv2.util.ApiListener
import com.dalrinex.base.profile.api.InvolvementCalls

import java.util.Locale

/**
 * Holds only constants and link prefixes. Every method reads or writes the shared store lists, or
 * builds views from the arguments it is given.
 */
class InvolvementUtil {

    /**
     * These match ProfileInvolvementPrivacy.privacyPageType values. The two override setters below
     * use them to pick which privacy items they touch.
     */
    val TYPE_PERSON_DEFAULT = "PersonDefault"
    val TYPE_INVOLVEMENT = "PersonInvolvementPrivacySetting"

    /**
     * The involvement id is appended to these prefixes. For example, id 42 gives
     * "/ClassroomDashboard/Today/42".
     */
    val classroomdblink ="/ClassroomDashboard/Today/"
    val ticketinglink ="/mytickets/"
    /**
     * The value is 0, and only this class can set it. Nothing shown here assigns it, so
     * isSpecialLinkOptionAvailable compares against 0.
     */
    var REGTYPE_NONE = 0
        private set


    /**
     * Every item whose id matches gets the value, so duplicate ids are all updated. An id with no
     * match leaves the list unchanged.
     */
    fun updateSelected(id: Int, selection: Boolean) {
        for(item in ProfileStore.involvementItemList){
            if (id == item.id) {
                item.selected = selection
            }
        }
    }


    fun resetSelected() {
        for(item in ProfileStore.involvementItemList){
           item.selected = false
        }
    }

    /**
     * Flips settingValue only where both settingId and page type match. The same settingId under
     * the other page type is left alone. A matching item with a null settingValue throws at the !!
     * check.
     */
    fun updatePrivacySelectedOptionToggle(id: Int, PrivacyType: String) {
        for(item in ProfileStore.involvementPrivacyItemList){
            if (id == item.settingId && PrivacyType == item.privacyPageType) {
                if( item.settingValue!!){
                    item.settingValue = false
                }
                else{
                    item.settingValue = true
                }
            }
        }
    }

    /**
     * Writes the override flag on every TYPE_INVOLVEMENT item and leaves PersonDefault items
     * unchanged. The switch row in the privacy dialog calls this one in Org mode.
     */
    fun updateInvolvementPrivacySettingOverridden(value:Boolean){
            for(item in ProfileStore.involvementPrivacyItemList){
            if (TYPE_INVOLVEMENT == item.privacyPageType) {
                item.isPersonInvolvementOverridden = value
            }
        }
    }

    /**
     * Mirror of the method above for PersonDefault items. The switch row calls it in Personal
     * mode.
     */
    fun updateInvolvementPersonDefaultSettingOverridden(value:Boolean){
        for(item in ProfileStore.involvementPrivacyItemList){
            if (TYPE_PERSON_DEFAULT == item.privacyPageType) {
                item.isPersonInvolvementOverridden = value
            }
        }
    }


    /**
     * Clears settingValue on every privacy item, whatever its page type.
     */
    fun resetPrivacySelected() {
        for(item in ProfileStore.involvementPrivacyItemList){
                item.settingValue = false
        }
    }

    /**
     * The adapter's personal flag decides the starting mode. Each mode draws its switch state from
     * a different ProfileStore override query, so the same dialog serves both the personal
     * defaults and the per-involvement settings.
     */
    fun getInvolvementPrivacyOptionsDialog(
        baseActivity: ProfileInvolvementDirectoryFragment,
        context: Context?,
        adapter: ProfileInvolvementPrivacyAdapter
    ) {
        val mInflater = LayoutInflater.from(context)
        val view: View = mInflater.inflate(R.layout.dialog_profile_involvement_privacy_options, null)
        val button1:Button = view.findViewById(R.id.PrivacyButtonPersonal)
        val button2:Button = view.findViewById(R.id.PrivacyButtonOrg)
        val linearLayout : RelativeLayout = view.findViewById(R.id.rlInvolvementPrivacyOverrideLayout)


        val swPrivacyOverride:Switch = view.findViewById(R.id.swInvolvementPrivacyOverride)
        val tvPrivacyOverride:TextView = view.findViewById(R.id.tvInvolvementPrivacyOverride)

        val privacyrv:RecyclerView = view.findViewById(R.id.privacyoptions)
        privacyrv.adapter = adapter
        privacyrv.layoutManager = LinearLayoutManager(context)
        privacyrv.itemAnimator = DefaultItemAnimator()
        val headersDecor = StickyHeaderDecoration()
        privacyrv.addItemDecoration(headersDecor)

        // Personal mode highlights button1 and reads the person-default override flag. Org mode
        // highlights button2 and reads the involvement override flag. The two click handlers below
        // repeat these same steps.
        if(adapter.personal) {
            button1.setBackgroundResource(R.drawable.button_blue_border)
            button2.setBackgroundResource(R.drawable.button_blank)
            updatePrivacyOverrideOptions(swPrivacyOverride,privacyrv,ProfileStore.isInvolvementPersonDefaultSettingOverriden())
            tvPrivacyOverride.text = context?.getText(R.string.profile_involvement_person_set_my_global)
        }
        else {
            button1.setBackgroundResource(R.drawable.button_blank)
            button2.setBackgroundResource(R.drawable.button_blue_border)
            updatePrivacyOverrideOptions(swPrivacyOverride,privacyrv,ProfileStore.isInvolvementPrivacySettingOverriden())
            tvPrivacyOverride.text = context?.getText(R.string.profile_involvement_person_settings_override)
        }

        // A null context throws here, after the layout has already been inflated.
        val builder = AlertDialog.Builder(context!!)
        builder.setView(view)

        // buttons listener
       builder.setPositiveButton(R.string.save) { dialog, _ ->
                Log.d("IU", "Save is clicked!")
                // The fragment must implement ApiListener, or this cast throws ClassCastException.
                // Save only sends the patch. The override flags were already written into
                // ProfileStore by the switch row handler, so Cancel just closes the dialog and
                // does not undo them.
                InvolvementCalls(baseActivity as ApiListener).patchMobileInvolvementPrivacyOptions()
                dialog.cancel()
        }
        builder.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.cancel() }

        // The listeners are attached after show(). They still apply because they bind to the same
        // view instances that the dialog displays.
        builder.show()


        // Switches the adapter to personal mode and redraws the rows. It then resets the switch
        // and the list visibility from the person-default override flag.
        button1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Log.d("IU", "Personal is clicked!")
                adapter.personal = true
                adapter?.notifyDataSetChanged()
                button1.setBackgroundResource(R.drawable.button_blue_border)
                button2.setBackgroundResource(R.drawable.button_blank)
                updatePrivacyOverrideOptions(swPrivacyOverride,privacyrv,ProfileStore.isInvolvementPersonDefaultSettingOverriden())
                tvPrivacyOverride.text = context?.getText(R.string.profile_involvement_person_set_my_global)

            }
        })

        // Switches the adapter to org mode and redraws the rows. It then resets the switch and the
        // list visibility from the involvement override flag.
        button2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                adapter.personal = false
                adapter?.notifyDataSetChanged()

                button1.setBackgroundResource(R.drawable.button_blank)
                button2.setBackgroundResource(R.drawable.button_blue_border)
                updatePrivacyOverrideOptions(swPrivacyOverride,privacyrv,ProfileStore.isInvolvementPrivacySettingOverriden())
                tvPrivacyOverride.text = context?.getText(R.string.profile_involvement_person_settings_override)
            }
        })

        // A tap anywhere on the row flips the switch. It also shows or hides the list and writes
        // the new value only for the current mode. For example, in Personal mode a checked switch
        // becomes unchecked, the list is hidden and PersonDefault items get false.
        linearLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(swPrivacyOverride.isChecked) {
                    swPrivacyOverride.isChecked = false
                    privacyrv.visibility = View.GONE
                   if(adapter.personal) {
                       updateInvolvementPersonDefaultSettingOverridden(false)
                   }
                    else{
                       updateInvolvementPrivacySettingOverridden(false)
                   }
                }
                else{
                    swPrivacyOverride.isChecked = true
                    privacyrv.visibility = View.VISIBLE
                    if(adapter.personal) {
                        updateInvolvementPersonDefaultSettingOverridden(true)
                    }
                    else{
                        updateInvolvementPrivacySettingOverridden(true)
                    }
                }
            }
        })


    }


    /**
     * Checked means the list is shown and unchecked means it is gone. This keeps the list visible
     * only while an override is on.
     */
    private fun updatePrivacyOverrideOptions(swPrivacyOverride:Switch, privacyrv:RecyclerView, valueToggle:Boolean){
        if(valueToggle) {
             swPrivacyOverride.isChecked = true
             privacyrv.visibility = View.VISIBLE
        } else {
            swPrivacyOverride.isChecked = false
            privacyrv.visibility = View.GONE
        }
    }


    /**
     * Shows the generic server error as a red snackbar on the given view.
     */
    fun getServerErrorMessage(mainView: View?) {
        val message = mainView?.context?.getString(R.string.general_server_error)
        SnackBarHelper.showNotificationWithColorAndDrawable(mainView,"$message",false, Common.colorRed,R.drawable.ic_outline_cancel_stop_x_white_24)
    }

    /**
     * These registration type codes are compared against registrationType in
     * isSpecialLinkOptionAvailable. Only REGTYPE_TICKETING leads to an option.
     */
    val REGTYPE_JOIN_ORGANIZATION = 1
    val REGTYPE_CREATE_ACCOUNT = 5
    val REGTYPE_CHOOSE_VOLUNTEER_TIMES = 6
    val REGTYPE_USER_SELECTS = 10
    val REGTYPE_COMPUTE_ORG_BY_AGE = 11
    val REGTYPE_MANAGE_SUBSCRIPTIONS = 15
    val REGTYPE_SPECIAL_JAVASCRIPT = 16
    val REGTYPE_RECORD_FAMILY_ATTENDANCE = 18
    val REGTYPE_REGISTER_LINK_MASTER = 20
    val REGTYPE_TICKETING = 21
    val REGTYPE_VOLUNTEER_SCHEDULER = 22

    /**
     * When no check passes, only a snackbar is shown. Otherwise the labels are added in a fixed
     * order: directory, classroom dashboard, ticketing, then cancel, always last. For example, a
     * leader with checkin, no directory and type 21 gets classroom, ticketing and cancel.
     */
    fun getInvolvementOptionsDialog(baseActivity: BaseActivity?, context: Context?, mainView: View?, profileInvolvement: ProfileInvolvement) {
        if(isOptionsAvailable(profileInvolvement)) {
            val mInflater = LayoutInflater.from(context)
            val view: View = mInflater.inflate(R.layout.dialog_involvement_options, null)
            // A null context throws here, and also in the else branch below.
            val directory_text = context!!.getString(R.string.profile_involvement_privacy_directory)
            val classroomdb_text = context.getString(R.string.profile_involvement_classroom_dashboard)
            val ticketing_test = context.getString(R.string.profile_involvement_ticketing)
            val cancel_text = context.getString(R.string.cancel)
            var linearLayout: LinearLayout = view.findViewById(R.id.llOptions)
            val title = view.findViewById<TextView>(R.id.tvTitle)
            val list = ListView(context)

            // The capacity of 4 is the most entries the list can hold: three options plus cancel.
            var optionsAvailable: ArrayList<String> = ArrayList(4)

            if (isDirectoryAvailable(profileInvolvement)) {
                optionsAvailable.add(directory_text)
            }
            if (isClassroomDashboardAvailable(profileInvolvement)) {
                optionsAvailable.add(classroomdb_text)
            }
            if (isSpecialLinkOptionAvailable(profileInvolvement)) {
                optionsAvailable.add(ticketing_test)
            }

            optionsAvailable.add(cancel_text)

            // adapter
            val listAdapter: ListAdapter = ArrayAdapter(context, R.layout.view_profile_involvement_options_item, optionsAvailable)
            list.setAdapter(listAdapter)
            list.setDivider(null)

            // adding the options list to the view
            linearLayout.addView(list)
            title.text = context.getString(R.string.profile_involvement_options)
            val dialog = AlertDialog.Builder(context).create()
            dialog.setView(view)
            // The adapter is backed by optionsAvailable, so index points straight at the tapped
            // label string, which is what gets passed on.
            list.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                override fun onItemClick(adapterView: AdapterView<*>?, v: View?, index: Int, resId: Long) {
                    optionDialogActions(baseActivity, context, dialog, profileInvolvement, optionsAvailable.get(index))
                }
            })

            // Setting dialog cancel listener
            dialog.setOnCancelListener(object : DialogInterface.OnCancelListener {
                // Cancelling through back or an outside tap runs no extra work.
                override fun onCancel(dialogInterface: DialogInterface) {}
            })
            dialog.show()
        }
        else {
            val message = context!!.getString(R.string.profile_involvement_privacy_no_options_avail)
            SnackBarHelper.showNotification(mainView, message, true)
        }

    }

    /**
     * Works out the action by comparing the label text against freshly loaded strings. If two
     * labels had the same text, the first branch would win. A null baseActivity queues nothing.
     * Every path ends at the dismiss at the bottom.
     */
    private fun optionDialogActions(baseActivity: BaseActivity?, context: Context?, builder: AlertDialog, profileInvolvement: ProfileInvolvement, option:String){
        val directory_text = context!!.getString(R.string.profile_involvement_privacy_directory)
        val classroomdb_text =
            context.getString(R.string.profile_involvement_classroom_dashboard)
        val ticketing_test = context.getString(R.string.profile_involvement_ticketing)
        val cancel_text = context.getString(R.string.cancel)

        if ( option == directory_text) {
            if (baseActivity != null) {
                val queueItemProfileInvolvementDirectory = QueueItemProfileInvolvementDirectory(
                    profileInvolvement.id, profileInvolvement.enrolledDate, profileInvolvement.name
                )
                baseActivity.processActionQueue(queueItemProfileInvolvementDirectory)
            }
        }
        else if(option == classroomdb_text) {
            if (baseActivity != null) {
                // For example, id 42 gives "/ClassroomDashboard/Today/42", which opens under the
                // classroom dashboard label.
                val link = classroomdblink+profileInvolvement.id
                val queueItemProfileInvolvementDirectory = QueueItemCustomURL(classroomdb_text, link,true)
                baseActivity.processActionQueue(queueItemProfileInvolvementDirectory)
            }
        }
        else if(option == ticketing_test) {
            if (baseActivity != null) {
                // The ticketing link is built the same way from "/mytickets/" plus the id.
                val link = ticketinglink+profileInvolvement.id
                val queueItemProfileInvolvementDirectory = QueueItemCustomURL(ticketing_test, link,true)
                baseActivity.processActionQueue(queueItemProfileInvolvementDirectory)
            }
        }
        else if(option == cancel_text) {
            builder.dismiss()
        }

        builder.dismiss()
    }


    private fun isDirectoryAvailable(profileInvolvement: ProfileInvolvement):Boolean{
        // Needs a non-null involvementOptions whose directory value is true. If directory itself
        // is null, the !! check throws.
        if(profileInvolvement.involvementOptions != null && profileInvolvement.involvementOptions?.directory!!) {
            return true
        }
        return false

    }

    /**
     * Both isLeader and checkin must be non-null and true. A null value counts as false.
     */
    private fun isClassroomDashboardAvailable(profileInvolvement: ProfileInvolvement):Boolean{
        if(profileInvolvement.isLeader!= null && profileInvolvement.isLeader!! &&
                profileInvolvement.checkin != null && profileInvolvement.checkin!!) {
            return true
        }
        return false
    }

    /**
     * Only REGTYPE_TICKETING (21) returns true. Every listed code, and any code not listed,
     * returns false.
     */
    private fun isSpecialLinkOptionAvailable(profileInvolvement: ProfileInvolvement): Boolean {
        if (profileInvolvement.registrationType == REGTYPE_NONE) {
            return false
        } else if (profileInvolvement.registrationType == REGTYPE_JOIN_ORGANIZATION) {
            return false
        } else if (profileInvolvement.registrationType == REGTYPE_CREATE_ACCOUNT) {
            return false
        } else if (profileInvolvement.registrationType == REGTYPE_CHOOSE_VOLUNTEER_TIMES) {
            return false
        } else if (profileInvolvement.registrationType == REGTYPE_USER_SELECTS) {
            return false
        } else if (profileInvolvement.registrationType == REGTYPE_COMPUTE_ORG_BY_AGE) {
            return false
        } else if (profileInvolvement.registrationType == REGTYPE_MANAGE_SUBSCRIPTIONS) {
            return false
        } else if (profileInvolvement.registrationType == REGTYPE_SPECIAL_JAVASCRIPT) {
            return false
        } else if (profileInvolvement.registrationType == REGTYPE_RECORD_FAMILY_ATTENDANCE) {
            return false
        } else if (profileInvolvement.registrationType == REGTYPE_REGISTER_LINK_MASTER) {
            return false
        } else if (profileInvolvement.registrationType == REGTYPE_VOLUNTEER_SCHEDULER) {
            return false
        }else if (profileInvolvement.registrationType == REGTYPE_TICKETING) {
            return true
        }
        return false
    }

    /**
     * Uses the same three checks as the list builder. A true result therefore guarantees at least
     * one option besides cancel.
     */
    fun isOptionsAvailable(profileInvolvement: ProfileInvolvement):Boolean{
        if(isDirectoryAvailable(profileInvolvement) ||
                isClassroomDashboardAvailable(profileInvolvement) ||
                isSpecialLinkOptionAvailable(profileInvolvement)){
            return true
        }
        return false
    }

    /**
     * Matches substrings case-insensitively on fullName using the default locale, after trimming
     * the filter. For example, "  ann " matches "Joanne Smith". An empty or blank filter matches
     * every attendee. The result goes to ProfileStore.updateInvolvementDirectoryFiltered as a new
     * list.
     */
    fun filterAttendees(filterText: String ) {
        var filterList:ArrayList<OrganizationMember> = ArrayList()
        val searchFilter = filterText.lowercase(Locale.getDefault()).trim()
        for(member in AttendRollStore.rollList.attendees) {
            if(member.fullName.lowercase(Locale.getDefault()).contains(searchFilter)) {
                filterList.add(member)
            }
        }
        ProfileStore.updateInvolvementDirectoryFiltered(filterList)
    }
}
