package app.connect

import com.dalnetro.chatsgo.activity.phone.AuthorizeActivity

/**
 * ViewModelStore provider / default ViewModelCreationExtras factory
 * for AuthorizeActivity.
 * mode 0 = viewModelStore, otherwise defaultViewModelCreationExtras
 */
class AuthorizeStoreProvider(
    val activity: AuthorizeActivity,
    val mode: Int
) : () -> Any {
    /**
     * Result is typed Any, so callers must cast it; only mode 0 gives the ViewModelStore.
     */
    override fun invoke(): Any {
        return when (mode) {
            0 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
