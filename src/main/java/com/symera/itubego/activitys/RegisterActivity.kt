/*
 * Registration screen, where the user enters an email and a licence and either submits or opens a
 * purchase link. initView fetches the shared InfoViewModel. initData looks up the input views,
 * creates the loading and register dialogs, and attaches text watchers and index-keyed click
 * listeners. It also hooks the title bar's back button and the system back press. A native library
 * is loaded once, when the class is first initialised.
 */
package com.symera.itubego.activitys

import androidx.viewbinding.ViewBinding
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import binding.RegisterBinding
import app.transfer.BackPressedCallback
import com.google.gson.Gson
import com.dalnetro.chatsgo.base.BaseActivity
import app.coroutines.AppUtils
import dialog.LoadingDialog
import dialog.RegisterDialog
import app.view.input.FieldTextWatcher as InputWatcher
import model.InfoViewModel
import app.touch.RegisterClickListener
import app.touch.RegisterDialogListener
import app.transfer2.AnalyticsLogger
import app.transfer2.AppConfig

class RegisterActivity : BaseActivity<RegisterBinding>() {
    val gson = Gson()
    lateinit var email: EditText
    lateinit var license: EditText
    lateinit var button: Button
    private lateinit var buyLink: TextView
    private lateinit var permissionHelper: LoadingDialog
    /**
     * Both dialogs are only assigned in initData. Reading mProgressDialog or mRegisterDialog
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var purchaseHelper: RegisterDialog
    // the same dialogs, as the licence callbacks read them
    val mProgressDialog get() = permissionHelper
    val mRegisterDialog get() = purchaseHelper
    override fun createBinding(): ViewBinding {
        return RegisterBinding.inflate(layoutInflater)
    }

    lateinit var sessionStore: InfoViewModel
    // the same view model, as the licence callbacks read it
    val mInfoViewModel get() = sessionStore
    override fun initView() {
        sessionStore = AppUtils.getInfoViewModel()
        AnalyticsLogger.logEventWithDefaults("Page_Sub", "Sub", "Me")
    }

    override fun initData() {

        getBinding().appName.text = AppConfig.getAppName()
        getBinding().logo.setImageResource(2131623974)

        email = getBinding().email
        license = getBinding().license
        button = getBinding().button
        buyLink = getBinding().buyLink
        permissionHelper = LoadingDialog(this)
        purchaseHelper = RegisterDialog(this)
        // Both fields share watcher index 1, so edits to either field go through the same
        // handling.
        email.addTextChangedListener(InputWatcher(this, email, 1))
        license.addTextChangedListener(InputWatcher(this, license, 1))
        // Index 0 is the submit button and index 1 the buy link. Each listener gets this activity
        // so it can reach the fields and dialogs above.
        button.setOnClickListener(RegisterClickListener(this, 0))
        buyLink.setOnClickListener( RegisterClickListener(this, 1))



        getBinding().titleView.setBackOnClick( RegisterDialogListener(this, 0))
        // Routes the system back press through the callback with index 5, separately from the
        // title bar's back button.
        onBackPressedDispatcher.addCallback(BackPressedCallback(this, 5))
    }

    companion object {
        /** Read by the callbacks only so that this class is initialised first. */
        const val defaultFlag = 0
        /**
         * Runs on class initialisation, before any instance is created. If the library cannot be
         * found, loadLibrary throws UnsatisfiedLinkError at that point.
         */
        init {
            System.loadLibrary("reger")
        }
    }



}
