/*
 * Posts an empty MobileMessage to the FetchFamily touchpoint endpoint and, when the reply is a
 * successful JSON message, parses its data into a CheckInFamily stored in CheckInStore.family.
 */
package com.dalrinex.base.checkin.runnables

import com.google.gson.Gson
import com.dalrinex.base.checkin.objects.CheckInFamily
import com.dalrinex.base.checkin.stores.CheckInStore
import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.core.loaders.InlineLoader
import com.dalrinex.base.core.message.MobileMessage

class CheckInFamilyLoader : InlineLoader() {

    init {
        val action = Action(Endpoint.TOUCHPOINT,
                "/MobileAPIv2/FetchFamily", true)
        action.form["data"] = MobileMessage.create("")
        actions.add(action)
    }

    override fun onActionComplete(action: Action) {
        if (action.isJSON() && action.isSuccessful()) {
            val message = MobileMessage.createFromContent(action.content)
            // isSuccessful is checked again after the message's error code replaces action.error,
            // so an error reported inside the message leaves CheckInStore.family unchanged.
            action.error = ErrorCode.fromInt(message.error)

            if (action.isSuccessful()) {
                val s: Gson = GsonHelper.create()
                val x: CheckInFamily = s.fromJson(message.data, CheckInFamily::class.java)
                CheckInStore.family = x
            }
        }
    }

}
