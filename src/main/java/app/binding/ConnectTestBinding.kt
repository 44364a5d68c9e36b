package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.dalnetro.chatsgo.R

/** View binding of activity_connect_test, the P2P socket test screen. */
class ConnectTestBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val tvStatus: TextView,
    @JvmField val etServerIp: EditText,
    @JvmField val etServerPort: EditText,
    @JvmField val btnConnect: Button,
    @JvmField val etClientMessage: EditText,
    @JvmField val btnSend: Button,
    @JvmField val btnServerDisconnect: Button,
    @JvmField val btnClear: Button,
    @JvmField val tvClientLog: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ConnectTestBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ConnectTestBinding {
            val root = inflater.inflate(R.layout.activity_connect_test, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ConnectTestBinding {
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
            return ConnectTestBinding(
                rootView as LinearLayout,
                find(R.id.tvStatus),
                find(R.id.et_server_ip),
                find(R.id.et_server_port),
                find(R.id.btn_connect),
                find(R.id.et_client_message),
                find(R.id.btn_send),
                find(R.id.btn_server_disconnect),
                find(R.id.btn_clear),
                find(R.id.tv_client_log),
            )
        }
    }
}
