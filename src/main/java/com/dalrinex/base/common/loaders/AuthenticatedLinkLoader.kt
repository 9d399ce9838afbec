/*
 * Sends a URL to the touchpoint AuthenticatedLink endpoint. When the reply is JSON and succeeds,
 * it copies the reply's data into the action results.
 */
package com.dalrinex.base.common.loaders

import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.loaders.InlineLoader
import com.dalrinex.base.core.message.MobileMessage

class AuthenticatedLinkLoader(url: String) : InlineLoader() {

    init {
        val action = Action(
            Endpoint.TOUCHPOINT,
            "/MobileAPIv2/AuthenticatedLink", true
        )
        action.form["data"] = MobileMessage.createNoDevice(url)
        actions.add(action)
    }

    override fun onActionComplete(action: Action) {
        if (action.isJSON() && action.isSuccessful()) {
            val message = MobileMessage.createFromContent(action.content)
            // The reply's own error code replaces the transport result, so success is checked
            // again before any results are set.
            action.error = ErrorCode.fromInt(message.error)
            if (action.isSuccessful()) {
                action.results = message.data
            }
        }
    }
}
