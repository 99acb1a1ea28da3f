/*
 * Keeps the app's Android notification channels in step with a map of channel ids to names from
 * App. It also opens the system notification settings for this package, and switches on Airship
 * user notifications once the OS permission is held. createChannels waits for App.checkConfig,
 * deletes channels missing from the map, then creates new ones with the bundled sound or with
 * none.
 */
package com.valrorix.androidapplication.helpers

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.core.net.toUri
import com.valrorix.androidapplication.App
import com.urbanairship.UAirship

class NotificationHelper(val context: Context) {

    val TAG = "NotificationHelper"

    /**
     * Sets the package under the plain extra keys and under Settings.EXTRA_APP_PACKAGE, so the
     * settings screen finds it under either key; the action string equals
     * Settings.ACTION_APP_NOTIFICATION_SETTINGS.
     */
    fun preferencesIntent(): Intent {
        val intent = Intent()
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        intent.putExtra("app_package", context.packageName)
        intent.putExtra("app_uid", context.applicationInfo.uid)
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName);
        return intent
    }

    fun preferences() {
        context.startActivity(preferencesIntent())
    }

    fun sound(): Uri {
        return String.format(
            "android.resource://%s/raw/%s",
            context.packageName,
            "endi"
        ).toUri()
    }

    fun channelMap(callback: (Map<String, String>) -> Unit) {
        App.checkConfig {
            Log.d(TAG, "Received channel map: ${App.notificationCategories}")

            val channelMap = App.notificationCategories
            callback(channelMap)
        }
    }

    /**
     * Below Android O there are no channels, so the callback runs at once; otherwise it runs only
     * after the channel map arrives and syncing ends.
     */
    fun createChannels(callback: (() -> Unit)? = null) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            callback?.invoke()
            return
        }

        val channels = NotificationManagerCompat.from(context)
        val sound = sound()
        val audioAttributes = AudioAttributes
            .Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()

        channelMap { channelMap ->

            // clean up unused channels
            val appChannels = channels.getNotificationChannelsCompat()
            // Any channel whose id is not a key of the map is deleted, so a category dropped from
            // the config vanishes from the system settings.
            for (channel in appChannels.filter { !channelMap.containsKey(it.id) }) {
                Log.d(TAG, "Deleting ${channel.id}...")
                channels.deleteNotificationChannel(channel.id)
            }

            // create missing channels
            for ((id, name) in channelMap) {
                Log.d(TAG, "$id: $name")
                // Existing channels are left as they are, so a renamed category keeps its old
                // channel name.
                if (!appChannels.any { it.id == id }) {
                    Log.d(TAG, "Creating notification channel: $id")
                    // An id like news-silent gets low importance and no sound, while news gets
                    // default importance and the bundled sound.
                    val isSilent = id.endsWith("-silent")
                    val importance =
                        if (isSilent)
                            NotificationManager.IMPORTANCE_LOW
                        else
                            NotificationManager.IMPORTANCE_DEFAULT
                    val channel = NotificationChannelCompat
                        .Builder(id, importance)
                        .setName(name)
                        .setShowBadge(false)

                    if (!isSilent) {
                        channel.setSound(sound, audioAttributes)
                    }
                    else {
                        channel.setSound(null, null)
                    }

                    channels.createNotificationChannel(channel.build())
                }
            }

            callback?.invoke()
        }
    }

    /**
     * Acts only on Android 13 and later with POST_NOTIFICATIONS granted, and then only turns
     * Airship user notifications on if they are off; it never turns them off.
     */
    fun checkPostNotificationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PermissionChecker.PERMISSION_GRANTED) {
            return
        }

        val pushManager = UAirship.shared().pushManager
        if (pushManager.userNotificationsEnabled) {
            return
        }

        pushManager.userNotificationsEnabled = true
    }
}
