package app.transfer2

import android.content.pm.PackageManager
import com.dalnetro.chatsgo.bean.RegisterInfo
import com.tencent.mmkv.MMKV
import java.util.Locale

/**
 * The MMKV default instance is fetched when this object is first touched, so MMKV must already be
 * initialized.
 */
object AppConfig {
    val mmkv = MMKV.defaultMMKV()
    const val prefsFileName = "MyPrefsFile"
    const val firstLaunchKey = "isFirstLaunch"

    // 从应用 meta-data 中获取 App 的名字
    val appName: String
        get() {
            val context = getApplication()
            val packageManager = context.packageManager
            try {
                val applicationInfo = packageManager.getApplicationInfo(
                    getApplication().packageName,
                    PackageManager.GET_META_DATA
                )
                val bundle = applicationInfo.metaData
                if (bundle != null) {
                    // This throws if meta-data exists but has no "app_name". An unknown package or
                    // missing meta-data yields "".
                    return bundle.getString("app_name")!!
                }
            } catch (e: PackageManager.NameNotFoundException) {
            }
            return ""
        }

    val registerInfo: RegisterInfo
        /**
         * 获取注册Info
         *
         * @return 注册Info
         */
        get() {
            val registerInfo = RegisterInfo()
            return mmkv.b(registerInfo) as RegisterInfo
        }

    fun saveRegisterInfo(registerInfo: RegisterInfo) {
        mmkv.f(registerInfo)
    }

    /**
     * The check runs on a fixed literal, not on appName, so it yields the same value on every
     * build.
     */
    val isGoogleBuild: Boolean
        /**
         * 应用名称中是否包含关键词google
         */
        get() = "ChatsGo".lowercase(Locale.ROOT).contains("google")

    /**
     * meta-data 中的 App 名称是否包含关键词debug
     */
    val isDebugBuild: Boolean
        get() = appName.lowercase(Locale.ROOT).contains("debug")

    val isRegistered: Boolean
        get() {
            // Registration requires both a non-placeholder email and an expiry flag equal to the
            // string "false". A null flag counts as unregistered.
            if (registerInfo.email != "example" && registerInfo.isExpire == "false") return true
            return false
        }
}
