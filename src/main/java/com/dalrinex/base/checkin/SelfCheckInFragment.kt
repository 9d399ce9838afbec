/*
 * Lets a family choose members and meeting groups to check in, submits the pending selection, and
 * moves on to the QR code screen. Each resume loads the family through CheckInFamilyLoader,
 * refreshes the list, and then requests any existing pending check-in. onLoaderSuccess tells the
 * two request types apart. A non-empty pending list either marks those entries in the adapter,
 * when Checkin_From is "CHECKIN_QRCODE", or jumps straight to the code screen. List and checkbox
 * edits retint the return button, and the return button submits only when CheckInStore flags the
 * pending list as changed.
 */
package com.dalrinex.base.checkin

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalrinex.base.R
import com.dalrinex.base.checkin.adapters.CheckInFamilyAdapter
import com.dalrinex.base.checkin.interfaces.OnCheckinChangedListener
import com.dalrinex.base.checkin.queue.QueueItemSelfCheckInCode
import com.dalrinex.base.checkin.runnables.CheckInFamilyLoader
import com.dalrinex.base.checkin.runnables.CheckInGetPendingRunnable
import com.dalrinex.base.checkin.runnables.CheckInUpdatePendingRunnable
import com.dalrinex.base.checkin.stores.CheckInStore
import com.dalrinex.base.checkin.util.CheckInUtils
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable

class SelfCheckInFragment : BaseFragment(), View.OnClickListener, LoaderListener, OnCheckinChangedListener {

    private var bReturn: Button? = null
    /**
     * Declared nullable, but onCreate always replaces it with a non-null string (empty when the
     * argument is missing); updateDisplay relies on that with !!.
     */
    private var checkinFrom : String? = ""
    private var adapter: CheckInFamilyAdapter? = null
    private var cbReprintAll: CheckBox? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.logScreenView("Self Checkin: Selection")

        checkinFrom = arguments?.getString("Checkin_From", "") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_checkin_family, container, false)
        val layoutManager = LinearLayoutManager(activity)
        adapter = CheckInFamilyAdapter()
        // The adapter reports selection edits through onChange below.
        adapter!!.setOnChangeListener(this)

        val recyclerView: RecyclerView = view.findViewById(R.id.rvFamily)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()

        bReturn = view.findViewById(R.id.bReturn)
        bReturn?.setOnClickListener(this)

        cbReprintAll = view.findViewById(R.id.cbReprintAll)
        // Acts only while some member is still not checked in. Checking hands the adapter to
        // checkAddAllMeetingGroupsToPending, unchecking hands it to clearAllMeetingsFromPending,
        // and either way the return button is retinted.
        cbReprintAll?.setOnCheckedChangeListener { buttonView, b ->
            if (!CheckInUtils().isAllMembersCheckedin()) {
                bReturn?.backgroundTintList = context?.resources?.getColorStateList(R.color.button_light_blue_color_state_list)
                if (b) {
                    CheckInUtils().checkAddAllMeetingGroupsToPending(adapter)
                } else {
                    CheckInUtils().clearAllMeetingsFromPending(adapter)
                }
            }
        }

        return view
    }

    override fun onResume() {
        super.onResume()

        setTitleAndHome(R.string.profile_self_check_in, false)

        this.waitShow(R.string.CheckIn_FetchFamily)
        // The first lambda hides the wait indicator and the third shows a warning. The second
        // refreshes the list and then requests pending check-ins for CheckInStore.family.id, so
        // that request is chained after the family data it reads.
        CheckInFamilyLoader()
            .execute(
                { _, _ -> this.waitHide() },
                { _, _ -> adapter?.notifyDataSetChanged()
                    // fetch existing pending...
                    CheckInGetPendingRunnable(CheckInStore.family.id).execute(this)},
                { _, _ ->
                    SnackBarHelper.showWarning(view, "Fetching family failed", false)
                })

        val callback = object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Log.d("SCIF", "back pressess")
                baseActivity?.popToHome()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this,callback)
    }

    /**
     * Does nothing when the pending list is empty. For example, two pending entries with
     * Checkin_From "CHECKIN_QRCODE" are marked in the list; the same two with any other origin
     * send the user on to the code screen.
     */
    fun updateDisplay() {
        if (CheckInStore.pendingCheckIn.size > 0) {
            if (checkinFrom!! == "CHECKIN_QRCODE") {
                CheckInUtils().checkPendingCheckIns(adapter)
            } else {
                if (baseActivity != null){
                    baseActivity!!.processActionQueue(QueueItemSelfCheckInCode())
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bReturn -> {
                // The pending list is rebuilt from the current selection before the changed flag
                // is read; if nothing changed, no request is sent and the screen stays.
                CheckInUtils().checkMeetingGroupsAddToPending()
                if (CheckInStore.pendingCheckInChanged) {
                    waitShow(R.string.CheckIn_Update)
                    CheckInUpdatePendingRunnable(
                        CheckInStore.family.id,
                        CheckInStore.pendingCheckIn
                    ).execute(this)
                }
            }
        }
    }

    /**
     * A submitted update moves on to the code screen, while a fetched pending list goes through
     * updateDisplay; any other request type does nothing here.
     */
    override fun onLoaderSuccess(request: LoaderRunnable) {
        // success on our update pending call?
        if (request is CheckInUpdatePendingRunnable) {
            baseActivity?.processActionQueue(QueueItemSelfCheckInCode())
        } else if (request is CheckInGetPendingRunnable) {
            updateDisplay()
        }


    }

    /**
     * A failure of either request hides the wait indicator and shows the same generic warning.
     */
    override fun onLoaderFailed(request: LoaderRunnable) {
        waitHide()
        SnackBarHelper.showWarning(view, "Check-in request failed", false)
    }

    /**
     * Called by the adapter on any selection change, so the return button's tint signals unsaved
     * edits.
     */
    override fun onChange() {
        this.bReturn?.backgroundTintList = context?.resources?.getColorStateList(R.color.button_light_blue_color_state_list)
    }

}
