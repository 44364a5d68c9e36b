/*
 * Returns the authorization activity's default ViewModel factory, read from the activity each time
 * it is invoked.
 */
package app.connect

import androidx.lifecycle.ViewModelProvider
import com.dalnetro.chatsgo.activity.phone.AuthorizeActivity

class ViewModelFactoryGetter(
    private val activity: AuthorizeActivity
) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
