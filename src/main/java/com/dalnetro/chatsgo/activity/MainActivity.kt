/*
 * Hosts the home screen: it starts and binds the scan service, stacks two fragments behind a
 * bottom navigation bar, and on start sends background requests for update info and, when a stored
 * licence passes the native check, an online verification. Results of those requests arrive on
 * OkHttp threads and reach the UI through the shared InfoViewModel via postValue. It also takes
 * iOS device listener events through UsbIosConnector, registering in onResume and stopping the
 * listener in onDestroy. initData sets up the lateinit dialogs and adds the fragments, so it must
 * run before tabs or dialogs are used.
 */
package com.dalnetro.chatsgo.activity

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import app.binding.MainActivityBinding
import com.Ralbebex.Reger
import com.Ralbebex.iOSConnect
import com.google.gson.Gson
import com.dalnetro.chatsgo.ChatsGoApp
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.base.BaseActivity
import com.dalnetro.chatsgo.bean.RegisterBean
import com.dalnetro.chatsgo.bean.RegisterInfo
import com.dalnetro.chatsgo.service.ScanService
import config.ProductConfig
import app.binding.LayoutButtonBinding
import app.transfer.MainActivityTask
import app.transfer.UpdateResponseCallback
import dialog.LoadingDialog
import dialog.NetErrorDialog
import dialog.PopupHolder
import dialog.RegisterDialog
import layouts.DialogVerifyBinding
import logging.Logger2
import model.InfoViewModel
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import pages.MainFragment
import app.permission.click.MeFragment
import app.transfer.ActivityMessageHandler
import app.transfer2.AnalyticsLogger
import app.transfer2.AppConfig
import app.transfer2.HashUtils
import app.transfer2.MmsSmsUtils
import app.transfer2.UsbIosConnector
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class MainActivity : BaseActivity<MainActivityBinding>(), iOSConnect.OnListenDeviceCallBack {
    /**
     * Set true only by conn's onServiceConnected and cleared on disconnect or in onDestroy;
     * onDestroy unbinds and stops the service only while it is true.
     */
    var serviceBound = false
    /**
     * Index into fragments of the tab now shown; it starts at defaultTab to match the one fragment
     * initData leaves unhidden.
     */
    var selectedTab = defaultTab
    /**
     * Tab hidden by the last switch; it is set just before selectedTab changes.
     */
    var previousTab: Int = selectedTab

    /**
     * Built in initData with a refresh button that dismisses it and reruns showContent; it is
     * shown only by the dialog Runnable.
     */
    private var verifyDialog: PopupHolder? = null
    @get:JvmName("viewModelValue")
    val viewModel: InfoViewModel by lazy { ChatsGoApp.infoViewModel }
    // the form the update check and the message handler call
    fun getViewModel() = viewModel
    lateinit var mProgressDialog: LoadingDialog
    lateinit var mNetErrorDialog: NetErrorDialog
    /**
     * Each wraps MainActivityTask with its own int selector; registerDialog casts dialogLazy's
     * value to RegisterDialog, so selector 2 must yield one.
     */
    val handlerLazy = lazy(MainActivityTask(this, 1))
    val dialogLazy = lazy(MainActivityTask(this, 2))
    // the view model and the licence dialog, as the licence check's result reads them
    val infoViewModel get() = viewModel
    val registerDialog get() = dialogLazy.value as RegisterDialog

    override fun createBinding(): MainActivityBinding {
        return MainActivityBinding.inflate(layoutInflater)
    }

    override fun initView() {
        AnalyticsLogger.logActionEvent(
            "Start",
            "EnterHomePage"
        )
    }

    override fun initData() {
        ActivityMessageHandler(this@MainActivity, mainLooper)
        mProgressDialog = LoadingDialog(this)
        // The network-error dialog gets its button layout inflated here, before any caller shows
        // it.
        mNetErrorDialog = NetErrorDialog(this).apply { binding = LayoutButtonBinding.inflate(layoutInflater) }
        val dialog = PopupHolder(this@MainActivity, R.style.corner_dialog)
        dialog.binding = DialogVerifyBinding.inflate(LayoutInflater.from(this@MainActivity))
        verifyDialog = dialog
        val refreshBlock = { showContent() }
        dialog.binding.refreshButton.setOnClickListener {
            dialog.dismiss()
            refreshBlock()
        }
        //启动服务并绑定
        val intent = Intent(this@MainActivity, ScanService::class.java)
        // startService keeps ScanService running apart from the binding, which is why onDestroy
        // also calls stopService after unbinding.
        startService(intent)
        bindService(intent, conn, BIND_AUTO_CREATE)

        // Every fragment is added once, tagged with its class name, and all but defaultTab are
        // hidden, so tab switches only toggle visibility and each fragment keeps its state.
        val transaction = supportFragmentManager.beginTransaction()
        for ((index, fragment) in fragments.withIndex()) {
            transaction.add(R.id.flContent, fragment, fragment.javaClass.name)
            if (index != defaultTab) {
                transaction.hide(fragments[index])
            }
        }
        transaction.commitAllowingStateLoss()
        binding.bottomNavigation.apply {
            // A null tint list leaves the menu icons in their own colours.
            itemIconTintList = null
            setOnNavigationItemSelectedListener { menuItem: MenuItem ->
                val index = menuItem.order
                if (index != selectedTab) {
                    previousTab = selectedTab
                    selectedTab = index
                    supportFragmentManager.beginTransaction()
                        .hide(fragments[previousTab])
                        .show(fragments[selectedTab])
                        .commitAllowingStateLoss()
                }
                true
            }
        }
        val device = Settings.System.getString(contentResolver, "device_name")
        // Falls back to brand and model joined by a space when the system device name is null or
        // empty.
        val deviceName = if (!TextUtils.isEmpty(device)) device else "${Build.BRAND} ${Build.MODEL}"
        val crptToEncrypt = "$deviceName#isPayForPhoneTrans=true"

        // 计算设备名的MD5
        if (crptToEncrypt.isEmpty()) {
            throw IllegalArgumentException("String to encript cannot be null or zero length")
        }
        // Each digest byte is masked to 0..255 and written as two hex digits, padding values under
        // 16 with a zero: -1 becomes ff and 10 becomes 0a, so the 16-byte digest yields 32
        // characters. The result is only printed.
        val hexBuilder = StringBuilder()
        try {
            val digest = MessageDigest.getInstance("MD5")
            digest.update(crptToEncrypt.toByteArray())
            val bytes = digest.digest()
            for (b in bytes) {
                val value = b.toInt() and 0xff
                if (value < 16) {
                    hexBuilder.append("0" + Integer.toHexString(b.toInt() and 0xff))
                } else {
                    hexBuilder.append(Integer.toHexString(value))
                }
            }
        } catch (e: NoSuchAlgorithmException) {
        }
        val encrypted = hexBuilder.toString()

        val crptToEncryptString = "Crypt :$encrypted"

        println(crptToEncryptString)
        val client = okHttpClient

        // Debug builds read update info from the test server; the chosen address passes through
        // ProductConfig.serverUrl before the request is queued.
        val dldURl = if (AppConfig.isDebugBuild()) {
            "http://dev-server.example:8089/chatsgo_android_test/chatsgo_update_android.json"
        } else {
            "https://download.toolmaker.example/updateinfo/chatsgo_update_android.json"
        }
        val request =
            Request.Builder().url(ProductConfig.serverUrl(dldURl))
                .build()
        val call: Call = client.newCall(request)
        call.enqueue(UpdateResponseCallback(this, 0))

        val buff = StringBuffer("")
        val serialNumber = AppConfig.getRegisterInfo().email
        val registerCode = AppConfig.getRegisterInfo().license
        // The native check fills buff and returns 0 on success; any other result skips both the
        // product check and the online verification.
        val ret = Reger().snveryJNI(serialNumber, registerCode, buff)
        if (ret == 0) {
            val json = Gson().fromJson(buff.toString(), RegisterBean::class.java)
            val productid = json.data.product_id
            Logger2.log(4, "productId = $productid")
            // Allowed ids come as a semicolon-separated list, so "12;34" gives 12 and 34; each
            // entry is parsed with toInt, so a non-numeric entry throws here.
            val iProductIds: List<String> = ProductConfig.productIds.split(";")
            if (iProductIds.any { it.toInt() == productid }) {
                val uuid = MmsSmsUtils.getDeviceId()
                // The v field is HashUtils.md5Hex of code, email and uuid laid out in query-string
                // form with a fixed trailing field.
                val tempstr =
                    String.format(
                        "code=%s&email=%s&uuid=%s&vi=YOUR_VERIFICATION_SALT",
                        registerCode,
                        serialNumber,
                        uuid
                    )

                val formBody = FormBody.Builder()
                    .add("code", registerCode)
                    .add("email", serialNumber)
                    .add("uuid", uuid)
                    .add("v", HashUtils.md5Hex(tempstr))
                    .build()

                val realUpdateURL =
                    "https://order.softvendor.example/api/verification"
                val request2 = Request.Builder().url(realUpdateURL).post(formBody).build()
                val call2: Call = client.newCall(request2)
                call2.enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                    }

                    @Throws(IOException::class)
                    override fun onResponse(call: Call, response: Response) {
                        // This runs on an OkHttp worker thread, hence postValue rather than
                        // setValue below; replies that are not successful are ignored.
                        if (response.isSuccessful) {
                            val result = response.body!!.string()
                            try {
                                // 将String转成JsonObject对象
                                val jsonObject = JSONObject(result)
                                // 根据JSON中的Key获取到Value
                                val error = jsonObject.getString("error")
                                val errorCode = jsonObject.getInt("errcode")
                                if (error == "true") {
                                    Logger2.log(4, "Register Error")
                                    return
                                }
                                Logger2.log(4, "Register success")
                                // Only errcode 200 with a non-empty code and email stores the
                                // licence; an error of "true" has already returned before this.
                                if (errorCode == 200 && registerCode.isNotEmpty() && serialNumber.isNotEmpty()) {
                                    val registerInfo = RegisterInfo()
                                    registerInfo.email = serialNumber
                                    registerInfo.license = registerCode
                                    AppConfig.saveRegisterInfo(registerInfo)

                                    viewModel.registerInfo.postValue(registerInfo)
                                }
                            } catch (e: Exception) {
                                Logger2.log(4, "Exception = " + e.message)
                            }
                        }
                    }
                })
            } else {
                // A licence whose product id is not in the list is replaced by an empty
                // RegisterInfo, both in storage and in the view model.
                AppConfig.saveRegisterInfo(RegisterInfo())
                viewModel.registerInfo.postValue(RegisterInfo())
            }
        }
        // Google builds show the loading overlay first through showContent; others flag content as
        // ready at once.
        if (AppConfig.isGoogleBuild()) {
            showContent()
        } else
            viewModel.loadContent.postValue(true)
    }

    override fun setupWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.rootLayout
        ) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Pads the root by the system bar insets so content stays clear of the status and
            // navigation bars; the insets are returned unconsumed so children still receive them.
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
    }

    fun showContent() {
        // Shows the loading view for 800 ms, then hides it and sets loadContent; called from
        // initData on Google builds and from the verify dialog's refresh button.
        binding.loadingView.visibility = View.VISIBLE
        binding.rootLayout.postDelayed({
            binding.loadingView.visibility = View.GONE
            viewModel.loadContent.postValue(true)
        }, 800)
    }

    override fun onDestroy() {
        super.onDestroy()
        //如果服务绑定了，
        if (serviceBound) {
            // Unbinding comes first, because a service that is still bound does not stop on
            // stopService alone.
            unbindService(conn)
            serviceBound = false
            stopService(Intent(this@MainActivity, ScanService::class.java))
        }
        // The iOS connection is closed and its listener stopped whether or not the service was
        // bound.
        UsbIosConnector.disconnect()
        UsbIosConnector.connector.stopListen()
        MmsSmsUtils.logInfo(UsbIosConnector, "stopListen")
    }

    override fun onDeviceConnect(p0: Int) {
    }

    override fun onResume() {
        super.onResume()
        // Registered again on every resume so device callbacks reach this activity.
        UsbIosConnector.connector.setOnListenDeviceCb(this)
    }

    override fun onStartListen(p0: Int) {
        // A status of 0 marks the listen thread as started; any other value marks it as not
        // started.
        if (p0 == 0) {
            UsbIosConnector.threadStarted = true
        } else {
            UsbIosConnector.threadStarted = false
        }
    }

    /**
     * Tab order matches menu order: index 0 is MainFragment and index 1 is MeFragment.
     */
    val fragments: Array<Fragment> = arrayOf(
        MainFragment(), MeFragment()
    )


    private val conn: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            serviceBound = true
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            serviceBound = false
        }
    }

    private val handler by lazy { ActivityMessageHandler(this@MainActivity, mainLooper) }

    private val dialog by lazy {
        Runnable {
            verifyDialog?.show()
        }
    }

    companion object {
        /** Read by the click callbacks only so that this class is initialised first. */
        const val `$r8$clinit` = 0
        /**
         * Tab shown first; it must be a valid fragments index.
         */
        const val defaultTab = 0
    }
}
