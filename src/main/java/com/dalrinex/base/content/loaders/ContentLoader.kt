/*
 * Asks the portal for a content item's details by its hash, then opens the returned URL in a
 * browser tab. The reply turns the share menu on or off. The hash is kept in extraURLParams and
 * passed to the tab helper along with the item's name.
 */
package com.dalrinex.base.content.loaders

import com.dalrinex.base.content.objects.ContentDetails
import com.dalrinex.base.core.ErrorCode
import com.dalrinex.base.core.activity.BaseActivity
import com.dalrinex.base.core.helpers.ChromeTabHelper
import com.dalrinex.base.core.helpers.GsonHelper
import com.dalrinex.base.core.loaders.InlineLoader
import com.dalrinex.base.core.message.PortalMessage
import com.dalrinex.base.core.message.PortalResponse

class ContentLoader(contentHash: String, activity: BaseActivity?) : InlineLoader() {

    var extraURLParams: String = ""
    var activity: BaseActivity?
    init {
        this.activity = activity
        this.extraURLParams = contentHash
        val action = Action(
            Endpoint.PORTAL,
            "/api/v2/design/read/content/details", true
        )
        val message = PortalMessage()
        message.data = contentHash
        action.form["data"] = message.json()
        actions.add(action)
    }

    override fun onActionComplete(action: Action) {
        if (action.isJSON() && action.isSuccessful()) {
            val response = PortalResponse.fromContent(action.content)
            action.error = ErrorCode.fromInt(response.error)
            if (action.isSuccessful()) {
                val gson = GsonHelper.create()
                // Gson fills ContentDetails from the data payload. Fields missing from the reply
                // keep their defaults, so a missing shareable reads as 0 and the share menu stays
                // off.
                val content_details = gson.fromJson(response.data, ContentDetails::class.java)
                action.results = ""
                val   url:String = content_details.url
                // Any non-zero value turns on the share menu, so 1 and 2 both enable it, while 0
                // disables it.
                val useShareMenu:Boolean = content_details.shareable != 0
                // Gson can leave name null despite its non-null Kotlin type, so a null or empty
                // name becomes "".
                val extraLinkParams = if(content_details.name.isNullOrEmpty() == true) "" else content_details.name
                ChromeTabHelper.showInChromeTabWithShare(activity,url, useShareMenu, extraURLParams, extraLinkParams);
            }
        } else {
            // Non-JSON replies and transport failures both end up as NO_DATA, replacing whatever
            // error the action held.
            action.error = ErrorCode.NO_DATA
        }
    }
}
