package app.permission.click

import app.transfer2.AppConfig
import com.dalnetro.chatsgo.bean.RegisterInfo

/** Removes the stored registration from this phone; the Me tab then shows the guest view. */
class ResetRegisterAction(val fragment: MeFragment) : () -> Unit {
    override fun invoke() {
        // An empty RegisterInfo is both stored and posted, so storage and the Me tab agree.
        AppConfig.saveRegisterInfo(RegisterInfo())
        // postValue, not setValue, so this can run off the main thread.
        fragment.infoViewModel.registerInfo.postValue(RegisterInfo())
    }
}
