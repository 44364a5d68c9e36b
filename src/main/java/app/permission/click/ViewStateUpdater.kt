package app.permission.click

import com.dalnetro.chatsgo.bean.RegisterInfo

/**
 * Observer body of the Me tab: a new registration shows the account or the guest view. Kinds 0
 * and 1 are MeFragment's two observers of the registration, both with the fragment as owner; they
 * act alike.
 */
class ViewStateUpdater(val fragment: MeFragment, val kind: Int) : (Any?) -> Unit {
    /**
     * The cast throws if the observed value is not a RegisterInfo, null included.
     */
    override fun invoke(value: Any?) = fragment.showEmail(value as RegisterInfo)
}
