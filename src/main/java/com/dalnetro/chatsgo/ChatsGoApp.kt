/*
 * Runs process-wide setup when the application starts, in a fixed order: key-value storage, three
 * view models, channel config, file logging, crash handling, Firebase, analytics defaults and
 * launch events, LogUtil, and the notification channel. The analytics step gathers device, locale,
 * screen and network facts into one bundle of default event parameters before the launch events
 * are logged. onTerminate shuts down LogUtil's log executor, waiting up to five seconds for queued
 * writes, and does so only in debug-name mode.
 */
package com.dalnetro.chatsgo

import R.CrashHandler
import app.gif.DefaultGifCallbacks
import notification.NotificationChannelHelper
import channel.ChannelConfig
import app.transfer2.AnalyticsLogger
import app.transfer2.AppConfig
import app.transfer2.LogUtil
import app.transfer2.MmsSmsUtils
import app.common.GeneralUtils
import logging.FileLogger
import logging.LogAppender
import logging.Logger2
import wifi.p2p.LogConfig
import model.InfoViewModel
import model.ScanViewModel
import model.SettingsViewModel

import android.annotation.SuppressLint
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager

import androidx.lifecycle.ViewModelProvider

import com.google.firebase.FirebaseApp
import com.tencent.mmkv.MMKV

import java.util.Arrays
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

class ChatsGoApp : Application() {

    /**
     * These view models are kept here rather than in any ViewModelStore, so they last as long as
     * the process; instance and infoViewModel point at the same object as chatViewModel, and
     * fileScanViewModel at appViewModel. Reading any lateinit field before onCreate assigns it
     * throws.
     */
    companion object {
        lateinit var appViewModel: ScanViewModel
        lateinit var chatViewModel: InfoViewModel
        /** The same view model under the name the Java callbacks read. */
        lateinit var instance: InfoViewModel
        val infoViewModel: InfoViewModel get() = chatViewModel
        val fileScanViewModel: ScanViewModel get() = appViewModel
    }
    /**
     * Three days: 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, which fits in an Int; passed to
     * FileLogger as the retention span.
     */
    val retentionMillis :Long = 3 * 24 * 60 * 60 * 1000 // 3天毫秒数
    @SuppressLint("VisibleForTests")
    override fun onCreate() {
        super.onCreate()
        MMKV.initialize(this)
        // AndroidViewModelFactory.create builds a fresh instance on each call and stores it
        // nowhere, so the companion fields are the only holders.
        chatViewModel = ViewModelProvider.AndroidViewModelFactory(this).create(InfoViewModel::class.java)
        instance = chatViewModel
        val settingsViewModel = ViewModelProvider.AndroidViewModelFactory(this).create(SettingsViewModel::class.java)
        appViewModel = ViewModelProvider.AndroidViewModelFactory(this).create(ScanViewModel::class.java)

        // 1. 首先，加载所有配置
        ChannelConfig.loadChannelInfo(this)

        val callbacks = DefaultGifCallbacks(5)

        // Gives the public Downloads directory plus "/" plus a folder chosen by build, e.g.
        // <Downloads>/chatsgolog, or <Downloads>/chatsgoGooglelog for the Google build.
        val logDirectory = GeneralUtils.concatThree(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath(),
            "/",
            if (AppConfig.isGoogleBuild()) "chatsgoGooglelog" else "chatsgolog")
        val appender = FileLogger.getDefaultInstance(logDirectory, retentionMillis)
        // The file appender is the only entry in the appender list.
        val logConfig : LogConfig = LogConfig(5,false)
            .setLogAppenderList(ArrayList<LogAppender?>().apply {
                addAll(Arrays.asList(appender))
            })
            .setLogCallbacks(callbacks)

            // Installed before the first Logger2 call below.
            LogConfig.setInstance(logConfig)
            //应用启动时打印设备信息
            Logger2.log(GeneralUtils.buildQuad("设备名称：", Build.DEVICE,
                "    设备型号：", Build.MODEL,
                "    产品名称：").append(Build.PRODUCT)
                .append("    Android版本号：").append(Build.VERSION.RELEASE)
                .append("    Android SDK版本号：").append(Build.VERSION.SDK_INT).toString());

        // 设置当前线程的异常处理器
        Thread.currentThread().uncaughtExceptionHandler = CrashHandler(0)

        // 初始化 Firebase SDK
        FirebaseApp.initializeApp(this);

        val analytics = AnalyticsLogger.getAnalytics();
        // Every value starts as ""; the network type keeps that value when no connected network is
        // found.
        var appVersion: String? = ""
        var deviceType: String? = ""
        var deviceID: String? = ""
        var deviceModel: String? = ""
        var os: String? = ""
        var version: String? = ""
        var languageCode: String? = ""
        var timezone: String? = ""
        var networkType: String? = ""

        // 通过 getApplication() 获取 Context
        val packageInfo = MmsSmsUtils.getApplication()!!.packageManager.getPackageInfo(MmsSmsUtils.getApplication()!!.packageName, 0)
        appVersion = packageInfo.versionName ?: ""

        // 获取设备类型 (manufacturer)
        deviceType = Build.MANUFACTURER
        // The manufacturer is lower-cased in the default locale and logged at level 4, e.g.
        // "Samsung" becomes "samsung"; a null or empty value is sent as "".
        if (deviceType != null && !deviceType.isEmpty()) {
            deviceType = deviceType.lowercase(Locale.getDefault())
            Logger2.logAt(4, GeneralUtils.concatTwo("manufacturer ", deviceType))
        } else {
            deviceType = ""
        }

        // 获取设备ID
        deviceID = MmsSmsUtils.getDeviceId()
        deviceModel = Build.MODEL
        // No space is inserted: SDK 34 gives "Android34".
        os = "Android" + Build.VERSION.SDK_INT

        // 因为需要应用上下文，我们需要从 MmsSmsUtils 获取
        val displayMetrics = DisplayMetrics()
        val windowManager = (MmsSmsUtils.getApplication()!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        windowManager.getDefaultDisplay().getMetrics(displayMetrics)
        // version holds the screen size as width*height in pixels, e.g. "1080*2400", and is sent
        // as DeviceScreenResolution.
        version = displayMetrics.widthPixels.toString() + "*" + displayMetrics.heightPixels

        // 获取国际化版本号 (语言代码)
        languageCode = Locale.getDefault().language // 如 "en"
        val countryCode = Locale.getDefault().country // 如 "US" - 此处未发送，但获取了

        // 获取时区
        timezone = "" + TimeZone.getDefault().id // 如 "Asia/Shanghai"

        // 获取网络状态
        val connectivityManager = (MmsSmsUtils.getApplication()?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)!!
        val networkInfo = connectivityManager.activeNetworkInfo
        // Without an active, connected network the type stays ""; otherwise typeName gives the
        // platform's label such as "WIFI" or "MOBILE".
        if (networkInfo != null && networkInfo.isConnected) {
            networkInfo.type
            networkType = networkInfo.typeName ?: ""
        }

        // All ten keys go into one bundle that is handed over as default event parameters before
        // either launch event below is logged.
        val defaultEventParameters = Bundle();
        defaultEventParameters.putString("AppSuorce", "ChatsGo")
        defaultEventParameters.putString("AppVersion", appVersion)
        defaultEventParameters.putString("DeviceType", deviceType)
        defaultEventParameters.putString("DeviceID", deviceID)
        defaultEventParameters.putString("DeviceModel", deviceModel)
        defaultEventParameters.putString("DeviceSystem", os)
        defaultEventParameters.putString("DeviceScreenResolution", version)
        defaultEventParameters.putString("DeviceLang", languageCode)
        defaultEventParameters.putString("DeviceTimezone", timezone)
        defaultEventParameters.putString("DeviceNetwork", networkType)
        analytics.setDefaultEventParameters(defaultEventParameters);

        // "1" unless the stored register email equals "example", which gives "0".
        val registered = if (AppConfig.getRegisterInfo().email != "example") "1" else "0"
        analytics.setUserProperty("registered", registered)

        // 使用 SharedPreferences 检查是否为首次启动
        val sharedPref: SharedPreferences = getSharedPreferences(AppConfig.getPrefsFileName(), MODE_PRIVATE)
        // The flag defaults to true when absent, so only the first start after install or after
        // app data is cleared logs Installation; apply writes false asynchronously. Start is
        // logged on every process start.
        if (sharedPref.getBoolean(AppConfig.getFirstLaunchKey(), true)) {
            AnalyticsLogger.logEventWithDefaults("Null", "lunch", "Installation")
            val editor: SharedPreferences.Editor = sharedPref.edit()
            editor.putBoolean(AppConfig.getFirstLaunchKey(), false)
            editor.apply()
        }
        AnalyticsLogger.logEventWithDefaults("Null", "lunch", "Start")
        LogUtil.init(this)

        // 核心代码：为 Android 8.0+ 设备创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 1. 调用我们的辅助类构建渠道
            NotificationChannelHelper.prepareChannel()
            val channel = NotificationChannelHelper.buildChannel()
            // 2. 在系统中创建这个渠道（这一行代码只会在第一次运行时生效）
            val notificationManager = getSystemService(NotificationManager::class.java)
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel)
            }
        }
    }

    /**
     * 覆写此方法的任务是正确关闭日志工具，确保所有日志都写入文件。
     * 仅在 isNameDebugMode 为真时执行，否则直接返回。
     */
    override fun onTerminate() {
        super.onTerminate()

        if (!AppConfig.isNameDebugMode()) {
            Log.e("LogOut", "isNameDebugMode return.")
            return
        }

        // 确保 LogUtil 已经初始化，并且其内部持有的 Executor 需要被关闭
        if (LogUtil.isInitialized()) {

            LogUtil.setInitialized(false) // 更新状态

            Log.i("LogOut", "LogUtil shutting down. Waiting for pending logs to be written...")
            // 优雅地关闭线程池，并等待所有排队中的任务完成
            val executor: ExecutorService = LogUtil.getLogExecutor()
            // shutdown rejects new tasks but lets queued ones run; awaitTermination then waits up
            // to 5 s, and shutdownNow interrupts whatever is still running once that limit passes.
            executor.shutdown()
            try {
                // 给予一个短暂的超时，以防日志线程挂死
                if (!executor.awaitTermination(5, TimeUnit.SECONDS)) {
                    // 如果超时，强制关闭
                    executor.shutdownNow()
                    Log.w("LogOut", "Log executor did not terminate in time.")
                }
            } catch (e: InterruptedException) {
                // On interruption the executor is forced down and the interrupt flag is set again
                // so the caller can still see it.
                executor.shutdownNow()
                Thread.currentThread().interrupt()
            }
            Log.i("LogOut", "LogUtil shutdown complete.")
        }
    }
}
