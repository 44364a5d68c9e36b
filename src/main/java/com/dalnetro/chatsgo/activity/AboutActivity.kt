/*
 * Shows the app name and installed version on an about screen and wires two of its text views to
 * AboutLinkClickListener.
 */
package com.dalnetro.chatsgo.activity

import androidx.viewbinding.ViewBinding
import app.binding.TextQuadBinding
import app.transfer.AboutLinkClickListener
import app.transfer2.AppConfig
import app.transfer2.MmsSmsUtils


import com.dalnetro.chatsgo.base.BaseActivity

//关于应用页面
class AboutActivity : BaseActivity<TextQuadBinding>() {
    companion object {
        /** Read by the click callbacks only so that this class is initialised first. */
        const val `$r8$clinit` = 0
    }


    override fun createBinding(): ViewBinding {
        return TextQuadBinding.inflate(
            layoutInflater
        )
    }

    override fun initView() {

    }

    override fun initData() {
        binding.secondText.text = AppConfig.getAppName()
        // versionName is read from the package manager; a null value yields "version ", otherwise
        // e.g. "version 1.2.0".
        binding.fourthText.text =
            "version "+ (MmsSmsUtils.getApplication()!!.packageManager.getPackageInfo(
                MmsSmsUtils.getApplication()!!.packageName,
                0
            ).versionName ?: "")

        // Both texts share one listener class, told apart by index: 0 for thirdText, 1 for
        // firstText.
        binding.thirdText.setOnClickListener(AboutLinkClickListener(this, 0));
        binding.firstText.setOnClickListener(AboutLinkClickListener(this, 1));

    }
}
