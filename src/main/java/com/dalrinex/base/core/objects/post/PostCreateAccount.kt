/*
 * A mutable form holder whose fields start as empty strings, so a field that is never filled holds
 * an empty string, never null.
 */
package com.dalrinex.base.core.objects.post

import com.dalrinex.base.core.annotations.Post

// A new account from the quick create form (/MobileAPIv2/QuickCreateUser).
class PostCreateAccount {
    @Post
    var first = ""
    @Post
    var last = ""
    @Post
    var email = ""
    @Post
    var phone = ""
    @Post
    var dob = ""
}
