/*
 * Runs one numbered step of the transfer flow on WaTransferActivity. Step 0 copies assets under
 * the app data folder and sets the paths later code relies on: HashUtils.text for OCR and
 * activity.contentText as the working folder. Step 1 decrypts the picked backup into
 * activity.pendingLabel, then posts step 3 when the result is not zero and step 4 when it is. Step
 * 8 reads that same file to report its size. Steps other than 0 and 1 change views or dialogs, so
 * they have to run on the UI thread.
 */
package app.transfer

import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.View
import app.banner.indicator.BannerHiIndicator
import com.Ralbebex.WhatsAppKey
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.activity.WaTransferActivity
import com.dalnetro.chatsgo.bean.FindBannerMo
import com.dalnetro.chatsgo.bean.IosDeviceInfo
import com.dalnetro.chatsgo.bean.LinkBannerMo
import app.common.GeneralUtils
import app.transfer2.AppConfig
import app.transfer2.AnalyticsLogger
import app.transfer2.HashUtils
import app.transfer.StepVisibilityUpdater as LayoutVisibilityTask
import app.transfer2.MmsSmsUtils
import java.io.File

class TransferStepTask(private val activity: WaTransferActivity, private val step: Int) : Runnable {
    override fun run() {
        when (step) {
            // prepare the tessdata and waso folders from assets
            0 -> {
                // tessdata is copied into this chatsgo folder under the data directory, the layout
                // OcrTask's engine init expects.
                HashUtils.text = GeneralUtils.concatTwo(activity.dataDir.path, "/chatsgo")
                MmsSmsUtils.copyAssets(activity, "tess", HashUtils.text + "/tessdata")
                activity.contentText = GeneralUtils.concatTwo(GeneralUtils.concatTwo(activity.dataDir.path, "/chatsgo"), "/waso")
                val file = File(activity.contentText)
                // The old waso folder is deleted first, so leftovers from an earlier run are not
                // mixed with the fresh asset copy.
                if (file.exists()) {
                    file.deleteRecursively()
                }
                MmsSmsUtils.copyAssets(activity, "waso", activity.contentText)
            }
            // decrypt database
            1 -> {
                val whatsAppKey = WhatsAppKey()
                var path = GeneralUtils.concatTwo(activity.contentText, AppConfig.backupFolderName)
                val file = File(path)
                // Creates the backup folder and any missing parents before the decrypted database
                // is written into it.
                if (!file.exists()) file.mkdirs()
                activity.pendingLabel = GeneralUtils.concatTwo(path, AppConfig.dbFileName)
                // Reads the backup at backupFilePath with the key typed into decryptView and
                // writes the output to pendingLabel. A result of 0 is treated as success and any
                // other value as a wrong key.
                var decryptResult = whatsAppKey.Decrypt15DB(activity.backupFilePath, activity.binding.decryptView.decryptKey, activity.pendingLabel)

                MmsSmsUtils.logInfo(activity, "decryptResult: $decryptResult")
                if (decryptResult != 0) {
                    // Both outcomes are posted because this step runs on the background thread
                    // that the verify click starts.
                    activity.runOnUiThread(TransferStepTask(activity, 3))
                } else {
                    activity.runOnUiThread(TransferStepTask(activity, 4))
                }
            }
            8 -> {
                AnalyticsLogger.logActionEvent("WhatsAppTransfer", "TransferSuccess")
                // Bytes to MB, so 3,145,728 bytes / 1,048,576 = 3.0, logged as "3.00MB".
                val dbSizeFinish: Double = (File(activity.pendingLabel).length()).toDouble()/1048576
                AnalyticsLogger.logEventWithDefaults("WhatsAppTransfer", "DbSizeFinsh", String.format("%.2fMB", dbSizeFinish))

                // Set before the try, so it stays true even when the device name lookup below
                // throws.
                activity.transCompleted = true
                try {
                    val deviceInfo: String = activity.whatsAppCore!!.GetDeviceInfo(activity.pendingTag)
                    val iosDeviceInfo: IosDeviceInfo = Gson().fromJson(deviceInfo, IosDeviceInfo::class.java)
                    // XXX becomes this phone's name from global settings and YYY the device name
                    // parsed from the whatsAppCore JSON. Any exception, including a null
                    // whatsAppCore, is only logged, and the title then keeps its placeholders.
                    activity.binding.titleThree.text = activity.binding.titleThree.text.toString().replace("XXX", Settings.Global.getString(activity.contentResolver, Settings.Global.DEVICE_NAME)).replace("YYY", iosDeviceInfo.deviceName)
                } catch (e: Exception) {
                    MmsSmsUtils.logInfo(activity, e.message.toString())
                }

                val spanned: String = activity.getString(R.string.go_restore_trans_chats)
                val linkText: String = activity.getString(R.string.link_with_android_device)

                val spanString: SpannableString = SpannableString(linkText)
                // If the link text does not contain the phrase, start is -1 and the text stays plain.
                val start: Int = linkText.indexOf(spanned)
                // end is one past the phrase, so a 5-character phrase at index 10 covers 10 up to
                // 15, exclusive.
                val end: Int = start + spanned.length
                if (start >= 0) {
                spanString.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val color: Int = activity.getColor(R.color.color_theme)
                // The underline and LinkSpan cover the same range, so the styled part matches the
                // tappable part.
                spanString.setSpan(LinkSpan(activity, color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                // Without LinkMovementMethod, clickable spans in a TextView do not receive taps.
                // highlightColor sets the color of a pressed link.
                activity.binding.titleFour.movementMethod = LinkMovementMethod.getInstance()
                activity.binding.titleFour.highlightColor = activity.getColor(R.color.color_theme)
                activity.binding.titleFour.text = spanString

                val ll = activity.binding.sectionFourteen
                activity.runOnUiThread(LayoutVisibilityTask(activity, ll, 5))
            }
            4 -> {
                AnalyticsLogger.logActionEvent("WhatsAppTransfer", "Vertify_Success")
                val ll = activity.binding.sectionEight
                activity.runOnUiThread(LayoutVisibilityTask(activity, ll, 0))

                // whatsAppCore must already be set before this step, or the !! throws.
                val size = activity.whatsAppCore!!.GetMediaFileSize(activity.pendingLabel)
                MmsSmsUtils.logInfo(HashUtils.primaryInstance, "ios media size: $size")
                // The size comes in MB. Example: a size of 2 gives 2 × 1024 × 1.5 = 3072 KB, which
                // shows as "3.00MB".
                val sizeKB: Long = (size * 1024 * 1.5).toLong()

                val sizeString = when {
                    // Thresholds are in KB: 1,048,576 KB is one GB and 1,073,741,824 KB is one TB.
                    // So 3072 KB takes the MB branch as 3072 / 1024 = 3.00.
                    sizeKB >= 1073741824 -> String.format("%.2fTB", sizeKB / 1073741824.0)
                    sizeKB >= 1048576 -> String.format("%.2fGB", sizeKB / 1048576.0)
                    sizeKB >= 1024 -> String.format("%.2fMB", sizeKB / 1024.0)
                    else -> "${sizeKB}KB"
                }

                val titleTwo = activity.binding.titleTwo
                // The spaces keep the value apart from nearby words. Once replaced, the
                // placeholder is gone, so running the step again leaves the title unchanged.
                titleTwo.text = titleTwo.text.toString().replace("XXXGB", " $sizeString ")
            }
            3 -> {
                AnalyticsLogger.logActionEvent("WhatsAppTransfer", "CodeErrorTip")

                // The key entry comes back with the error line under it, so the key can be corrected.
                val ll = activity.binding.appTransferLayoutStep2Verify
                activity.runOnUiThread(LayoutVisibilityTask(activity, ll, 0))
                activity.binding.sectionNine.visibility = View.VISIBLE

                // The error dialog opens on top of the restored key entry.
                activity.errorDialog.show()
            }
            2 -> {
                AnalyticsLogger.logActionEvent("WhatsAppTransfer", "ConnectGuide")

                val ll = activity.binding.sectionEleven
                // Section eleven gets mode 2 and section two gets mode 4, both posted in this
                // order.
                activity.runOnUiThread(LayoutVisibilityTask(activity, ll, 2))
                val sectionTwo = activity.binding.sectionTwo
                activity.runOnUiThread(LayoutVisibilityTask(activity, sectionTwo, 4))

                val iosBoot = activity.binding.banner2
                val viewDataList: MutableList<LinkBannerMo> = mutableListOf()
                // Two slides, each an image resource and a step caption, listed in display order.
                viewDataList.add(LinkBannerMo(2131623969, activity.getString(R.string.banner_ios_step_1)))
                viewDataList.add(LinkBannerMo(2131623970, activity.getString(R.string.banner_ios_step_2)))
                val indicatorFactory: BannerHiIndicator = BannerHiIndicator(activity)
                indicatorFactory.normalResId = R.drawable.gray_3x
                indicatorFactory.selectedResId = R.drawable.yellow_3x
                iosBoot.setHiIndicator(indicatorFactory)
                // This banner auto-plays and loops, unlike the find banner below, which loops
                // without auto-play.
                iosBoot.setAutoPlay(true)
                iosBoot.setLoop(true)
                iosBoot.setScrollDuration(1000)
                iosBoot.setIntervalTime(5000)
                iosBoot.setBannerData(viewDataList, R.layout.banner_ios_guide_layout)
                // Slide binding goes to TransferResultHandler in mode 2; the find banner uses mode
                // 3.
                iosBoot.setBindAdapter(TransferResultHandler(activity, 2))
            }
            6 -> {
                // Step 6 only closes the loading dialog.
                activity.loadingDialog.dismiss()
            }
            5 -> {
                activity.pickFileErrorDialog.show()
            }
            9 -> {
                // Shows a toast saying that connecting to the iOS device failed.
                MmsSmsUtils.showToast(activity, "连接IOS设备失败")
            }
            7 -> {
                // Hides textThree before section thirteen gets mode 1 and section fifteen gets
                // mode 5.
                activity.binding.textThree.visibility = View.GONE
                val ll = activity.binding.sectionThirteen
                activity.runOnUiThread(LayoutVisibilityTask(activity, ll, 1))
                val sectionFifteen = activity.binding.sectionFifteen
                activity.runOnUiThread(LayoutVisibilityTask(activity, sectionFifteen, 5))

                // Glide loads the guide drawable as an animated GIF into imageView, tied to the
                // activity's lifecycle.
                Glide.with(activity)
                    .asGif()
                    .load(R.drawable.ios_connect_guide)
                    .into(activity.binding.imageView)
            }
            // show the find guide banner unless its layout is already visible
            else -> {
                // Once findLayout is visible, later runs skip this, so the banner is set up only
                // while the layout is not shown.
                if (activity.binding.findLayout.visibility != View.VISIBLE) {
                    val bannerFind = activity.binding.bannerFind
                    val findDataList: MutableList<FindBannerMo> = mutableListOf()
                    // Three slides, each an image and a caption resource referenced by its numeric
                    // id.
                    findDataList.add(FindBannerMo(2131623989, activity.getString(2131820915)))
                    findDataList.add(FindBannerMo(2131623990, activity.getString(2131820916)))
                    findDataList.add(FindBannerMo(2131623991, activity.getString(2131820917)))
                    bannerFind.setHiIndicator(BannerHiIndicator(activity))
                    // Auto-play is off here, so slides change only by user swipes, with looping
                    // between the last and first.
                    bannerFind.setAutoPlay(false)
                    bannerFind.setLoop(true)
                    bannerFind.setScrollDuration(1000)
                    bannerFind.setIntervalTime(5000)
                    bannerFind.setBannerData(findDataList, R.layout.banner_find_layout)
                    bannerFind.setBindAdapter(TransferResultHandler(activity, 3))
                }
            }
        }
    }

}
