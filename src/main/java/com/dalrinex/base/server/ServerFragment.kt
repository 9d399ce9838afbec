/*
 * Lets the user enter a server address, showing protocol and domain labels from stored settings,
 * and checks that address with CheckServerLoader. The accept button and the keyboard's Go action
 * both lead to doCheck. Of the loader callbacks, one hides the wait indicator, one clears caches
 * and user info and restarts the hosting activity with its own intent, and one queues an error and
 * returns focus to the field. The options menu is inflated only when the screen was not opened
 * from settings.
 */
package com.dalrinex.base.server

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.dalrinex.base.R
import com.dalrinex.base.core.Program
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.queue.QueueItemError
import com.dalrinex.base.server.loaders.CheckServerLoader
import com.dalrinex.base.settings.enums.BoolSetting
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.queue.QueueItemSettings
import com.dalrinex.base.settings.stores.SettingsStore

class ServerFragment : BaseFragment(), View.OnClickListener {
    /**
     * Set in onCreate from the "BundleFromSettings" argument; when true, onCreateOptionsMenu adds
     * no menu.
     */
    private var fromSettings = false
    private var etServer: EditText? = null
    private var tvProtocol: TextView? = null
    private var tvDomain: TextView? = null
    private var tvLastFailed: TextView? = null
    /**
     * Returns true only for IME_ACTION_GO, so any other editor action is left to the default
     * handling.
     */
    private val editorActionListener =
        TextView.OnEditorActionListener { _, actionId, _ ->
            var handled = false
            if (actionId == EditorInfo.IME_ACTION_GO) {
                // Submit the form
                doCheck()
                handled = true
            }
            handled
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Missing arguments also give false.
        fromSettings = arguments?.getBoolean("BundleFromSettings", false) ?: false
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_server, container, false)

        etServer = view.findViewById(R.id.etServer) as EditText?
        etServer?.setOnEditorActionListener(editorActionListener)
        tvProtocol = view.findViewById(R.id.tvProtocol) as TextView?
        tvDomain = view.findViewById(R.id.tvDomain) as TextView?
        tvLastFailed = view.findViewById(R.id.tvLastFailed) as TextView?
        val bAccept = view.findViewById(R.id.bAccept) as Button
        bAccept.setOnClickListener(this)


        return view

    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logScreenView("Server")
        val baseActivity = baseActivity
        baseActivity?.setTitleAndHome("Set Server", false)
        // The domain label is shown only when USE_DOMAIN is set, and the protocol label follows
        // USE_SSL.
        tvDomain?.visibility = if (SettingsStore.get(BoolSetting.USE_DOMAIN)) View.VISIBLE else View.GONE
        tvProtocol?.text = if (SettingsStore.get(BoolSetting.USE_SSL)) getString(R.string.https_lower) else getString(
            R.string.http_lower
        )
        // The stored SERVER value is written into the field on every resume, replacing whatever
        // was typed before.
        etServer?.setText(SettingsStore.get(StringSetting.SERVER))
        // Places the caret after the last character, or at 0 when there is no field or text.
        etServer?.setSelection(
            if (etServer == null) 0 else if (etServer!!.text == null) 0 else etServer!!.text.length
        )
        etServer?.requestFocus()
        this.baseActivity?.keyboardHide(etServer!!)
    }

    override fun onClick(v: View) {
        doCheck()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // With fromSettings true the menu stays empty, so the settings action cannot be chosen.
        if (!fromSettings) inflater.inflate(R.menu.server, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            baseActivity?.processActionQueue(QueueItemSettings(true))
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    private fun doCheck() {
        // Hides the last-failure label before a new check starts.
        tvLastFailed?.visibility = View.GONE
        keyboardHide(view)
        waitShow("Checking server...")
        CheckServerLoader(etServer?.text.toString()).execute({ _, _ -> waitHide() }
        , { _, _ ->
            Program.clearAllCaches()
            Program.clearUserInfo()
            // Finishing and then starting the same intent relaunches the activity with the
            // settings in effect.
            baseActivity?.finish()
            startActivity(baseActivity?.intent)
        }, { _, action ->
            baseActivity?.processActionQueue(QueueItemError(action.error))
            // Focus and keyboard return to the field so the address can be corrected.
            etServer?.requestFocus()
            keyboardShow(etServer)

        })
    }

}
