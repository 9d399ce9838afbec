/*
 * Shows the username stored in the settings after an account has been created, along with a button
 * that pops back to the home fragment. The username is read once, when the view is built, and is
 * not refreshed on resume.
 */
package com.dalrinex.base.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.dalrinex.base.R
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.stores.SettingsStore

/**
 * Fragment to show results after an account was created.
 *
 */
class ProfileCreateResultsFragment : BaseFragment(), View.OnClickListener {


    /*******************************
     * Fragment Lifecycles
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_profile_create_results, container, false)

        view.findViewById<Button>(R.id.bGoToLogin).setOnClickListener(this)
        // Shows whatever USERNAME value SettingsStore holds at the moment the view is created.
        view.findViewById<TextView>(R.id.tvNewUsername).text = SettingsStore[StringSetting.USERNAME]

        return view
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logScreenView("Profile: Results")
        baseActivity?.setTitle("Account Results")
    }

    /*******************************
     * Class Methods
     */

    override fun onClick(v: View) {
        // The login button is the only view registered with this listener, so it is the only case
        // handled.
        when (v.id) {
            R.id.bGoToLogin -> {
                // move to home fragment
                baseActivity?.popToHome()
            }
        }
    }
}
