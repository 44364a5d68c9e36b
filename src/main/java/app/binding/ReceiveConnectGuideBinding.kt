/*
 * Binds a camera guide screen to a CameraStates holder: the preview LiveData's Preview is
 * connected to the PreviewView's surface provider and the result string LiveData is shown in
 * resultText. setVariable and the LiveData callbacks only set dirty bits and request a rebind;
 * executeBindings takes the bits under the lock and re-reads and re-applies only what changed.
 */
package app.binding

import android.util.SparseIntArray
import android.view.View
import android.widget.TextView
import androidx.camera.core.Preview
import androidx.camera.view.PreviewView
import androidx.databinding.DataBindingComponent
import androidx.databinding.adapters.TextViewBindingAdapter
import androidx.lifecycle.MutableLiveData
import com.dalnetro.chatsgo.activity.receive.ReceiveConnectGuideActivity

class ReceiveConnectGuideBinding(
    bindingComponent: DataBindingComponent?,
    root: View,
    previewView: PreviewView,
    resultText: TextView,
) : ActivityReceiveConnectGuideBinding(bindingComponent, root, previewView, resultText) {

    /**
     * Starts at zero, so nothing is pending until invalidateAll or setVariable sets a bit.
     */
    @JvmField
    var mDirtyFlags: Long = 0L

    /**
     * Slot 0 is the result LiveData (bit 0x1) and slot 1 the preview LiveData (bit 0x2), matching
     * the slots passed to updateLiveDataRegistration.
     */
    public override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        when (localFieldId) {
            0 -> {
                return onChangeResultLiveData(`object` as MutableLiveData<String?>?, fieldId)
            }

            1 -> {
                return onChangePreviewLiveData(`object` as MutableLiveData<Preview?>?, fieldId)
            }
        }
        return false
    }

    private fun onChangeResultLiveData(
        liveData: MutableLiveData<String?>?,
        fieldId: Int,
    ): Boolean {
        // fieldId 0 means the whole value changed; marking the bit and returning true lets the
        // caller schedule executeBindings.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x1L
            }
            return true
        }
        return false
    }

    private fun onChangePreviewLiveData(
        liveData: MutableLiveData<Preview?>?,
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

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true
            }
        }
        return false
    }

    /**
     * 0x8 is in both masks used below (0xd and 0xe), so a full invalidation re-reads and
     * re-applies both values.
     */
    override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x8L
        }
        requestRebind()
    }

    /**
     * Bits are copied and cleared under the lock so emissions arriving during this pass are kept
     * for the next one.
     */
    public override fun executeBindings() {
        var dirtyFlags: Long = 0
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        var previewLiveDataGetValue: Preview? = null
        var resultLiveDataGetValue: String? = null
        val cameraVm: ReceiveConnectGuideActivity.CameraStates? = mCameraStates

        // 0xd = 0x8 or 0x4 or 0x1, so the text is refreshed on full invalidation, a new holder or
        // a result change; 0xe does the same for the preview with 0x2. For example, a preview
        // emission sets only 0x2, so 0xd fails and the text is left alone.
        if ((dirtyFlags and 0xfL) != 0L) {

            if ((dirtyFlags and 0xdL) != 0L) {
                        // read cameraVm != null ? cameraVm.resultLiveData : null
                        val cameraStatesResultLiveData = if (cameraVm != null) cameraVm.resultLiveData else null
                        // read cameraVm.resultLiveData
                        updateLiveDataRegistration(0, cameraStatesResultLiveData)
                        // read cameraVm.resultLiveData.getValue()
                        resultLiveDataGetValue = if (cameraStatesResultLiveData != null) cameraStatesResultLiveData.value else null
            }
            if ((dirtyFlags and 0xeL) != 0L) {
                        // read cameraVm != null ? cameraVm.previewLiveData : null
                        val cameraStatesPreviewLiveData = if (cameraVm != null) cameraVm.previewLiveData else null
                        // read cameraVm.previewLiveData
                        updateLiveDataRegistration(1, cameraStatesPreviewLiveData)
                        // read cameraVm.previewLiveData.getValue()
                        previewLiveDataGetValue = if (cameraStatesPreviewLiveData != null) cameraStatesPreviewLiveData.value else null
            }
        }
        if ((dirtyFlags and 0xeL) != 0L) {
            // Skipped while CameraStates, its preview LiveData or the value is still null.
            previewLiveDataGetValue?.setSurfaceProvider(previewView.surfaceProvider)
        }
        if ((dirtyFlags and 0xdL) != 0L) {
            // Receives null when the holder, its LiveData or the value is missing.
            TextViewBindingAdapter.setText(this.resultText,
                resultLiveDataGetValue)
        }
    }

    /**
     * Only variable id 3 is accepted; it sets 0x4, which is in both masks, so both LiveData are
     * re-read and their observers moved to the new holder. Other ids return false.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        if (3 == variableId) {
            this.mCameraStates = variable as ReceiveConnectGuideActivity.CameraStates?
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x4L
            }
            notifyPropertyChanged(3)
            super.requestRebind()
            return true
        }
        return false
    }

    /**
     * Maps view ids to bindings slots 3 to 20 for views that are located by id rather than by a
     * binding tag.
     */
    companion object {
        // view ids mapped to their index in the bindings array
        @JvmField
        val sViewsWithIds = SparseIntArray()

        init {
            sViewsWithIds.put(2131231547, 3)
            sViewsWithIds.put(2131231514, 4)
            sViewsWithIds.put(2131231516, 5)
            sViewsWithIds.put(2131231141, 6)
            sViewsWithIds.put(2131231563, 7)
            sViewsWithIds.put(2131231142, 8)
            sViewsWithIds.put(2131231564, 9)
            sViewsWithIds.put(2131231143, 10)
            sViewsWithIds.put(2131231565, 11)
            sViewsWithIds.put(2131231128, 12)
            sViewsWithIds.put(2131231553, 13)
            sViewsWithIds.put(2131231554, 14)
            sViewsWithIds.put(2131231144, 15)
            sViewsWithIds.put(2131231566, 16)
            sViewsWithIds.put(2131231122, 17)
            sViewsWithIds.put(2131231123, 18)
            sViewsWithIds.put(2131231124, 19)
            sViewsWithIds.put(2131231125, 20)
        }
    }

    /* flag mapping
        flag 0 (0x1L): cameraVm.resultLiveData
        flag 1 (0x2L): cameraVm.previewLiveData
        flag 2 (0x4L): cameraVm
        flag 3 (0x8L): invalidateAll
    flag mapping end*/
}
