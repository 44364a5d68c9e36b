package com.symera.itubego.activitys

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import binding.RegisterBinding
import app.transfer.BackPressedCallback
import com.google.gson.Gson
import com.dalnetro.chatsgo.base.BaseActivity
import common.AppUtils
import dialog.LoadingDialog
import dialog.RegisterDialog
import input.InputWatcher
import model.InfoViewModel
import register.RegisterClickListener
import register.RegisterDialogListener
import app.transfer2.AnalyticsLogger
import app.transfer2.AppConfig

/**
 * Registration screen with email and license fields, a register button and a buy link, backed by a
 * shared InfoViewModel.
 */
class RegisterActivity : BaseActivity<RegisterBinding>() {
    private val gson = Gson()
    private lateinit var email: EditText
    private lateinit var license: EditText
    private lateinit var button: Button
    private lateinit var buyLink: TextView
    private lateinit var permissionHelper: LoadingDialog
    private lateinit var purchaseHelper: RegisterDialog
    override fun createBinding(): ViewBinding {
        return RegisterBinding.inflate(layoutInflater)
    }

    lateinit var sessionStore: InfoViewModel
    /**
     * The view model comes from AppUtils, so the session state is shared rather than owned by this
     * activity.
     */
    override fun initView() {
        sessionStore = AppUtils.getInfoViewModel()
        AnalyticsLogger.logEventWithDefaults("Page_Sub", "Sub", "Me")
    }

    /**
     * Runs after initView, so sessionStore is already set when the listeners built here fire.
     */
    override fun initData() {

        getBinding().appName.text = AppConfig.getAppName()
        getBinding().logo.setImageResource(2131623974)

        email = getBinding().email
        license = getBinding().license
        button = getBinding().button
        buyLink = getBinding().buyLink
        permissionHelper = LoadingDialog(this)
        purchaseHelper = RegisterDialog(this)
        // Both fields share the same watcher mode (1); the listener index selects the action, 0
        // for the button and 1 for the buy link.
        email.addTextChangedListener(InputWatcher(this, email, 1))
        license.addTextChangedListener(InputWatcher(this, license, 1))
        button.setOnClickListener(RegisterClickListener(this, 0))
        buyLink.setOnClickListener( RegisterClickListener(this, 1))



        getBinding().titleView.setBackOnClick( RegisterDialogListener(this, 0))
        // Back presses go through the dispatcher callback instead of the default finish, matching
        // the title bar's back action.
        onBackPressedDispatcher.addCallback(BackPressedCallback(this, 5))
    }

    companion object {
        /**
         * The native library loads once when the class is first used, before any instance exists;
         * a missing library fails class loading.
         */
        init {
            System.loadLibrary("reger")
        }
    }



}
