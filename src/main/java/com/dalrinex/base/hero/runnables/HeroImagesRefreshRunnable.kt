/*
 * Fetches hero images for the current location from the server and stores them. The single
 * HERO_IMAGES action is queued in the constructor, so onBeginProcess only has to return true. When
 * the action completes, the response is read as a MobileMessage and its data is parsed into a
 * HeroImageList. The home and media lists from that parse are then written to HeroStore. Any
 * failure sets an error code on the action and returns false.
 */
package com.dalrinex.base.hero.runnables

import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.helpers.DateTimeHelper
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage
import com.dalrinex.base.hero.objects.HeroImageList
import com.dalrinex.base.hero.stores.HeroStore
import com.dalrinex.base.settings.enums.IntegerSetting
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.stores.SettingsStore

import java.util.Date
import java.util.HashMap

class HeroImagesRefreshRunnable : LoaderRunnable() {

    /**
     * The date, server and location are read when the runnable is built, so the request reflects
     * the settings at construction time, not at execution.
     */
    init {
        actionGroup = Request.HERO_IMAGES.group

        val args: MutableMap<String, Any> = HashMap()
        args["date"] = DateTimeHelper.getDatabase(Date())
        args["host"] = SettingsStore[StringSetting.SERVER]
        args["location"] = SettingsStore[IntegerSetting.LOCATION].toString()

        val action = LoaderAction(Request.HERO_IMAGES)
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
                loaderAction.setError(message.error)
                return false
            }
            val list = GsonHelper.create().fromJson(message.data, HeroImageList::class.java) ?: run {
                loaderAction.setError(ErrorCode.OBJECT_NULL.code)
                return false
            }
            HeroStore.updateHomeImages(list.home)
            HeroStore.updateMediaImages(list.media)
            return true
        }
        // Reached when the loader reported an error or the content is not JSON; both cases are
        // marked NO_DATA.
        loaderAction.setError(ErrorCode.NO_DATA.code)
        return false
    }

    override fun onEndProcess() {

    }
}
