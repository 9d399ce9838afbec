/*
 * Describes one attached resource and maps its numeric type to a drawable icon, with simple checks
 * for PDF, text-like and web-link resources.
 */
package com.dalrinex.base.dgroups.objects

import com.dalrinex.base.R
import com.dalrinex.base.core.annotations.External

class Resource {
    @External
    var pdf : Int = 0
    @External
    var type : Int = 0
    // types:
    // id=1  raw text
    // id=2  html text
    // id=3  pdf
    // id=4  web link
    // id=5  Video
    // id=6  Audio
    @External
    var hash : String = ""
    @External
    var name : String = ""
    @External
    var content : String = ""
    @External
    var link : String = ""

    // PUBLIC FUNCTIONS
    fun isPDF():Boolean { return pdf > 0 }
    /**
     * Type 1 raw text counts here as well, so both text types return true.
     */
    fun isHTMLContent():Boolean { return type == 1 || type == 2 }
    fun isWebLink():Boolean { return type == 4 }

    fun getResourceID():Int {
        return when(type) {
            1 -> R.drawable.vector_icon_plain_text
            2 -> R.drawable.vector_icon_html_content
            3 -> R.drawable.vector_icon_pdf_file
            4 -> R.drawable.vector_icon_web_link
            5 -> R.drawable.vector_icon_video
            6 -> R.drawable.vector_icon_audio
            else -> R.drawable.vector_icon_plain_text
        }
    }
}
