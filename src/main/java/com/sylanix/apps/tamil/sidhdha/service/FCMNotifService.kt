/*
 * Turns incoming Firebase Cloud Messaging messages that carry a notification block into system
 * notifications. onMessageReceived hands each message to the main thread, where notify chooses a
 * target screen from keys in the data map and wraps it in a PendingIntent. It then posts the
 * notification on a high-importance channel. The first matching key decides the screen, checked in
 * the order app_id, is_youtube, html_link, tamil_articles.
 */
package com.sylanix.apps.tamil.sidhdha.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.sylanix.apps.tamil.sidhdha.ArticleHomeActivity
import com.sylanix.apps.tamil.sidhdha.HTMLViewActivity
import com.sylanix.apps.tamil.sidhdha.LaunchActivity
import com.sylanix.apps.tamil.sidhdha.R
import java.util.Date

class FCMNotifService: FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Data-only messages have no notification block, so they are dropped here and nothing is
        // shown.
        if(remoteMessage.notification != null) {
            // The notification is built and posted on the main thread, not on the thread that
            // delivered the message.
            Handler(Looper.getMainLooper()).post {
                notify(remoteMessage)
            }
        }
    }

    private fun notify(remoteMessage: RemoteMessage) {
        // Branch order matters: a message carrying both app_id and html_link opens LaunchActivity
        // as an app promo, and its link is ignored.
        val intent: Intent? = when {
            remoteMessage.data.containsKey("app_id") -> {
                val appId = remoteMessage.data["app_id"]
                if (appId != null) {
                    // Missing title, description or image URL are passed on as empty strings, not
                    // left out.
                    val appTitle = remoteMessage.data["app_title"] ?: ""
                    val appDescription = remoteMessage.data["app_description"] ?: ""
                    val appImageUrl = remoteMessage.data["app_image_url"] ?: ""

                    Intent(this, LaunchActivity::class.java).apply {
                        putExtra("app_title", appTitle)
                        putExtra("app_description", appDescription)
                        putExtra("app_image_url", appImageUrl)
                        putExtra("app_id", appId)
                        putExtra("is_notif_promo", true)
                    }
                } else {
                    null
                }
            }

            remoteMessage.data.containsKey("is_youtube") -> {
                Intent(this, LaunchActivity::class.java).apply {
                    putExtra("id", remoteMessage.data["id"])
                    putExtra("is_notif_youtube_promo", true)
                }
            }

            remoteMessage.data.containsKey("html_link") -> {
                Intent(this, HTMLViewActivity::class.java).apply {
                    putExtra("notif_url", remoteMessage.data["html_link"])
                }
            }

            remoteMessage.data.containsKey("tamil_articles") -> {
                // Lowercasing lets "TRUE" or "True" match; any other value, or a null one, gives
                // no intent.
                val isTamilNotification = remoteMessage.data["tamil_articles"]?.lowercase()

                if (isTamilNotification == "true") {
                    val tagId = remoteMessage.data["tag_id"] ?: ""
                    val categoryId = remoteMessage.data["category_id"] ?: ""
                    val articleId = remoteMessage.data["article_id"] ?: ""
                    val search = remoteMessage.data["keyword"] ?: ""

                    Intent(this, ArticleHomeActivity::class.java).apply {
                        // At most one extra is added, by priority tag, category, keyword, article.
                        // For example, tag_id "5" with article_id "12" passes only tag_id "5". If
                        // all four are empty, the activity opens with no filter extra.
                        when {
                            tagId.isNotEmpty() -> {
                                // ArticleHomeActivity reads tag and category ids as Strings.
                                putExtra("tag_id", tagId)
                            }
                            categoryId.isNotEmpty() -> {
                                putExtra("category_id", categoryId)
                            }
                            search.isNotEmpty() -> {
                                putExtra("search", search)
                            }
                            articleId.isNotEmpty() -> {
                                // Unlike the other ids, the article id is passed as an Int; a
                                // non-numeric value makes toInt throw NumberFormatException.
                                putExtra("article_id", articleId.toInt())
                            }
                        }
                    }
                } else {
                    null
                }
            }

            else -> null
        }
        // The opened activity is not kept in the back stack once the user navigates away from it.
        intent?.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)

        // Request code 0 with FLAG_UPDATE_CURRENT means a later notification to the same activity
        // overwrites the extras of earlier ones still in the tray.
        // A message for no known screen gets no content intent: tapping it only dismisses it.
        val pendingIntent = intent?.let { PendingIntent.getActivity(
            this,
            0,
            it,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // Android 12 and later require an explicit mutability flag on every PendingIntent.
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            }else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        ) }
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val builder = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists reuses that channel, so repeating this
            // for each message is harmless.
            val channel = NotificationChannel("ID_NOTIF_PROMO",
                "NOTIF_PROMO_MESSAGE", NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)

            NotificationCompat.Builder(this, channel.id)
        } else {
            NotificationCompat.Builder(this)
        }

        builder.setContentTitle(remoteMessage.notification?.title)
            .setContentText(remoteMessage.notification?.body)
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.drawable.ic_launcher)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

        // The id comes from the current time in milliseconds, truncated to Int. Each message
        // therefore gets its own tray entry instead of replacing the previous one.
        notificationManager.notify(Date().time.toInt(), builder.build())
    }

}
