/*
 * Asks the user to grant MANAGE_EXTERNAL_STORAGE: it shows the app name and an optional title,
 * hands its title view and button to PermissionClickListener, and checks the grant on every
 * resume. When the permission is held the activity reports RESULT_OK and closes itself; otherwise
 * it sets RESULT_CANCELED and stays open.
 */
package com.dalnetro.chatsgo.activity

import androidx.viewbinding.ViewBinding
import app.binding.FilePermissionBinding
import app.scan.PermissionUtils
import app.transfer.PermissionClickListener
import app.transfer2.AppConfig

import android.Manifest


import com.dalnetro.chatsgo.base.BaseActivity

//文件权限页面
class FilePermissionActivity : BaseActivity<FilePermissionBinding>() {
    companion object {
        /** Read by the click callbacks only so that this class is initialised first. */
        const val `$r8$clinit` = 0
        const val noneValue = 0
    }

    override fun createBinding(): ViewBinding {
        return FilePermissionBinding.inflate(
            layoutInflater
        )
    }

    override fun initView() {
        var title_ = intent.getStringExtra("intent_title")
        // The layout's own title stays unless a non-empty intent_title extra is passed.
        if (title_ != null && !title_.isEmpty()) {
            binding.titleText.text = title_;
        }

    }

    override fun initData() {
        binding.appNameText.text =  AppConfig.getAppName()

        binding.titleView.setOnClickListener(PermissionClickListener(this , 0));
        binding.permissionButton.setOnClickListener(PermissionClickListener(this , 1));
    }

    override fun onResume() {
        // Checking here, not only at start, catches the user returning to this activity with the
        // permission newly granted.
        super.onResume()
         if (PermissionUtils.isGranted(
                this,
                 Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        ) {
            setResult(RESULT_OK)
            finish()
        }else{
            setResult(RESULT_CANCELED)
        }
    }
}
