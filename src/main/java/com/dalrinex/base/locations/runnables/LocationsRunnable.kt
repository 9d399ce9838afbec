/*
 * Queues one LOCATIONS request that carries a bare MobileMessage, and on completion replaces
 * LocationsStore's list with the locations in the reply. A message error is copied onto the
 * action, and a failed or non-JSON reply becomes NO_DATA; both cases leave the store untouched.
 */
package com.dalrinex.base.locations.runnables

import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.core.loaders.LoaderAction
import com.dalrinex.base.core.loaders.LoaderRunnable
import com.dalrinex.base.core.message.MobileMessage
import com.dalrinex.base.locations.objects.Location
import com.dalrinex.base.locations.stores.LocationsStore

/**
 * Fetches the church's locations (the message names the server) into LocationsStore.
 */
class LocationsRunnable : LoaderRunnable() {

    init {
        actionGroup = Request.LOCATIONS.group
        val action = LoaderAction(Request.LOCATIONS)
        action.addFormValue("data", MobileMessage.create())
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
            // A null result from Gson becomes an empty list here, so such a reply clears the store
            // and marks it fresh instead of failing.
            LocationsStore.update(GsonHelper.create().fromJson(message.data, Array<Location>::class.java).orEmpty().toList())
            return true
        }
        loaderAction.error = ErrorCode.NO_DATA.code
        return false
    }

    override fun onEndProcess() {

    }
}
