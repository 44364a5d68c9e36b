package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.databinding.DataBindingComponent;

import com.dalnetro.chatsgo.activity.receive.ReceiveConnectGuideActivity;

/**
 * Binding of activity_receive_connect_guide (variable vm = CameraStates): the camera preview and the
 * scan result text; ReceiveConnectGuideBinding writes the values.
 */
public abstract class ActivityReceiveConnectGuideBinding extends ViewDataBinding {
  /**
   * Both views are fixed at construction; subclasses only write values into them.
   */
  public final PreviewView previewView;
  public final TextView resultText;

  /**
   * Null until a subclass sets it, and there is no getter for it.
   */
  protected ReceiveConnectGuideActivity.CameraStates mCameraStates;

  protected ActivityReceiveConnectGuideBinding(DataBindingComponent bindingComponent, View root,
      PreviewView previewView, TextView resultText) {
    super(bindingComponent, root, 2);
    this.previewView = previewView;
    this.resultText = resultText;
  }
}
