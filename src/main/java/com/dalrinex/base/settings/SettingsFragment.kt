/*
 * Builds a settings screen as a list of Setting rows whose order is fixed once in onCreate from
 * fingerprint support, branding and server flags, and renders them through an inner BaseAdapter
 * that picks a switch row or a server row by each item's viewType. Taps are routed by the
 * Setting's type code. Most codes toggle a boolean and redraw the list, while the PIN and
 * fingerprint codes can also send the user to login. The push code starts a background runnable,
 * and its result comes back through the LoaderListener callbacks that hide the wait indicator. The
 * header shows the current user and roles, refreshed on resume and when PIN is switched off.
 */
package com.dalrinex.base.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.dalrinex.base.R
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.fingerprint.FingerprintHelper
import com.dalrinex.base.core.fragment.base.BaseFragment
import com.dalrinex.base.core.helpers.AnalyticsHelper
import com.dalrinex.base.core.helpers.ChromeTabHelper
import com.dalrinex.base.core.loaders.LoaderListener
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.login.store.AuthorizationStore
import com.dalrinex.base.messages.runnables.CloudMessagesEnableRunnable
import com.dalrinex.base.server.queue.QueueItemServer
import com.dalrinex.base.settings.enums.BoolSetting
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.objects.Setting
import com.dalrinex.base.settings.stores.SettingsStore
import com.dalrinex.base.settings.views.SettingServerView
import com.dalrinex.base.settings.views.SettingSwitchView

class SettingsFragment : BaseFragment(), LoaderListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Filled once in onCreate and read by the adapter, so a list position is also an index here,
     * which onItemClick relies on.
     */
    private val settings = ArrayList<Setting>()

    /* UI */
    private var lvSettings: ListView? = null
    private var adapter: SettingsAdapter? = null
    private var tvSettingsUser: TextView? = null
    private var tvSettingsUserRoles: TextView? = null
    private var tvBuild: TextView? = null

    /**
     * When true, the home button is hidden and tapping the server row does nothing.
     */
    private var fromServer: Boolean = false
    /**
     * Set before sending the user to login after PIN or fingerprint is switched on; only this
     * class writes it.
     */
    private var settingPIN = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            // Keeps the default false when the argument is absent.
            fromServer = it.getBoolean("BundleFromServer", fromServer)
        }

        // PIN setting
        settings.add(Setting(3))

        if(FingerprintHelper.isFingerprintCompatible()){
            // Fingerprint setting
            settings.add(Setting(5))
        }

        /* Normal Branding + Server Extra Settings */
        if (!SettingsStore.isRebranded() && SettingsStore.isServerExtraSettings()) {
            // Rows appear in insertion order. Whenever server extra settings are on, rows 1, 2 and
            // 0 are added in that order whatever the branding. A rebranded build without them gets
            // none of these, leaving only the PIN row and the optional fingerprint row.
            settings.add(Setting(1))
            settings.add(Setting(2))
            settings.add(Setting(0))

            /* Normal Branding */
        } else if (!SettingsStore.isRebranded()) {
            settings.add(Setting(0))

            /* Rebranded with Server Extra Settings */
        } else if (SettingsStore.isServerExtraSettings()) {
            settings.add(Setting(1))
            settings.add(Setting(2))
            settings.add(Setting(0))
        }


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        // The !! assumes the fragment is attached, which holds while onCreateView runs.
        adapter = SettingsAdapter(context!!)

        lvSettings = view.findViewById(R.id.lvSettings)
        lvSettings?.adapter = adapter
        lvSettings?.onItemClickListener = this

        tvSettingsUser = view.findViewById(R.id.tvSettingsUser)
        tvSettingsUserRoles = view.findViewById(R.id.tvSettingsUserRoles)
        tvBuild = view.findViewById(R.id.tvBuild)

        val touchPointPoweredBy: ImageView = view.findViewById(R.id.ivTouchPointPoweredBy)
        touchPointPoweredBy.setOnClickListener(this)

        return view
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logScreenView("Settings")
        // The home navigation is shown only outside the server flow.
        if (fromServer) {
            baseActivity?.setTitleAndHome(R.string.settings, false)
        } else {
            baseActivity?.setTitleAndHome(R.string.settings, true)
        }
        updateDisplay()
        baseActivity?.keyboardHide(lvSettings)
    }

    override fun onClick(view: View) {
        if (view.id == R.id.ivTouchPointPoweredBy) {
            ChromeTabHelper.showInChromeTab(activity, Request.WEBSITE.getPath())
        }
    }

    override fun onItemClick(adapterView: AdapterView<*>, view: View, pos: Int, id: Long) {
        // No header rows are added to the ListView, so pos indexes the same list the adapter
        // draws.
        val setting = settings[pos]

        when (setting.type) {
            // Server / action queue
            0 -> if (!fromServer) {
                // Only reached when fromServer is false, so the server row is inert in the server
                // flow.
                baseActivity?.processActionQueue(QueueItemServer(true, false))
            }

            1, 2, 6 -> {
                // The Setting's boolean is flipped, then notifyDataSetChanged makes getView
                // repopulate the switch with the new value.
                setting.toggleBoolean()
                adapter?.notifyDataSetChanged()
            }

            // PIN
            3 -> {
                setting.toggleBoolean()
                adapter?.notifyDataSetChanged()

                // This reads the stored USE_PIN flag after the toggle. If it is set, first login
                // is flagged and the login screen opens. Otherwise the stored authorization is
                // cleared and fingerprint is forced off.
                if (SettingsStore[BoolSetting.USE_PIN]) {
                    settingPIN = true

                    SettingsStore[BoolSetting.FIRST_LOGIN] = true

                    baseActivity?.showLogin()
                } else {
                    AuthorizationStore.clear()
                    SettingsStore[BoolSetting.USE_FINGERPRINT] = false
                    // A second notify lets the fingerprint row show the forced false, and
                    // updateDisplay then blanks the header if no user remains.
                    adapter?.notifyDataSetChanged()

                    updateDisplay()
                }
            }

            // Push notifications
            4 -> {
                setting.toggleBoolean()
                adapter?.notifyDataSetChanged()

                updateRegistrationInfo()
            }

            // Fingerprint
            5 -> {
                setting.toggleBoolean()
                adapter?.notifyDataSetChanged()

                // Only the enabled state leads to login; when the flag is off, the row is just
                // redrawn.
                if (SettingsStore[BoolSetting.USE_FINGERPRINT]) {
                    settingPIN = true

                    SettingsStore[BoolSetting.FIRST_LOGIN] = true

                    baseActivity?.showLogin()
                }
            }

            else ->  {}
        }

    }

    /**
     * With no authorized user, both labels become empty. Otherwise the "%s (%s)" format joins the
     * user name and the stored USERNAME, giving for example "Name (user)".
     */
    private fun updateDisplay() {
        tvBuild?.text = "Version: 2021.6.2 (Build:20200162)"
        if (AuthorizationStore.hasUser()) {
            tvSettingsUser?.text = String.format("%s (%s)", AuthorizationStore.authorizedUser.getUserName(), SettingsStore[StringSetting.USERNAME])
            tvSettingsUserRoles?.text = AuthorizationStore.authorizedUser.getRoleList()
        } else {
            tvSettingsUser?.text = ""
            tvSettingsUserRoles?.text = ""
        }

    }

    private fun updateRegistrationInfo() {
        // Called right after the toggle in onItemClick, so both values reflect the new state.
        val enabled = SettingsStore[BoolSetting.USE_PUSH_NOTIFICATION]
        val pushId = SettingsStore[StringSetting.PUSH_NOTIFICATION_ID]

        // The indicator stays up until onLoaderSuccess or onLoaderFailed runs, since this fragment
        // is passed as the listener.
        waitShow("Updating push notification settings...")
        // 2 enables, 3 disables push notifications
        CloudMessagesEnableRunnable(if (enabled) 2 else 3, pushId,).execute(this)

    }

    private inner class SettingsAdapter(private val context: Context) : BaseAdapter() {

        /**
         * Reads the fragment's own list, so adapter positions match onItemClick.
         */
        override fun getCount(): Int = settings.size

        override fun getItem(pos: Int): Any {
            return settings[pos]
        }

        override fun getItemId(pos: Int): Long {
            // Every id is 0; clicks are resolved by position instead.
            return 0
        }

        override fun getItemViewType(pos: Int): Int {
            return settings[pos].viewType
        }

        override fun getViewTypeCount(): Int {
            // ListView recycling needs each viewType to lie in 0..1, the two values getView builds
            // rows for.
            return 2
        }

        override fun getView(pos: Int, convertView: View?, parent: ViewGroup): View? {
            val setting = settings[pos]
            // A new row is built only when nothing is recycled. Otherwise the recycled view is
            // repopulated according to its class, because ListView passes back a view of the same
            // type.
            if (convertView == null) {
                if (getItemViewType(pos) == 1) {
                    return SettingSwitchView(context, parent).populate(setting.title, setting.description, setting.boolean)
                } else if (getItemViewType(pos) == 0) {
                    return SettingServerView(context, parent).populate(setting.title, setting.description)
                }
            }

            if (convertView is SettingSwitchView) {
                convertView.populate(setting.title, setting.description, setting.boolean)
            } else if (convertView is SettingServerView) {
                convertView.populate(setting.title, setting.description)
            }

            return convertView
        }


    }

    override fun onLoaderSuccess(runnable: LoaderRunnable) {
        // Both outcomes only hide the wait indicator; the toggled row keeps its new value either
        // way.
        waitHide()
    }

    override fun onLoaderFailed(runnable: LoaderRunnable) {
        waitHide()
    }

}
