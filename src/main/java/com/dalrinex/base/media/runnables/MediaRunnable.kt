/*
 * Sends the server host and the location setting with the media request. On a JSON reply without
 * error, it parses the data into playlists and replaces MediaStore's contents with them. Any
 * failure leaves MediaStore as it was, records an error code on the action and returns false.
 */
package com.dalrinex.base.media.runnables

import com.google.gson.reflect.TypeToken
import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage
import com.dalrinex.base.media.objects.MediaPlaylist
import com.dalrinex.base.media.stores.MediaStore
import com.dalrinex.base.settings.enums.IntegerSetting
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.stores.SettingsStore

/**
 * Loads the media playlists, each with its tracks, from the vendor API into MediaStore.
 */
class MediaRunnable : LoaderRunnable() {

    init {
        actionGroup = Request.MEDIA.group

        val args = HashMap<String, Any>()
        args["host"] = SettingsStore[StringSetting.SERVER]
        args["location"] = SettingsStore[IntegerSetting.LOCATION].toString()

        val action = LoaderAction(Request.MEDIA)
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
            // A TypeToken is needed because List<MediaPlaylist> loses its element type at run
            // time. A null result, such as data that is JSON null, is reported as OBJECT_NULL.
            val list: List<MediaPlaylist> = GsonHelper.create().fromJson(message.data, object : TypeToken<List<MediaPlaylist>>() {}.type) ?: run {
                loaderAction.setError(ErrorCode.OBJECT_NULL.code)
                return false
            }
            // update also stamps the time, so MediaStore.expired stays false for an hour after
            // this.
            MediaStore.update(list)
            return true
        }
        loaderAction.setError(ErrorCode.NO_DATA.code)
        return false
    }

    override fun onEndProcess() {

    }
}
