package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;

import com.dalnetro.chatsgo.activity.receive.AuthorizeActivityRef;
import com.dalnetro.chatsgo.activity.receive.ReceiveAuthorizeActivity;
import com.dalnetro.chatsgo.view.item.AuthorizeItemView;

/**
 * Binding of activity_receive_authorize (variables click = AuthorizeActivityRef, vm = PermissionStates);
 * ReceiveAuthorizeBinding writes the values. Rows: authorizeOne camera, authorizeTwo location,
 * authorizeThree nearby devices, avatarImage Wi-Fi; defaultId is the back icon.
 */
public abstract class ActivityReceiveAuthorizeBinding extends ViewDataBinding {
  /**
   * All views are final and come from the constructor, so they stay fixed for the binding's life.
   */
  public final Button confirmButton;
  public final AuthorizeItemView authorizeOne;
  public final AuthorizeItemView authorizeTwo;
  public final AuthorizeItemView authorizeThree;
  /**
   * Named avatarImage, but it holds the Wi-Fi row.
   */
  public final AuthorizeItemView avatarImage;
  public final ImageView defaultId;

  /**
   * Null until a subclass writes it; there is no getter here.
   */
  protected ReceiveAuthorizeActivity.PermissionStates mPermissionStates;
  protected AuthorizeActivityRef mActivityRef;

  protected ActivityReceiveAuthorizeBinding(DataBindingComponent bindingComponent, View root,
      Button confirmButton, AuthorizeItemView authorizeOne, AuthorizeItemView authorizeTwo,
      AuthorizeItemView authorizeThree, AuthorizeItemView avatarImage, ImageView defaultId) {
    super(bindingComponent, root, 7);
    this.confirmButton = confirmButton;
    this.authorizeOne = authorizeOne;
    this.authorizeTwo = authorizeTwo;
    this.authorizeThree = authorizeThree;
    this.avatarImage = avatarImage;
    this.defaultId = defaultId;
  }

  /**
   * Only the click variable has a getter; the states are read through the protected field.
   */
  public AuthorizeActivityRef getActivityRef() {
    return mActivityRef;
  }
}
