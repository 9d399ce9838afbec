/*
 * Queues one HERO_ACTIONS request whose "data" form value is a MobileMessage JSON holding today's
 * date, the server setting and the location setting. On completion the reply's message is checked
 * for an error, its data is parsed into Action objects, and HeroStore's tiles are replaced. Any
 * failure records an error code and leaves the stored tiles and their update time unchanged.
 */
package com.dalrinex.base.hero.runnables

import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.helpers.DateTimeHelper
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage
import com.dalrinex.base.hero.objects.Action
import com.dalrinex.base.hero.stores.HeroStore
import com.dalrinex.base.settings.enums.IntegerSetting
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.stores.SettingsStore

import java.util.Date

/**
 * Fetches the home screen's action tiles for the current server and location.
 */
class HeroActionsRefreshRunnable : LoaderRunnable() {

    init {
        actionGroup = Request.HERO_ACTIONS.group

        val args: MutableMap<String, Any> = HashMap()
        // The date, server and location are fixed when this runnable is built, not when the
        // request runs.
        args["date"] = DateTimeHelper.getDatabase(Date())
        args["host"] = SettingsStore[StringSetting.SERVER]
        // The integer setting is sent as its decimal text, so 3 becomes "3".
        args["location"] = SettingsStore[IntegerSetting.LOCATION].toString()

        val action = LoaderAction(Request.HERO_ACTIONS)
        action.addFormValue("data", MobileMessage.createWithDataToJSON(args))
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
            // A null result from Gson is reported as OBJECT_NULL rather than stored as an empty
            // set of tiles.
            val list = GsonHelper.create().fromJson(message.data, Array<Action>::class.java) ?: run {
                loaderAction.error = ErrorCode.OBJECT_NULL.code
                return false
            }
            HeroStore.updateActions(list.toList())
            return true
        }
        loaderAction.error = ErrorCode.NO_DATA.code
        return false
    }

    override fun onEndProcess() {

    }
}
