/*
 * Shows and edits the active person's preferred language and waiting-list membership, and offers a
 * support email link. Values are read from DGStore's active person and status bundle and shown in
 * two text rows and a switch. Every change is uploaded by a runnable executed with this fragment
 * as its listener, and onLoaderSuccess redraws the parts that runnable can change. onResume first
 * draws whatever the store holds, then loads the status bundle and person details when they are
 * missing or expired, and redraws both rows once either arrives.
 */
package com.dalrinex.base.dgroups

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import com.dalrinex.base.R
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.queue.QueueItemEmailTo
import com.dalrinex.base.core.views.DialogBuilder
import com.dalrinex.base.dgroups.runnables.GroupStatusRunnable
import com.dalrinex.base.dgroups.runnables.PersonDetailsRunnable
import com.dalrinex.base.dgroups.runnables.PersonLanguageUpdateRunnable
import com.dalrinex.base.dgroups.runnables.PersonWaitingListUpdateRunnable
import com.dalrinex.base.dgroups.stores.DGStore

class DGSettingsFragment : BaseFragment(), View.OnClickListener, LoaderListener {

    /* Views */
    private var swOnWaitingList = null as Switch?
    private var tvLanguageName  = null as TextView?
    private var tvWaitingListName = null as TextView?

    /**
     * Instantiate View
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_dgroups_settings, container, false)

        /* Handle Click */
        val language = view.findViewById<LinearLayout>(R.id.llLanguageHolder)
        language.setOnClickListener(this)

        val waitingList = view.findViewById<LinearLayout>(R.id.llWaitingListHolder)
        waitingList.setOnClickListener(this)

        val support = view.findViewById<LinearLayout>(R.id.llSupportHolder)
        support.setOnClickListener(this)

        /* Views */
        swOnWaitingList = view.findViewById(R.id.swOnWaitingList)
        tvLanguageName  = view.findViewById(R.id.tvLanguageName)
        tvWaitingListName = view.findViewById(R.id.tvWaitingListName)
        // A click listener rather than a checked-change listener, so only user taps upload a
        // change; setting isChecked in updateWaitingDisplay does not send anything.
        swOnWaitingList?.setOnClickListener(this)

        return view
    }


    /**
     * Send out updateDisplay call
     */
    override fun onResume() {
        super.onResume()
        setTitleAndHome(R.string.my_d_group_settings, true)
        // Drawn from the store right away, before any load below finishes.
        updateLanguageDisplay()
        updateWaitingDisplay()
        // Opened from a link before My D-Groups has loaded them, the screen loads the status and
        // the person itself, through the same runnables.
        if (DGStore.getStatusBundle().getGroupTypeCount() == 0)
            GroupStatusRunnable().execute(this)
        if (DGStore.expired(DGStore.Area.PERSON))
            PersonDetailsRunnable().execute(this)
    }


    /**
     * Handle Interactions
     */
    override fun onClick(v: View) {
        when(v.id) {

            R.id.swOnWaitingList -> {
                /* Ask for a waiting list first if none is set */
                val person = DGStore.getActivePerson()
                // A waitingListID of 0 means no list has been chosen yet. The dialog cannot be
                // cancelled, so a list must be picked before anything is sent. For example,
                // switching on and picking index 2 sends (1, id of group type 2).
                if (person.waitingListID == 0) {
                    val builder = DialogBuilder(activity)
                    builder.setCancelable(false)
                    builder.setTitle(R.string.select_waiting_list)
                    builder.setItems(DGStore.getStatusBundle().groupsAsItems, object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, index: Int) {
                            // Read when the item is picked, after the tap has already flipped the
                            // switch; a missing switch view throws here.
                            val onWaitingList = swOnWaitingList?.isChecked ?: throw NullPointerException()
                            val onWaitingListInt = if(onWaitingList) 1 else 0
                            val ID  = DGStore.getStatusBundle().getGroupTypeAtIndex(index).id
                            setWaitingListInfo(onWaitingListInt, ID)
                        }
                    })
                    builder.show()
                } else {
                    // The switch has already toggled, so this is the new state, paired with the
                    // person's current list.
                    val onWaitingList = swOnWaitingList?.isChecked ?: throw NullPointerException()
                    val onWaitingListInt = if(onWaitingList) 1 else 0
                    val activePerson = DGStore.getActivePerson()
                    setWaitingListInfo(onWaitingListInt, activePerson.waitingListID)
                }
            }

            R.id.llLanguageHolder -> {

                /* Create Selector for User */
                val builder = DialogBuilder(activity)
                builder.setTitle(R.string.select_preferred_language)
                val statusBundle = DGStore.getStatusBundle()
                builder.setItems(statusBundle.languagesAsItems, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, index: Int) {
                        // The dialog position maps to the same position in the status bundle's
                        // languages; the label is redrawn only after the upload succeeds.
                        val ID = DGStore.getStatusBundle().getLanguageAtIndex(index).id
                        PersonLanguageUpdateRunnable(ID).execute(this@DGSettingsFragment)
                    }
                })
                builder.show()
            }


            R.id.llWaitingListHolder -> {

                val builder = DialogBuilder(activity)
                builder.setTitle(R.string.select_waiting_list)
                val statusBundle = DGStore.getStatusBundle()
                builder.setItems(statusBundle.groupsAsItems, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, index: Int) {
                        // Keeps the current on/off flag as stored and changes only which list it
                        // applies to.
                        val onWaitingList = DGStore.getActivePerson().onWaitingList
                        val ID  = DGStore.getStatusBundle().getGroupTypeAtIndex(index).id
                        setWaitingListInfo(onWaitingList, ID)
                    }
                })
                builder.show()
            }

            R.id.llSupportHolder -> {
                val activity = this.baseActivity
                if (activity != null) {
                    activity.processActionQueue(QueueItemEmailTo(getString(R.string.dgroups_support_email)))
                }
            }
        }
    }

    /* Upload Waiting List Info */
    private fun setWaitingListInfo(onWaitingList: Int, waitingListID: Int) {
        // The result comes back through this fragment's loader callbacks, where the waiting-list
        // row and switch are redrawn.
        val runnable = PersonWaitingListUpdateRunnable(onWaitingList, waitingListID)
        runnable.execute(this@DGSettingsFragment)
    }

    /**
     * Update Displays
     */
    private fun updateLanguageDisplay() {
        val activePerson = DGStore.getActivePerson()
        val language = DGStore.getStatusBundle().getLanguageForID(activePerson.languageID)
        tvLanguageName?.text = language.name
    }

    private fun updateWaitingDisplay() {
        val activePerson = DGStore.getActivePerson()
        val group = DGStore.getStatusBundle().getGroupTypeForID(activePerson.waitingListID)
        tvWaitingListName?.text = group.title
        // Any positive flag shows the switch as on; 0 shows it off.
        swOnWaitingList?.isChecked = activePerson.onWaitingList > 0
    }


    /* Handle Loading */
    override fun onLoaderSuccess(request: LoaderRunnable) {
        // Separate checks, so each runnable redraws only the rows it changes; status or person
        // loads can change both names, so both are redrawn.
        if (request is PersonLanguageUpdateRunnable)
            updateLanguageDisplay()
        if (request is PersonWaitingListUpdateRunnable)
            updateWaitingDisplay()
        if (request is GroupStatusRunnable || request is PersonDetailsRunnable) {
            updateLanguageDisplay()
            updateWaitingDisplay()
        }
    }

    /**
     * Failures are left alone: nothing is redrawn and no message is shown.
     */
    override fun onLoaderFailed(request: LoaderRunnable) {
    }
}
