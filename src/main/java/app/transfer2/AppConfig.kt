package app.transfer2

import android.content.pm.PackageManager
import android.os.Environment
import com.dalnetro.chatsgo.bean.RegisterInfo
import com.google.gson.Gson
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
    fun getPrefsFileName() = prefsFileName
    fun getFirstLaunchKey() = firstLaunchKey

    // 从应用 meta-data 中获取 App 的名字
    @get:JvmName("appName")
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

    fun getAppName(): String = appName

    private const val REGISTER_INFO_KEY = "register_info"

    @get:JvmName("registerInfo")
    val registerInfo: RegisterInfo
        /**
         * 获取注册Info
         *
         * @return 注册Info
         */
        get() {
            val registerInfo = RegisterInfo()
            return mmkv.decodeString(REGISTER_INFO_KEY)?.let { Gson().fromJson(it, RegisterInfo::class.java) } ?: registerInfo
        }

    fun getRegisterInfo(): RegisterInfo = registerInfo

    fun saveRegisterInfo(registerInfo: RegisterInfo) {
        mmkv.encode(REGISTER_INFO_KEY, Gson().toJson(registerInfo))
    }

    /**
     * The check runs on a fixed literal, not on appName, so it yields the same value on every
     * build.
     */
    @get:JvmName("googleBuild")
    val isGoogleBuild: Boolean
        /**
         * 应用名称中是否包含关键词google
         */
        get() = "ChatsGo".lowercase(Locale.ROOT).contains("google")

    fun isGoogleBuild(): Boolean = isGoogleBuild

    /**
     * meta-data 中的 App 名称是否包含关键词debug
     */
    @get:JvmName("debugBuild")
    val isDebugBuild: Boolean
        get() = appName.lowercase(Locale.ROOT).contains("debug")

    fun isDebugBuild(): Boolean = isDebugBuild

    /** The name the log switches read it by. */
    fun isNameDebugMode(): Boolean = isDebugBuild

    @get:JvmName("registered")
    val isRegistered: Boolean
        get() {
            // Registration requires both a non-placeholder email and an expiry flag equal to the
            // string "false". A null flag counts as unregistered.
            if (registerInfo.email != "example" && registerInfo.isExpire == "false") return true
            return false
        }

    @JvmStatic
    fun isRegistered(): Boolean = isRegistered

    /** The app's folder in shared storage. */
    @JvmStatic
    fun getChatsgoDir(): String = Environment.getExternalStorageDirectory().path + "/chatsgo"

    @get:JvmName("chatsgoDir")
    val chatsgoDir: String
        get() = getChatsgoDir()

    /** The backup files' base folder, the app's folder in shared storage. */
    @JvmStatic
    fun getBaseDir(): String = getChatsgoDir()

    // WhatsApp to iPhone (WaTransferActivity)
    /** The vendor's help page, linked from the WhatsApp transfer's success text and the Me tab's menu. */
    @JvmField
    val supportUrl = "https://www.vendor-site.example/support/"

    /** The desktop WhatsGo page, for a WhatsApp transfer without a USB cable. */
    @JvmField
    val whatsgoPcUrl = "https://www.vendor-site.example/whatsgo/"

    /** The folder, under the app's waso folder, that the decrypted WhatsApp database goes to. */
    const val backupFolderName = "/Databases/"

    /** The decrypted WhatsApp database's file name. */
    const val dbFileName = "msgstore.db"

    // Licence registration (RegisterClickListener, dialogs, Me tab)
    /** The vendor's page to buy a licence. */
    @JvmField
    val purchaseUrl = "https://www.vendor-site.example/buy/"

    /** The product ids a licence may carry for this app (RegisterClickListener's product check). */
    @JvmField
    val productCode = config.ProductConfig.productIds
}
