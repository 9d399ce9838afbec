/*
 * Builds one form action on the request's path, with the caller's ready message as data, then
 * turns the reply into an error and results.
 */
package com.dalrinex.base.picture.loaders

import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.Request
import com.dalrinex.base.core.loaders.InlineLoader
import com.dalrinex.base.core.message.MobileMessage

/**
 * Fetches (PERSON_IMAGE_FETCH) or saves (PERSON_IMAGE_UPLOAD) a person's picture; the results are
 * the reply's data, the picture as Base64 JPEG.
 */
class PictureLoader(request: Request, message: String) : InlineLoader() {

    init {
        val action = Action(Endpoint.TOUCHPOINT, request.getPath(), true)
        action.form["data"] = message
        actions.add(action)
    }

    override fun onActionComplete(response: Action) {
        // A non-JSON or unsuccessful reply counts as NO_DATA. Otherwise results are filled even
        // when the message carries an error code.
        if (response.isJSON() && response.isSuccessful()) {
            val message = MobileMessage.createFromContent(response.content)
            response.error = ErrorCode.fromInt(message.error)
            response.results = message.data
        } else {
            response.error = ErrorCode.NO_DATA
        }
    }
}
