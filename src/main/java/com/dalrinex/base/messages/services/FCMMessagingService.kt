package com.dalrinex.base.messages.services

import android.os.Handler
import android.os.Looper
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.dalrinex.base.core.deeplinks.base.BaseDeepLink
import com.dalrinex.base.messages.objects.CloudMessage
import com.dalrinex.base.messages.observers.CloudMessageObserver
import com.dalrinex.base.settings.enums.StringSetting
import com.dalrinex.base.settings.stores.SettingsStore

/**
 * Allows us to listen and react to Firebase Messages
 */
class FCMMessagingService : FirebaseMessagingService() {

    /**
     * Build a notification from the received message and refresh the data behind its link
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // The link is generated before the notification is built and before matching, so both see
        // the link taken from this message.
        val m = CloudMessage(remoteMessage)
        m.generateLink()
        m.createNotification(this)
        Handler(Looper.getMainLooper()).post { CloudMessageObserver.instance().post(m) }
        // The second argument is false because this link comes from a push message, not from an
        // opened link.
        val link = BaseDeepLink.match(m.link, false)
        link.refresh(this)
    }

    /**
     * Update the Firebase push notification token
     */
    override fun onNewToken(token: String) {
        // Replaces any stored token, so the value kept is always the latest one this method
        // received.
        SettingsStore[StringSetting.PUSH_NOTIFICATION_ID] = token
    }
}
