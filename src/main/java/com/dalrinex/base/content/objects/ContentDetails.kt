/*
 * Holds the portal's content details: the URL, a display name and a numeric sharing flag.
 */
package com.dalrinex.base.content.objects

import com.dalrinex.base.core.annotations.External

class ContentDetails {
    @External
    var shareable:Int = 0
    @External
    var name:String = ""
    @External
    var url:String = ""
}
