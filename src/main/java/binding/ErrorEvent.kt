package binding

import android.view.View
import androidx.databinding.DataBindingComponent
import app.binding.LayoutOnlyBinding

/** Binding of activity_connect_test, the P2P socket test screen; ConnectTestActivity finds its views by id. */
abstract class ErrorEvent(
    bindingComponent: DataBindingComponent?,
    root: View,
    localFieldCount: Int,
) : LayoutOnlyBinding(bindingComponent, root, localFieldCount)
