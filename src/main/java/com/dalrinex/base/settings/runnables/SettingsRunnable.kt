/*
 * Fetches settings from the server and stores the reply on the profile. The init block queues one
 * SETTINGS request. Its "data" form value wraps the stored server setting in a MobileMessage.
 * onActionComplete unwraps the reply and parses its data as a SettingsMobilePortal for
 * ProfileStore. The loader's failure path is reached only when that method returns false.
 */
package com.dalrinex.base.settings.runnables

import com.dalrinex.base.core.Request
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage
import com.dalrinex.base.profile.stores.ProfileStore
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.objects.SettingsMobilePortal
import com.dalrinex.base.settings.stores.SettingsStore

class SettingsRunnable : LoaderRunnable() {
    init {
        val action = LoaderAction(Request.SETTINGS)
        // Stored server value, empty when missing
        val serverControl = SettingsStore.stringMap[StringSetting.SERVER.key] ?: ""
        action.addFormValue("data", MobileMessage.create(serverControl ))
        addAction(action)
    }
    override fun onBeginProcess(): Boolean {
        return true
    }

    override fun onActionComplete(loaderAction: LoaderAction): Boolean {
        // A response that has an error or is not JSON returns false without touching any store.
        if (loaderAction.hasNoError() && loaderAction.isContentJSON()) {
            val message = MobileMessage.createFromContent(loaderAction.contentString)
            if (message.hasError()) {
                // The server-side error from the message replaces the action's error, so the
                // failure carries that reason.
                loaderAction.error = message.error
                return false
            }

            try {
                val portal = GsonHelper.create().fromJson(message.data, SettingsMobilePortal::class.java)
                ProfileStore.updateSettingsMobilePortal(portal)
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }

            return true
        }
        return false
    }

    override fun onEndProcess() {

    }

}
