/*
 * Obtains an instance ID from the server and saves it in settings. onBeginProcess queues one
 * INSTANCE_ID action whose data is a newly generated random UUID, so each run sends a different
 * value. When the reply is a JSON MobileMessage with no error and non-empty data, that data
 * replaces the stored INSTANCE_ID setting.
 */
package com.dalrinex.base.instance.runnables

import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.application.BaseApplication
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.stores.SettingsStore

import java.util.UUID

class InstanceIDRunnable : LoaderRunnable() {

    override fun onBeginProcess(): Boolean {
        val action = LoaderAction(Request.INSTANCE_ID)
        val uuid = UUID.randomUUID().toString()
        action.addFormValue("data", MobileMessage.create(uuid))
        addAction(action)
        return true
    }

    override fun onActionComplete(loaderAction: LoaderAction): Boolean {
        if (loaderAction.hasNoError() && loaderAction.isContentJSON) {
            val message = MobileMessage.createFromContent(loaderAction.contentString)
            if (message.hasError()) {
                loaderAction.setError(message.error)
                return false
            }
            // Empty data leaves the stored ID as it was and reports failure.
            if (message.data.isNotEmpty()) {
                SettingsStore[StringSetting.INSTANCE_ID] = message.data
            }
            else return false
            return true
        }
        loaderAction.setError(ErrorCode.NO_DATA.code)
        return false
    }

    override fun onEndProcess() {

    }
}
