/*
 * Posts the location setting with the options request. On a JSON reply without error, it replaces
 * OptionsStore's sets with the parsed ones. Other outcomes record an error code, return false and
 * leave the store as it was.
 */
package com.dalrinex.base.options.runnables

import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage
import com.dalrinex.base.options.objects.OptionSet
import com.dalrinex.base.options.stores.OptionsStore
import com.dalrinex.base.settings.enums.IntegerSetting
import com.dalrinex.base.settings.stores.SettingsStore

/**
 * Fetches the option sets of the current location (argInt) into OptionsStore.
 */
class OptionsRunnable : LoaderRunnable() {

    init {
        actionGroup = Request.OPTIONS.group
        val action = LoaderAction(Request.OPTIONS)
        action.addFormValue("data", MobileMessage.create(SettingsStore[IntegerSetting.LOCATION]))
        addAction(action)
    }

    override fun onBeginProcess(): Boolean {
        return true
    }

    override fun onActionComplete(loaderAction: LoaderAction): Boolean {
        if (loaderAction.hasNoError() && loaderAction.isContentJSON) {
            val message = MobileMessage.createFromContent(loaderAction.contentString)
            if (message.hasError()) {
                loaderAction.error = message.error
                return false
            }
            // Null data becomes an empty list, which still empties the store and marks it fresh
            // for an hour.
            OptionsStore.update(GsonHelper.create().fromJson(message.data, Array<OptionSet>::class.java).orEmpty().toList())
            return true
        }
        // A transport failure and a non-JSON reply both end up as NO_DATA.
        loaderAction.error = ErrorCode.NO_DATA.code
        return false
    }

    override fun onEndProcess() {

    }
}
