package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.view.item.AuthorizeItemView

/** Binding of activity_authorize: Wi-Fi (three), location (one) and nearby devices (two) rows; avatarImage is the back icon. */
abstract class AuthorizeScreenBinding(
    bindingComponent: DataBindingComponent?,
    root: View,
    @JvmField val confirmButton: Button,
    @JvmField val authorizeOne: AuthorizeItemView,
    @JvmField val authorizeTwo: AuthorizeItemView,
    @JvmField val authorizeThree: AuthorizeItemView,
    @JvmField val avatarImage: ImageView,
) : LayoutOnlyBinding(bindingComponent, root) {

    companion object {
        /**
         * Inflated with no parent and not attached, so the caller must place the root and its
         * layout params.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): AuthorizeScreenBinding =
            DataBindingUtil.inflate(inflater, R.layout.activity_authorize, null, false)
    }
}
