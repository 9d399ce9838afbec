/*
 * Shows one registration and lets the user open its registration link. onCreate reads the id.
 * onCreateView binds the views and wires the Register button to RegistrationLinkRunnable. Each
 * onResume either renders from RegistrationsStore or, when the store has expired or lacks this id,
 * reloads it with RegistrationsRunnable first. Both loaders report back to this fragment, and
 * onLoaderSuccess tells them apart by type. Cancelling the wait dialog during the reload leaves
 * the screen.
 */
package com.dalrinex.base.registrations

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.dalrinex.base.R
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.helpers.ChromeTabHelper
import com.dalrinex.base.core.helpers.SnackBarHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.registrations.runnables.RegistrationLinkRunnable
import com.dalrinex.base.registrations.runnables.RegistrationsRunnable
import com.dalrinex.base.registrations.stores.RegistrationsStore

/**
 * Shows one registration ("RegistrationID", an organization id); Register opens its one-time
 * registration link. Registrations not in the store yet (a deep link) are fetched first.
 */
class RegistrationsDetailsFragment : BaseFragment(), LoaderListener, DialogInterface.OnCancelListener {

    private var registrationID = 0
    private var tvName: TextView? = null
    private var tvTime: TextView? = null
    private var tvDescription: TextView? = null
    private var tvMoreInfo: TextView? = null
    private var bRegister: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments give 0, which matches no positive orgID, so the screen reloads and
        // keeps Register disabled.
        registrationID = arguments?.getInt("RegistrationID", 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_registration_details, container, false)
        tvName = root.findViewById(R.id.tvRegistrationName)
        tvTime = root.findViewById(R.id.tvRegistrationTime)
        tvDescription = root.findViewById(R.id.tvRegistrationDescription)
        tvMoreInfo = root.findViewById(R.id.tvRegistrationMoreInfo)
        bRegister = root.findViewById(R.id.bRegister)
        bRegister?.setOnClickListener {
            // This wait dialog has no cancel listener, unlike the reload's, so fetching a link
            // does not pop the screen.
            waitShow("Fetching registration link...")
            RegistrationLinkRunnable(registrationID).execute(this)
        }
        return root
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logScreenView("Registrations: Details")
        setTitleAndHome("Registration", true)
        // A lookup whose orgID is not the requested id counts as missing. For example, a deep link
        // to 42 that is not yet loaded triggers a reload even though the store has not expired.
        if (RegistrationsStore.expired() || RegistrationsStore.getRegistrationForID(registrationID).orgID != registrationID) {
            // Passing this fragment as the cancel listener means that dismissing the wait dialog
            // pops the screen.
            waitShow("Fetching registrations...", this)
            RegistrationsRunnable().execute(this)
        } else
            updateDisplay()
    }

    private fun updateDisplay() {
        val registration = RegistrationsStore.getRegistrationForID(registrationID)
        tvName?.text = registration.name
        tvTime?.text = registration.getTimeExplanation()
        tvDescription?.text = registration.description
        tvMoreInfo?.text = registration.moreInfo
        // Register needs a real orgID and the registration's own permission, so the default id of
        // 0 can never register.
        bRegister?.isEnabled = registration.orgID > 0 && registration.canRegister()
    }

    override fun onLoaderSuccess(request: LoaderRunnable) {
        waitHide()
        if (request is RegistrationLinkRunnable)
            // The link is expected as a String in the action's object; anything else becomes an
            // empty string.
            ChromeTabHelper.showInChromeTab(activity, request.contentAction?.`object` as? String ?: "")
        else
            updateDisplay()
    }

    override fun onLoaderFailed(request: LoaderRunnable) {
        waitHide()
        // Either loader's failure shows this warning and leaves the screen as it was.
        SnackBarHelper.showWarning(view, "Registration request failed")
    }

    override fun onCancel(dialog: DialogInterface) {
        // Tied to the reload's wait dialog only.
        popFragment()
    }
}
