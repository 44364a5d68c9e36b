package model

import android.os.Handler
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalnetro.chatsgo.bean.RegisterInfo

/**
 * App-wide state shared by the screens and the services.
 */
class InfoViewModel() : ViewModel() {
    var handler: Handler? = null

    constructor(handler: Handler) : this() {
        this.handler = handler
    }

    val registerInfo = MutableLiveData<RegisterInfo>()
    val loadContent = MutableLiveData<Boolean>()
    val needUpdate = MutableLiveData<Boolean>()
}
