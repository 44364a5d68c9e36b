/*
 * Handles an update JSON string for MainActivity. Mode 0 parses it with Gson into UpdateInfo and
 * compares the remote versionCode with the installed one, showing the confirm dialog from
 * handlerLazy when the remote code is higher. Any other mode first clears the net-error dialog and
 * the loading view, then reads one top-level string as a version name and posts to needUpdate
 * whether it differs from the installed versionName.
 */
package app.transfer

import com.google.gson.Gson
import com.dalnetro.chatsgo.activity.MainActivity
import com.dalnetro.chatsgo.bean.UpdateInfo
import app.binding.MainActivityBinding
import app.transfer2.MmsSmsUtils
import dialog.ConfirmDialog
import logging.Logger2
import org.json.JSONObject

class UpdateCheckRunnable(
    val activity: MainActivity,
    val json: String,
    val mode: Int
) : Runnable {
    override fun run() {
        val activity = activity
        val json = json
        when (mode) {
            0 -> {
                try {
                    val updateInfo = Gson().fromJson(json, UpdateInfo::class.java)
                    val googleVersion = MmsSmsUtils.getApplication()!!.packageManager
                        .getPackageInfo(MmsSmsUtils.getApplication()!!.packageName, 0).versionCode
                    val googleVersion2 = updateInfo.chatsGo.versionCode
                    // Example: installed code 40 and remote code 42 stores 42 in previousTab and
                    // shows the dialog; an equal or lower remote code does nothing.
                    if (googleVersion < googleVersion2) {
                        activity.previousTab = googleVersion2
                        (activity.handlerLazy.value as ConfirmDialog).show()
                    }
                } catch (e2: Exception) {
                    // Parse failures and package lookup failures are only logged, and no dialog is
                    // shown.
                    Logger2.log(e2.message!!)
                }
            }
            else -> {
                // The dialog and the loading view are cleared before parsing, so they go away
                // whether parsing succeeds or fails.
                val v = activity.mNetErrorDialog
                if (v.isShowing) {
                    v.dismiss()
                }
                (activity.getBinding() as MainActivityBinding).loadingView.setVisibility(8)
                try {
                    val fbVersion = JSONObject(json).getString("ChatsGo")
                    val localVersion = MmsSmsUtils.getApplication()!!.packageManager
                        .getPackageInfo(MmsSmsUtils.getApplication()!!.packageName, 0).versionName
                    // This is an exact string match: remote "2.1.0" against local "2.1.0" posts
                    // false, while "2.1.1", or a null local versionName (which becomes ""), posts
                    // true.
                    val fbVersion2 = if (fbVersion == (localVersion ?: "")) 0 else 1
                    activity.getViewModel().needUpdate.postValue(fbVersion2 != 0)
                } catch (e3: Exception) {
                    e3.printStackTrace()
                    Logger2.logException(e3)
                    // Any failure, including a missing key, posts false, so no update is
                    // requested.
                    activity.getViewModel().needUpdate.postValue(false)
                }
            }
        }
    }
}
