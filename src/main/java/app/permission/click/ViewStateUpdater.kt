package app.permission.click

import com.dalnetro.chatsgo.bean.RegisterInfo

/**
 * Observer body of the Me tab: a new registration shows the account or the guest view. Kind 0 is
 * the fragment's own observer, kind 1 the one registered with the activity as owner.
 */
class ViewStateUpdater(val fragment: MeFragment, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) = fragment.showEmail(value as RegisterInfo)
}
