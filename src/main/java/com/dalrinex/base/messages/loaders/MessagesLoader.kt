/*
 * Posts the location setting to the messages endpoint. On a JSON reply whose own error code is
 * success, it replaces MessageStore's contents with the parsed messages. Callers read the result
 * from the store, not from the action.
 */
package com.dalrinex.base.messages.loaders

import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.core.loaders.InlineLoader
import com.dalrinex.base.core.message.MobileMessage
import com.dalrinex.base.messages.objects.Message
import com.dalrinex.base.messages.stores.MessageStore
import com.dalrinex.base.settings.enums.IntegerSetting
import com.dalrinex.base.settings.stores.SettingsStore

/**
 * Fetches the home screen messages of the current location (argInt) into MessageStore.
 */
class MessagesLoader : InlineLoader() {

    init {
        val action = Action(Endpoint.POST, Request.MESSAGES.getPath())
        action.form["data"] = MobileMessage.create(SettingsStore[IntegerSetting.LOCATION])
        actions.add(action)
    }

    /**
     * Runs the loader and calls onComplete on success and on failure alike.
     */
    fun execute(onComplete: (InlineLoader, Action) -> Unit) = execute(common = onComplete)

    override fun onActionComplete(response: Action) {
        if (response.isJSON() && response.isSuccessful()) {
            val message = MobileMessage.createFromContent(response.content)
            // The reply's error code overrides the transport's and decides whether the store is
            // touched.
            response.error = ErrorCode.fromInt(message.error)
            if (response.isSuccessful())
                // Null data parses to an empty list, which still clears the store and restarts its
                // hour.
                MessageStore.update(GsonHelper.create().fromJson(message.data, Array<Message>::class.java).orEmpty().toList())
        }
    }
}
