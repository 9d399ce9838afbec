/*
 * Posts the current portal message to the map info endpoint. Once the reply is checked, its data
 * becomes an array of MapInfo, stored as the action's results.
 */
package com.dalrinex.base.maps.loaders

import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.core.loaders.InlineLoader
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.core.message.PortalResponse
import com.dalrinex.base.maps.objects.MapInfo

/**
 * Fetches the maps of the current server and location; the results are an Array<MapInfo>.
 */
class MapsLoader : InlineLoader() {

    init {
        val action = Action(Endpoint.POST, Request.MAP_INFO.getPath())
        action.form["data"] = PortalMessage.toJSON()
        actions.add(action)
    }

    override fun onActionComplete(response: Action) {
        if (response.isJSON() && response.isSuccessful()) {
            val portal = PortalResponse.fromContent(response.content)
            // The reply's own error code replaces the transport result, so the data is parsed only
            // when both succeed.
            response.error = ErrorCode.fromInt(portal.error)
            if (response.isSuccessful())
                // orEmpty turns a null parse, such as data that is JSON null, into an empty array
                // rather than null.
                response.results = GsonHelper.create().fromJson(portal.data, Array<MapInfo>::class.java).orEmpty()
        } else {
            response.error = ErrorCode.NO_DATA
        }
    }
}
