/*
 * Sends an empty MobileMessage as data on one PRAYER_REQUEST_SETTINGS action. After the transport
 * and message error checks, the reply's data is parsed as PrayerRequestsSettings and stored.
 */
package com.dalrinex.base.prayerrequest.runnables

import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage
import com.dalrinex.base.prayerrequest.objects.PrayerRequestsSettings
import com.dalrinex.base.tasksv2.store.TaskNotesStore

/**
 * Reads the prayer request settings (a GET) into TaskNotesStore.
 */
class PrayerRequestSettingsRunnable : LoaderRunnable() {
    init {
        actionGroup = Request.PRAYER_REQUEST_SETTINGS.group
        val loaderAction = LoaderAction(Request.PRAYER_REQUEST_SETTINGS)
        loaderAction.addFormValue("data", MobileMessage.create())
        addAction(loaderAction)
    }

    override fun onBeginProcess(): Boolean {
        return true
    }

    override fun onActionComplete(loaderAction: LoaderAction): Boolean {
        // Transport failures and non-JSON bodies both become NO_DATA, and the store is not
        // touched, so it keeps whatever it held before.
        if (!loaderAction.hasNoError() || !loaderAction.isContentJSON()) {
            loaderAction.error = ErrorCode.NO_DATA.code
            return false
        }

        val returnMessage = MobileMessage.createFromContent(loaderAction.getContentString())
        if (returnMessage.hasError()) {
            loaderAction.error = returnMessage.error
            return false
        }
        // Gson returns null for null or empty data, and that null is what the store receives.
        TaskNotesStore.updatePrayerRequestSettings(GsonHelper.create().fromJson(returnMessage.data, PrayerRequestsSettings::class.java))
        return true
    }

    override fun onEndProcess() {}
}
