package utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import android.text.TextUtils
import android.util.Log
import com.dalnetro.chatsgo.ChatsGoApp
import coroutines.ConnectionResult
import coroutines.CoroutineLauncher
import tools.ActivityTracker
import tools.EventBus
import tools.ExecutorProvider
import tools.InitTask
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.internal.r_2
import model.InfoViewModel
import model.ScanViewModel

object AppUtils {

    var app: Application? = null

    /**
     * Returns the cached application; otherwise reads it from ActivityThread by reflection, stores
     * it through setApplication and throws NullPointerException when none is found.
     */
    public fun getApplication(): Application {
        if (app != null) return app!!
        var application: Application?
        try {
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            // A null ActivityThread leaves application null, which ends in the throw below rather
            // than a null return.
            val activityThread = ActivityTracker.getActivityThread()
            application = if (activityThread != null) {
                activityThreadClass.getMethod("getApplication").invoke(activityThread) as Application?
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            application = null
        }
        // Storing through setApplication, not assigning app directly, so the first application
        // also gets lifecycle callbacks and the init task.
        setApplication(application)
        if (app != null) {
            // Reading currentProcessName here cannot recurse into this branch, because app is
            // already set and getApplication returns early.
            Log.i("Utils", "$currentProcessName reflect app success.")
        } else {
            throw NullPointerException("reflect failed.")
        }
        return app!!
    }

    val appViewModel: ScanViewModel
        get() {
            return ChatsGoApp.fileScanViewModel
        }

    val infoViewModel: InfoViewModel
        get() {
            return ChatsGoApp.infoViewModel
        }

    /**
     * Null input is logged and ignored. The first non-null app is registered and schedules
     * InitTask once; the same app again does nothing; a different app moves the tracker over to
     * it.
     */
    fun setApplication(app: Application?) {
        if (app == null) {
            Log.e("Utils", "app is null.")
            return
        }
        if (this.app == null) {
            this.app = app
            app.registerActivityLifecycleCallbacks(ActivityTracker.instance)
            val runnable: Runnable = InitTask()
            val pools = EventBus.pools
            // Fetches or creates the pooled executor stored under type -2 and priority 5
            val executor = synchronized(pools) {
                val pool = pools[-2]
                if (pool == null) {
                    val newPool = ConcurrentHashMap<Int, ExecutorService>()
                    val created = ExecutorProvider.create()
                    newPool[5] = created
                    pools[-2] = newPool
                    created
                } else {
                    var existing = pool[5]
                    if (existing == null) {
                        existing = ExecutorProvider.create()
                        pool[5] = existing
                    }
                    existing
                }
            }
            executor.execute(runnable)
            return
        }
        if (this.app == app) {
            return
        }
        val oldApp = this.app
        val tracker = ActivityTracker.instance
        // The tracked activity list is cleared before the tracker moves, so activities seen
        // through the old application are dropped.
        tracker.activityList.clear()
        oldApp!!.unregisterActivityLifecycleCallbacks(tracker)
        this.app = app
        app.registerActivityLifecycleCallbacks(tracker)
    }

    /**
     * Tries /proc cmdline first, then ActivityManager, then reflection, returning the first
     * non-empty result; it can still be empty or null.
     */
    private val currentProcessName: String?
        get() {
            var name: String?
            name = readProcessName()
            if (!TextUtils.isEmpty(name)) return name
            name = getActivityManagerProcessName(getApplication())
            if (!TextUtils.isEmpty(name)) return name
            name = reflectGetProcessName()
            return name
        }

    /**
     * Any reflective failure is printed and the empty string is returned instead of throwing.
     */
    private fun reflectGetProcessName(): String? {
        var name: String? = ""
        try {
            val application = getApplication()
            val loadedApkField = application.javaClass.getField("mLoadedApk")
            loadedApkField.isAccessible = true
            val loadedApk = loadedApkField[application]
            val activityThreadField =
                loadedApk!!.javaClass.getDeclaredField("mActivityThread")
            activityThreadField.isAccessible = true
            val activityThread = activityThreadField[loadedApk]
            val getProcessName = activityThread!!.javaClass.getDeclaredMethod("getProcessName")
            name = getProcessName.invoke(activityThread) as String?
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return name
    }

    private fun readProcessName(): String {
        var name = ""
        try {
            val reader = BufferedReader(FileReader(File("/proc/" + Process.myPid() + "/cmdline")))
            // readLine returns null on an empty file; trimming it then throws and the catch
            // returns the empty name.
            name = reader.readLine()
            // The trim drops every char up to space, which includes the NUL separators that
            // cmdline can carry.
            name = name.trim { it <= ' ' }
            reader.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return name
    }

    /**
     * Returns the empty string when the service, the process list or a matching pid is missing, or
     * when any call throws.
     */
    private fun getActivityManagerProcessName(context: Context): String {
        try {
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            if (activityManager != null) {
                val runningAppProcesses = activityManager.runningAppProcesses
                if (runningAppProcesses != null && runningAppProcesses.size != 0) {
                    val pid = Process.myPid()
                    for (info in runningAppProcesses) {
                        if (info.pid == pid && info.processName != null) {
                            return info.processName
                        }
                    }
                }
            }
        } catch (ignored: Exception) {
        }

        return ""
    }

    /**
     * A suspended result from function or from hostFrame.A passes straight through as
     * COROUTINE_SUSPENDED.
     */
    fun callSuspending(
        hostFrame: r_2,
        completion: r_2,
        function: suspend r_2.() -> Any?,
    ): Any? {

        val result: Any? = try {
            @Suppress("UNCHECKED_CAST")
            (function as Function2<r_2, r_2, Any?>).invoke(completion, hostFrame)
        } catch (t: Throwable) {
            // A thrown error becomes a ConnectionResult value so it still passes through
            // hostFrame.A; a ConnectionResult coming back out is rethrown through its cause below.
            ConnectionResult(false, t)
        }
        if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED

        val wrapResult = hostFrame.A(result)
        if (wrapResult === CoroutineLauncher.suspendedMarker) {
            return COROUTINE_SUSPENDED
        } else {
            if (wrapResult !is ConnectionResult) {
                return CoroutineLauncher.wrapResult(wrapResult)
            } else {
                throw wrapResult.cause
            }
        }

    }
}
