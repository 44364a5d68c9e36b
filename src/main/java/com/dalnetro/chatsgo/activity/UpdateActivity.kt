/*
 * Shows the result of an app update check as one of four panels: already latest, checking, update
 * needed or failed. When launched with intent data it compares update JSON passed as an extra
 * against the installed version code; otherwise it shows the checking panel and hands off to
 * UpdateActivityRunnable after a short delay. showView is the one switch between panels and can be
 * called from any thread.
 */
package com.dalnetro.chatsgo.activity

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import app.binding.UpdateActivityBinding
import app.transfer.UpdateActivityRunnable
import com.google.gson.Gson
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.base.BaseActivity
import logging.Logger2
import org.json.JSONObject
import app.transfer2.AppConfig
import app.transfer2.MmsSmsUtils
import java.util.ArrayList

class UpdateActivity : BaseActivity<UpdateActivityBinding>() {
    private val gson: Gson = Gson()

    /**
     * Panels toggled by showView; they are filled in initData, so showView has no effect before
     * that.
     */
    private val views = ArrayList<View>()
    override fun createBinding(): UpdateActivityBinding {
        return UpdateActivityBinding.inflate(layoutInflater)
    }

    override fun initView() {
    }

    override fun initData() {
        binding.updateTxAppName.text = AppConfig.getAppName()
        binding.updateIvLogo.setImageResource(
            if (AppConfig.getAppName() == "AnyGo") R.drawable.logo_anyf_crop else R.drawable.logo_anyf_crop
        )
        views.addAll(
            arrayOf<View>(
                binding.updateTxIsLatest,
                binding.updateLayoutCheckUpdate,
                binding.updateLayoutNeedUpdate,
                binding.updateLayoutFailed
            )
        )
        // Only the presence of intent data picks the mode; the JSON itself comes from the
        // json_update_info extra, and a missing extra counts as up to date.
        if (intent.data != null) {
            showUpdateInfo(intent.getStringExtra("json_update_info"))
        } else startCheck()
    }

    fun showUpdateInfo(json: String?) {
        try {
            if (json == null) {
                showView(binding.updateTxIsLatest)
                return
            }
            val pm: PackageManager = MmsSmsUtils.getContext()!!.packageManager
            val pInfo: PackageInfo =
                pm.getPackageInfo(MmsSmsUtils.getContext()!!.packageName, 0)
            val cVersionCode = pInfo.versionCode

            // Expects an object under the ChatsGo key with versionCode and releaseNote; bad JSON
            // or a missing key lands in the catch. With installed 12 and remote 13 the update
            // panel shows, while 13 and 13 reports latest.
            val jsonObject = JSONObject(json).getJSONObject("ChatsGo")
            val versionCode: Int = jsonObject.getInt("versionCode")
            val releaseNote: String = jsonObject.getString("releaseNote")
            if (cVersionCode >= versionCode) {
                showView(binding.updateTxIsLatest)
                return
            }
            showView(binding.updateLayoutNeedUpdate)
            binding.updateTxReleaseNote.text = releaseNote
            binding.updateBtnUpdate.setOnClickListener {
                // Opens this package's store page through a market URI.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            }
        } catch (e: Exception) {
            // Unreadable update info is a failed check, with its retry button.
            UpdateActivityRunnable(this, 1).run()
            Logger2.error(e.toString())
        }
    }

    fun startCheck() {

        showView(binding.updateLayoutCheckUpdate)
        // After 800 ms the runnable with selector 0 continues the check on the UI thread.
        binding.rootLayout.postDelayed(UpdateActivityRunnable(this, 0), 800)
    }


    fun showView(view: View) {
        // Posted to the UI thread so background callbacks can switch panels; exactly the given
        // view becomes visible and the other listed views become gone.
        runOnUiThread {
            for (item in views) {
                item.visibility = if (item == view) View.VISIBLE else View.GONE
            }
        }
    }

    companion object {
        /** Read by the click callbacks only so that this class is initialised first. */
        const val `$r8$clinit` = 0

        const val defaultState = 0


    }
}
