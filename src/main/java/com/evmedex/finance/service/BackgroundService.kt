/*
 * Runs a foreground service that stays alive behind a visible notification. Each start command
 * creates the notification channel on Android 8+ if it is absent, builds the notification, and
 * promotes the service to the foreground with foreground types chosen by API level. On destroy it
 * clears the shared running flag, removes the foreground notification and cancels the app's
 * notifications. The running flag sits in the companion object, so it is shared across the whole
 * process.
 */
package com.evmedex.finance.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.rallevik.app.R

import app.context.AppContextHolder

import java.util.concurrent.atomic.AtomicBoolean

/**
 * 后台服务
 */
class BackgroundService : Service() {

    companion object {
        /**
         * This class only ever resets the flag to false, in onDestroy, so the flag reads true only
         * after some other code sets it.
         */
        val running = AtomicBoolean(false)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        running.set(false)
        stopForeground(STOP_FOREGROUND_REMOVE)
        // 取消所有通知
        runCatching {
            NotificationManagerCompat.from(AppContextHolder.application).cancelAll()
        }
        super.onDestroy()
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // 通知渠道的ID
        val id = "background_service"
        // 兼容 Android 8 通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 获取通知管理器
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel is registered only if this id is unknown, so later starts reuse the
            // existing channel and its settings.
            if (notificationManager.getNotificationChannel(id) == null) {
                // 创建通知渠道
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        id, //id
                        id, //name
                        NotificationManager.IMPORTANCE_DEFAULT
                    ),
                )
            }
        }
        // 构建通知
        val notification = NotificationCompat.Builder(this@BackgroundService, id).apply {
            setSmallIcon(R.drawable.logo)       //通知图标
            setContentTitle(getString(R.string.app_name))       //标题
            setContentText("运行中...")            //内容
        }.build()
        // On Android 11 and later the microphone, camera and media projection types are OR-ed into
        // one bitmask. On Android 10 only media projection is passed. Older versions use the
        // overload that takes no type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            startForeground( // 显示通知
                /* id = */ 1001,
                /* notification = */ notification,
                /* foregroundServiceType = */ ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE or
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA or
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION,
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground( // 显示通知
                /* id = */ 1001,
                /* notification = */ notification,
                /* foregroundServiceType = */ ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION,
            )
        } else {
            startForeground(1001, notification)
        }
        // Keeps the base Service's default restart behaviour.
        return super.onStartCommand(intent, flags, startId)
    }
}
