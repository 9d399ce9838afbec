/*
 * Holds one message's title, text, type and tap action, filled from the messages JSON.
 */
package com.dalrinex.base.messages.objects

import com.dalrinex.base.hero.objects.Action

/**
 * A home screen message; a type above 0 makes it open its action when tapped.
 */
class Message {
    var type: Int = 0
    var title: String = ""
    var message: String = ""
    var action: Action = Action()
}
