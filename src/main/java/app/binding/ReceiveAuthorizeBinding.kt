/*
 * Binds an authorization screen's views to a PermissionStates holder, keeping one dirty bit per
 * observed LiveData, one per variable and one for a full invalidation. setVariable and the
 * LiveData callbacks routed through onFieldChange only set bits and ask for a rebind.
 * executeBindings later takes the bits under the lock, re-reads only the LiveData whose bits are
 * set and re-registers observers on them. It then pushes the values into the item views, the
 * confirm button and the visibility of two items. Click listeners are attached only on a full
 * invalidation, each carrying the number its shared ReceiveClickListener was built with.
 */
package app.binding

import android.util.SparseIntArray
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.MutableLiveData
import app.ui.permission.ReceiveClickListener as BindingClickListener
import com.dalnetro.chatsgo.activity.receive.AuthorizeActivityRef
import com.dalnetro.chatsgo.activity.receive.ReceiveAuthorizeActivity
import com.dalnetro.chatsgo.view.item.AuthorizeItemView
import model.AuthorizeStatus

/**
 * Each view comes from a fixed slot of the array built by mapBindings: slot 0 is the root layout,
 * slots 1 to 6 are the views handed to the parent, and the id-mapped views land in slots 7 to 12.
 */
class ReceiveAuthorizeBinding private constructor(
    bindingComponent: DataBindingComponent?,
    root: View,
    bindings: Array<Any?>,
) : ActivityReceiveAuthorizeBinding(
    bindingComponent,
    root,
    bindings[6] as Button?,
    bindings[5] as AuthorizeItemView?,
    bindings[3] as AuthorizeItemView?,
    bindings[4] as AuthorizeItemView?,
    bindings[2] as AuthorizeItemView?,
    bindings[1] as ImageView?,
) {

    /**
     * Holds one bit per source, as listed in the flag mapping at the end; it starts at all ones,
     * and the init block's invalidateAll then replaces it with the full-invalidation bit 0x200.
     */
    @JvmField
    var mDirtyFlags: Long = -1L

    /**
     * Each listener hands its number (1 to 6) back with the click so one handler can tell the
     * views apart; executeBindings pairs them with views, e.g. number 5 goes on authorizeOne and 3
     * on authorizeTwo.
     */
    @JvmField
    val mClickListener6: BindingClickListener

    @JvmField
    val mClickListener4: BindingClickListener

    @JvmField
    val mClickListener2: BindingClickListener

    @JvmField
    val mClickListener5: BindingClickListener

    @JvmField
    val mClickListener3: BindingClickListener

    @JvmField
    val mClickListener1: BindingClickListener

    /**
     * 13 is the size of the bindings array: the tagged slots 0 to 6 plus the six id-mapped slots 7
     * to 12 from sViewsWithIds.
     */
    constructor(root: View, bindingComponent: DataBindingComponent?) : this(
        bindingComponent,
        root,
        ViewDataBinding.mapBindings(bindingComponent, root, 13, null, sViewsWithIds),
    )

    /**
     * Tags are cleared once mapBindings has used them to find the views, then the root is tagged
     * with this binding; invalidateAll must come last so the first executeBindings sees 0x200 and
     * runs every step, including attaching the listeners created just before it.
     */
    init {
        confirmButton.setTag(null)
        authorizeOne.setTag(null)
        authorizeTwo.setTag(null)
        authorizeThree.setTag(null)
        avatarImage.setTag(null)
        (bindings[0] as ConstraintLayout).setTag(null)
        defaultId.setTag(null)
        setRootTag(root)
        mClickListener6 = BindingClickListener(this, 6)
        mClickListener4 = BindingClickListener(this, 4)
        mClickListener2 = BindingClickListener(this, 2)
        mClickListener5 = BindingClickListener(this, 5)
        mClickListener3 = BindingClickListener(this, 3)
        mClickListener1 = BindingClickListener(this, 1)
        invalidateAll()
    }

    /**
     * Receives the slot number given to updateLiveDataRegistration when that LiveData emits; slot
     * N maps to bit 1 shl N, e.g. slot 4 (locationVisibility) sets 0x10. Unknown slots return
     * false so no rebind is requested.
     */
    public override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        when (localFieldId) {
            0 -> {
                return onChangeCameraState(`object` as MutableLiveData<AuthorizeStatus>?, fieldId)
            }

            1 -> {
                return onChangeNearbyState(`object` as MutableLiveData<AuthorizeStatus>?, fieldId)
            }

            2 -> {
                return onChangeNearbyVisibility(`object` as MutableLiveData<Int>?, fieldId)
            }

            3 -> {
                return onChangeWifiState(`object` as MutableLiveData<AuthorizeStatus>?, fieldId)
            }

            4 -> {
                return onChangeLocationVisibility(`object` as MutableLiveData<Int>?, fieldId)
            }

            5 -> {
                return onChangeAllGranted(`object` as MutableLiveData<Boolean>?, fieldId)
            }

            6 -> {
                return onChangeLocationState(`object` as MutableLiveData<AuthorizeStatus>?, fieldId)
            }
        }
        return false
    }

    private fun onChangeCameraState(
        liveData: MutableLiveData<AuthorizeStatus>?,
        fieldId: Int,
    ): Boolean {
        // fieldId 0 means the whole LiveData value changed, the only change these observers react
        // to; setting the bit under the lock and returning true lets the caller schedule
        // executeBindings.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x1L
            }
            return true
        }
        return false
    }

    private fun onChangeNearbyState(
        liveData: MutableLiveData<AuthorizeStatus>?,
        fieldId: Int,
    ): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x2L
            }
            return true
        }
        return false
    }

    private fun onChangeNearbyVisibility(
        liveData: MutableLiveData<Int>?,
        fieldId: Int,
    ): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x4L
            }
            return true
        }
        return false
    }

    private fun onChangeWifiState(
        liveData: MutableLiveData<AuthorizeStatus>?,
        fieldId: Int,
    ): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x8L
            }
            return true
        }
        return false
    }

    private fun onChangeLocationVisibility(
        liveData: MutableLiveData<Int>?,
        fieldId: Int,
    ): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x10L
            }
            return true
        }
        return false
    }

    private fun onChangeAllGranted(
        liveData: MutableLiveData<Boolean>?,
        fieldId: Int,
    ): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x20L
            }
            return true
        }
        return false
    }

    private fun onChangeLocationState(
        liveData: MutableLiveData<AuthorizeStatus>?,
        fieldId: Int,
    ): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x40L
            }
            return true
        }
        return false
    }

    /**
     * True while any bit is set, so a pending full invalidation, a new variable or a changed
     * LiveData all count.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true
            }
        }
        return false
    }

    /**
     * Replaces the bits with 0x200 rather than ORing it in; since every mask in executeBindings
     * includes 0x200, this bit alone makes every step run.
     */
    override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x200L
        }
        requestRebind()
    }

    /**
     * Takes and clears the bits under the lock so changes arriving during this pass set fresh bits
     * for the next pass instead of being lost.
     */
    public override fun executeBindings() {
        var dirtyFlags: Long = 0
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        // Read once so every step of this pass uses the same holder; when it is null each LiveData
        // lookup below yields null and the values fall back to null, 0 or false.
        val permissionStates: ReceiveAuthorizeActivity.PermissionStates? = mPermissionStates
        var nearbyVisibilityGetValue: Int = 0
        var boxUnboxallGranted: Boolean = false
        var locationVisibilityGetValue: Int = 0
        var cameraStateGetValue: AuthorizeStatus? = null
        var nearbyStateGetValue: AuthorizeStatus? = null
        var wifiStateGetValue: AuthorizeStatus? = null
        var locationStateGetValue: AuthorizeStatus? = null

        // 0x2ff covers bits 0 to 7 and 9. Each inner mask is one LiveData bit plus 0x80 and 0x200,
        // e.g. 0x281 = 0x200 or 0x80 or 0x1, so replacing the holder re-reads and re-subscribes
        // every LiveData.
        if ((dirtyFlags and 0x2ffL) != 0L) {
            if ((dirtyFlags and 0x281L) != 0L) {
                run {
                    val cameraStateLiveData = if (permissionStates != null) permissionStates.cameraState else null
                    // Re-registering slot 0 moves the observer to the current holder's LiveData,
                    // so its later emissions come back through onFieldChange as slot 0.
                    updateLiveDataRegistration(0, cameraStateLiveData)
                    cameraStateGetValue = if (cameraStateLiveData != null) cameraStateLiveData.value else null
                }
            }
            if ((dirtyFlags and 0x282L) != 0L) {
                run {
                    val nearbyStateLiveData = if (permissionStates != null) permissionStates.nearbyState else null
                    updateLiveDataRegistration(1, nearbyStateLiveData)
                    nearbyStateGetValue = if (nearbyStateLiveData != null) nearbyStateLiveData.value else null
                }
            }
            if ((dirtyFlags and 0x284L) != 0L) {
                run {
                    val nearbyVisibilityLiveData = if (permissionStates != null) permissionStates.nearbyVisibility else null
                    updateLiveDataRegistration(2, nearbyVisibilityLiveData)
                    // safeUnbox turns a null Int into 0 and a null Boolean into false, so a
                    // missing holder gives visibility 0 (VISIBLE) here and a disabled confirm
                    // button below.
                    nearbyVisibilityGetValue = ViewDataBinding.safeUnbox(if (nearbyVisibilityLiveData != null) nearbyVisibilityLiveData.value else null)
                }
            }
            if ((dirtyFlags and 0x288L) != 0L) {
                run {
                    val wifiStateLiveData = if (permissionStates != null) permissionStates.wifiState else null
                    updateLiveDataRegistration(3, wifiStateLiveData)
                    wifiStateGetValue = if (wifiStateLiveData != null) wifiStateLiveData.value else null
                }
            }
            if ((dirtyFlags and 0x290L) != 0L) {
                run {
                    val locationVisibilityLiveData = if (permissionStates != null) permissionStates.locationVisibility else null
                    updateLiveDataRegistration(4, locationVisibilityLiveData)
                    locationVisibilityGetValue = ViewDataBinding.safeUnbox(if (locationVisibilityLiveData != null) locationVisibilityLiveData.value else null)
                }
            }
            if ((dirtyFlags and 0x2a0L) != 0L) {
                run {
                    val allGrantedLiveData = if (permissionStates != null) permissionStates.allGranted else null
                    updateLiveDataRegistration(5, allGrantedLiveData)
                    boxUnboxallGranted = ViewDataBinding.safeUnbox(if (allGrantedLiveData != null) allGrantedLiveData.value else null)
                }
            }
            if ((dirtyFlags and 0x2c0L) != 0L) {
                run {
                    val locationStateLiveData = if (permissionStates != null) permissionStates.locationState else null
                    updateLiveDataRegistration(6, locationStateLiveData)
                    locationStateGetValue = if (locationStateLiveData != null) locationStateLiveData.value else null
                }
            }
        }

        if ((dirtyFlags and 0x2a0L) != 0L) {
            this.confirmButton.setEnabled(boxUnboxallGranted)
        }
        // Listeners never change after init, so they are set only on a full invalidation.
        if ((dirtyFlags and 0x200L) != 0L) {
            this.confirmButton.setOnClickListener(mClickListener6)
            this.authorizeOne.setOnClickListener(mClickListener5)
            this.authorizeTwo.setOnClickListener(mClickListener3)
            this.authorizeThree.setOnClickListener(mClickListener4)
            this.avatarImage.setOnClickListener(mClickListener2)
            this.defaultId.setOnClickListener(mClickListener1)
        }
        // The camera status goes to the first item view; the location, nearby and wifi statuses go
        // to authorizeTwo, authorizeThree and avatarImage below.
        if ((dirtyFlags and 0x281L) != 0L) {
            authorizeOne.setAuthorizeStatus(cameraStateGetValue!!)
        }
        if ((dirtyFlags and 0x2c0L) != 0L) {
            authorizeTwo.setAuthorizeStatus(locationStateGetValue!!)
        }
        if ((dirtyFlags and 0x290L) != 0L) {
            // Only the three standard visibility constants are applied; any other value leaves
            // authorizeTwo unchanged, whereas authorizeThree below takes its value as is.
            when (locationVisibilityGetValue) {
                android.view.View.VISIBLE -> this.authorizeTwo.setVisibility(android.view.View.VISIBLE)
                android.view.View.INVISIBLE -> this.authorizeTwo.setVisibility(android.view.View.INVISIBLE)
                android.view.View.GONE -> this.authorizeTwo.setVisibility(android.view.View.GONE)
            }
        }
        if ((dirtyFlags and 0x282L) != 0L) {
            authorizeThree.setAuthorizeStatus(nearbyStateGetValue!!)
        }
        if ((dirtyFlags and 0x284L) != 0L) {
            this.authorizeThree.setVisibility(nearbyVisibilityGetValue)
        }
        if ((dirtyFlags and 0x288L) != 0L) {
            avatarImage.setAuthorizeStatus(wifiStateGetValue!!)
        }
    }

    /**
     * Variable id 3 stores the PermissionStates holder and sets 0x80, which makes every LiveData
     * step re-run; id 1 stores the activity reference under 0x100. Both notify property observers
     * and request a rebind; any other id returns false so the caller knows this binding has no
     * such variable.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        if (3 == variableId) {
            this.mPermissionStates = variable as ReceiveAuthorizeActivity.PermissionStates?
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x80L
            }
            notifyPropertyChanged(3)
            super.requestRebind()
            return true
        }
        if (1 == variableId) {
            this.mActivityRef = variable as AuthorizeActivityRef?
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x100L
            }
            notifyPropertyChanged(1)
            super.requestRebind()
            return true
        }
        return false
    }

    /**
     * Maps layout view ids to bindings slots 7 to 12 so mapBindings can place views that carry an
     * id but no binding expression.
     */
    companion object {
        // view ids mapped to their index in the bindings array
        @JvmField
        val sViewsWithIds = SparseIntArray()

        init {
            sViewsWithIds.put(2131231547, 7)
            sViewsWithIds.put(2131231516, 8)
            sViewsWithIds.put(2131231545, 9)
            sViewsWithIds.put(2131231602, 10)
            sViewsWithIds.put(2131231138, 11)
            sViewsWithIds.put(2131231601, 12)
        }
    }

    /* flag mapping
        flag 0 (0x1L): permissionStates.cameraState
        flag 1 (0x2L): permissionStates.nearbyState
        flag 2 (0x4L): permissionStates.nearbyVisibility
        flag 3 (0x8L): permissionStates.wifiState
        flag 4 (0x10L): permissionStates.locationVisibility
        flag 5 (0x20L): permissionStates.allGranted
        flag 6 (0x40L): permissionStates.locationState
        flag 7 (0x80L): permissionStates
        flag 8 (0x100L): activityRef
        flag 9 (0x200L): invalidateAll
    flag mapping end*/
}
