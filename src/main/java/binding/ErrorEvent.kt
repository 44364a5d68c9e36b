package binding

import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding

/** Binding of activity_connect_test, the P2P socket test screen; ConnectTestActivity finds its views by id. */
abstract class ErrorEvent(
    bindingComponent: DataBindingComponent?,
    root: View,
    localFieldCount: Int,
) : ViewDataBinding(bindingComponent, root, localFieldCount)
