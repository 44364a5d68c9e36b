/*
 * Resets the trailing icon of the WaTransferActivity title when a popup window closes. It loads a
 * drawable by resource id under the activity's theme and sets it as the end drawable of titleOne
 * in the activity's binding.
 */
package app.transfer;

import android.graphics.drawable.Drawable;
import android.widget.PopupWindow;

import androidx.core.content.res.ResourcesCompat;

import app.binding.MainScreenBinding;
import com.dalnetro.chatsgo.activity.WaTransferActivity;

public final class WaTransferDismissListener implements PopupWindow.OnDismissListener {
    public final WaTransferActivity activity;

    public WaTransferDismissListener(WaTransferActivity waTransferActivity) {
        this.activity = waTransferActivity;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        int i = WaTransferActivity.$r8$clinit;
        WaTransferActivity activity = this.activity;
        // Passing the theme lets theme attributes inside the drawable resolve. The relative setter
        // with nulls clears the start, top and bottom icons, and its end slot follows the layout
        // direction.
        Drawable drawable = ResourcesCompat.getDrawable(activity.getResources(), 2131165370, activity.getTheme());
        ((MainScreenBinding) activity.getBinding()).titleOne.setCompoundDrawablesRelativeWithIntrinsicBounds((Drawable) null, (Drawable) null, drawable, (Drawable) null);
    }
}
