package pages

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.FragmentMainBinding
import app.permission.click.PermissionCallback
import app.permission.click.PermissionPageActions
import app.permission.click.PermissionResultHandler
import app.permission.click.TransferClickListener
import app.scan.PermissionUtils
import app.transfer2.AppConfig
import app.transfer2.AppUtils
import com.dalnetro.chatsgo.activity.WaTransferActivity
import com.dalnetro.chatsgo.activity.phone.BasicDataScanActivity
import com.dalnetro.chatsgo.activity.phone.ScanActivity
import dialog.ChoiceDialog
import dialog.NonInteractiveDialog

/**
 * Home tab: the function menu. The buttons are handled by TransferClickListener; the choosers and
 * the unlock dialog are built on first use by PermissionPageActions.
 */
class MainFragment : Fragment() {

    /**
     * Assigned in onCreateView; onResume reads it.
     */
    lateinit var binding: FragmentMainBinding

    /** Phone-to-Phone direction chooser (Android to iPhone, iPhone to Android). */
    val storageDialog: Lazy<NonInteractiveDialog> = lazy {
        // The cast throws if PermissionPageActions returns another type for this index.
        PermissionPageActions(this, 8).invoke() as NonInteractiveDialog
    }

    /** Data chooser of the Android to iPhone direction (basic data, messages and call logs). */
    val scanDialog: Lazy<NonInteractiveDialog> = lazy {
        PermissionPageActions(this, 9).invoke() as NonInteractiveDialog
    }

    /** Buy / register choice shown to unregistered users. */
    val unlockDialog: Lazy<ChoiceDialog> = lazy {
        PermissionPageActions(this, 10).invoke() as ChoiceDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentMainBinding.inflate(inflater, container, false)
        // The index picks the TransferClickListener branch; 4 (and above) is Messages & Calls.
        binding.itemWhatsapp.setOnClickListener(TransferClickListener(this, 0))
        binding.itemPhoneToPhone.setOnClickListener(TransferClickListener(this, 1))
        binding.itemFileTransfer.setOnClickListener(TransferClickListener(this, 2))
        binding.itemUnlock.setOnClickListener(TransferClickListener(this, 3))
        binding.itemMessagesCalls.setOnClickListener(TransferClickListener(this, 4))
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Registration can change on the Me tab or in RegisterActivity.
        binding.itemUnlock.visibility = if (AppConfig.isRegistered()) View.GONE else View.VISIBLE
    }

    /** Messages and call logs to iPhone over USB. */
    fun openScanActivity() {
        // requireActivity() throws if the fragment is detached.
        startActivity(Intent(requireActivity(), ScanActivity::class.java))
    }

    /** Basic data to iPhone over Wi-Fi. */
    fun openBasicDataScan() {
        startActivity(Intent(requireActivity(), BasicDataScanActivity::class.java))
    }

    /**
     * Asks for the SMS and call-log permissions, then opens the scan. A denial goes to
     * PermissionResultHandler(0), whose dialog can ask again.
     */
    fun onSmsPermissionClick() {
        // The third argument runs only when every permission is granted.
        askPermissions(smsPermissions, PermissionResultHandler(this, 0), PermissionPageActions(this, 0))
    }

    /** Same permissions for the basic-data path, which ends in BasicDataScanActivity. */
    fun onStorageClick() {
        askPermissions(smsPermissions, PermissionResultHandler(this, 1), PermissionPageActions(this, 1))
    }

    /** Requests permissions; granted runs when all are given, denied gets the refused ones. */
    fun askPermissions(permissions: Array<String>, denied: PermissionResultHandler, granted: PermissionPageActions) {
        // Needs the fragment to be attached; requireActivity() throws otherwise.
        val permissionUtils = PermissionUtils(requireActivity())
        permissionUtils.addPermissions(permissions)
        permissionUtils.request(PermissionCallback(denied, granted))
    }

    /**
     * FilePermissionActivity answers RESULT_OK once all-files access is granted; each request code
     * continues the path that asked for it.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Calls super first so child fragments still get their results.
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or refused result ends the path with no message.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // Both codes run the SMS path again, which now finds access granted.
            REQUEST_SMS, REQUEST_OTHER_DATA -> onSmsPermissionClick()
            REQUEST_WHATSAPP -> AppUtils.launchActivity(requireActivity(), WaTransferActivity::class.java)
            REQUEST_BASIC_DATA -> onStorageClick()
        }
    }

    companion object {
        /**
         * These must match the codes the activities were started with, or the result is ignored.
         */
        const val REQUEST_SMS = 291
        const val REQUEST_WHATSAPP = 292
        const val REQUEST_BASIC_DATA = 294
        const val REQUEST_OTHER_DATA = 295

        /**
         * Both must be granted for the granted action to run.
         */
        val smsPermissions = arrayOf(Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG)
    }
}
