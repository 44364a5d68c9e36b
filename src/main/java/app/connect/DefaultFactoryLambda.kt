/*
 * Wraps the scan activity as a no-argument function that returns the activity's default ViewModel
 * factory on every call.
 */
package app.connect

import androidx.lifecycle.ViewModelProvider
import com.dalnetro.chatsgo.activity.phone.BasicDataScanActivity

class DefaultFactoryLambda(private val activity: BasicDataScanActivity): Function0<ViewModelProvider.Factory> {
    
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
    
}
