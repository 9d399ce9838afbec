/*
 * Mutable search criteria: text fields start empty and guest starts false, so unset criteria are
 * never null.
 */
package com.dalrinex.base.core.objects.post

import com.dalrinex.base.core.annotations.Post

// A people search (/MobileAPIv2/FetchPeople): name, phone or e-mail, address; guest searches come from attendance.
class PostSearch {
    @Post
    var name = ""
    @Post
    var comm = ""
    @Post
    var addr = ""
    @Post
    var guest = false
}
