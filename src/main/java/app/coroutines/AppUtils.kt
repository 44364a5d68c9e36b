package app.coroutines

import android.app.Application
import com.dalnetro.chatsgo.ChatsGoApp
import model.InfoViewModel
import model.ScanViewModel

object AppUtils {

    var app: Application? = null

    val fileScanViewModel: ScanViewModel
        @JvmStatic get() {
            return ChatsGoApp.fileScanViewModel
        }

    val infoViewModel: InfoViewModel
        @JvmStatic get() {
            return ChatsGoApp.infoViewModel
        }
}
