/*
 * Wraps a push message received through Firebase Cloud Messaging. The constructor reads integer
 * and string fields from the data payload and falls back to the notification title and body.
 * generateLink can then fill in the link for version 0 messages from type, action and id.
 * createNotification posts a system notification whose tap opens MainActivity with that link as a
 * deep-link extra. Call generateLink before createNotification when the link should be derived,
 * since createNotification reads whatever the link field holds at that moment.
 */
package com.dalrinex.base.messages.objects

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.RemoteMessage
import com.dalrinex.base.MainActivity
import com.dalrinex.base.R

class CloudMessage(rm: RemoteMessage) {

    @JvmField var title=""
    @JvmField var message=""
    @JvmField var link=""

    /**
     * All four default to 0 when their key is missing from the data payload.
     */
    @JvmField var version:Int=0
    @JvmField var type:Int=0
    @JvmField var action:Int=0
    @JvmField var id:Int=0

    init{
        val notification = rm.notification
        val bundle = rm.data
        version  = getBundleInt(bundle,"version")
        type  = getBundleInt(bundle,"type")
        action  = getBundleInt(bundle,"action")
        id  = getBundleInt(bundle,"id")

        title = getBundleString(bundle,"title")
        message = getBundleString(bundle,"message")
        link = getBundleString(bundle,"link")

        //fall back to the notification payload
        if (title.isEmpty() && notification != null){
            // This runs only when the data payload had no title. The message is then replaced by
            // the notification body even if the data supplied one, and null title or body becomes
            // an empty string.
            title = notification.title ?: ""
            message = notification.body ?: ""
        }
    }

    fun generateLink(){
        //only version 0 messages get a generated link
        if (version > 0){
            return
        }
        // For example, type 1 with action 1 gives /tasks/refresh, and type 1 with action 2 and id
        // 5 gives /tasks/notify/5. Action 2 with id 0, or any other type, gives /tasks/notify.
        link = when {
            type == TYPE_TASK && action== ACTION_REFRESH-> "/tasks/refresh"
            type == TYPE_TASK && action== ACTION_REFRESH_AND_NOTIFY && id > 0 -> "/tasks/notify/$id"
            else-> "/tasks/notify"
        }
    }
    fun createNotification(context:Context){
        if (title.isEmpty() || message.isEmpty()){return}
        val defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val intent = Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

            putExtra(INTENT_DEEP_LINK, link)
        }
        // Request code 1 is shared by every notification, so FLAG_UPDATE_CURRENT makes a later
        // message replace the extras in the pending intent an earlier one holds.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.bigText(message)

        val channelId = "TouchPoint"
        val channelName = "TouchPoint Mobile"

        // Channels exist only from Android O onward. Re-creating an existing channel ID does not
        // duplicate it, so repeating this on every call is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannelLow = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
            val notificationSystemService: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationSystemService.createNotificationChannel(notificationChannelLow)
        }

        val builder = NotificationCompat.Builder(context, channelId).apply {
            setSmallIcon(R.drawable.app_icon_notification)
            color = 0
            setSound(defaultSound)
            setContentTitle(title)
            setContentText(message)
            setContentIntent(pendingIntent)
            setAutoCancel(true)
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            priority = NotificationCompat.PRIORITY_HIGH
            setStyle(bigTextStyle)
        }


        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification id is always 1, so each new message replaces the one already shown.
        notificationManager.notify(1, builder.build())

    }

    companion object{
        //Notification
        const val CHANNEL_NAME = "TouchPoint"

        //Meta Data
        const val INTENT_DEEP_LINK = "link"
        const val INTENT_EXTRA_ID = "NotificationID"
        const val INTENT_EXTRA_NAME = "NotificationType"

        //Push - Types
        const val TYPE_TASK = 1

        //Push - Actions
        const val ACTION_REFRESH = 1
        const val ACTION_REFRESH_AND_NOTIFY = 2

    }

    /**
     * A value that is not a number makes toInt throw NumberFormatException, which the constructor
     * does not catch.
     */
    private fun getBundleInt(bundle:Map<String,String>, tag:String):Int{
        return when(bundle[tag]) {
            null -> 0
            else ->bundle[tag]!!.toInt()
        }
    }
    private fun getBundleString(bundle:Map<String,String>, tag:String):String{
        return when(bundle[tag]) {
            null -> ""
            else ->bundle[tag]!!
        }
    }
}
