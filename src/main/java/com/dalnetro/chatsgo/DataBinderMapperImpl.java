package com.dalnetro.chatsgo;

import R.BindingKeys;
import R.LayoutIds;

import app.binding.ReceiveAuthorizeBinding;
import app.binding.ReceiveConnectGuideBinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnetro.chatsgo.view.GrayConstraintLayout;
import com.dalnetro.chatsgo.view.MarqueeNoFocusTextView;
import com.dalnetro.chatsgo.view.item.AuthorizeItemView;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYAUTHORIZE = 1;
  private static final int LAYOUT_ACTIVITYBASICDATASCAN = 2;
  private static final int LAYOUT_ACTIVITYBASICTRANSFER = 3;
  private static final int LAYOUT_ACTIVITYBASICTRANSFERCOMPLETE = 4;
  private static final int LAYOUT_ACTIVITYCONNECTGUIDE = 5;
  private static final int LAYOUT_ACTIVITYCONNECTTEST = 6;
  private static final int LAYOUT_ACTIVITYRECEIVEAUTHORIZE = 7;
  private static final int LAYOUT_ACTIVITYRECEIVECONNECTGUIDE = 8;
  private static final int LAYOUT_ITEMAUTHORIZE = 9;
  private static final int LAYOUT_ITEMSCAN = 10;
  private static final int LAYOUT_ITEMSEND = 11;

  // Maps a layout resource id to the internal index used by getDataBinder.
  public static final SparseIntArray layoutIdToIndex;
  static {
    // The initial capacity of 11 matches the eleven entries added below. Index 0 is never stored,
    // so it can serve as the "not present" value.
    layoutIdToIndex = new SparseIntArray(11);
    layoutIdToIndex.put(R.layout.activity_authorize, LAYOUT_ACTIVITYAUTHORIZE);
    layoutIdToIndex.put(R.layout.activity_basic_data_scan, LAYOUT_ACTIVITYBASICDATASCAN);
    layoutIdToIndex.put(R.layout.activity_basic_transfer, LAYOUT_ACTIVITYBASICTRANSFER);
    layoutIdToIndex.put(R.layout.activity_basic_transfer_complete, LAYOUT_ACTIVITYBASICTRANSFERCOMPLETE);
    layoutIdToIndex.put(R.layout.activity_connect_guide, LAYOUT_ACTIVITYCONNECTGUIDE);
    layoutIdToIndex.put(R.layout.activity_connect_test, LAYOUT_ACTIVITYCONNECTTEST);
    layoutIdToIndex.put(R.layout.activity_receive_authorize, LAYOUT_ACTIVITYRECEIVEAUTHORIZE);
    layoutIdToIndex.put(R.layout.activity_receive_connect_guide, LAYOUT_ACTIVITYRECEIVECONNECTGUIDE);
    layoutIdToIndex.put(R.layout.item_authorize, LAYOUT_ITEMAUTHORIZE);
    layoutIdToIndex.put(R.layout.item_scan, LAYOUT_ITEMSCAN);
    layoutIdToIndex.put(R.layout.item_send, LAYOUT_ITEMSEND);
  }
  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // Capacity 2 matches the two dependency mappers added below. Layout ids not in this table are
    // left to them.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dalnetro.architecture.DataBinderMapperImpl());
    return result;
  }
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIdToIndex.get(layoutId);
    // SparseIntArray.get returns 0 for a missing key and every index here is 1 or higher, so a
    // layout id not in the table skips the switch and the method returns null; the caller can then
    // try the mappers from collectDependencies.
    if(localizedLayoutId > 0) {
      // Each layout root carries a tag such as "layout/activity_authorize_0", and an untagged view
      // cannot be matched to a layout, so null is rejected before the switch.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYRECEIVEAUTHORIZE: {
          if ("layout/activity_receive_authorize_0".equals(tag)) {
            // This case does no mapping, clearing, dirty-flag setup or invalidation here; all of
            // that is left to the ReceiveAuthorizeBinding constructor.
            return new ReceiveAuthorizeBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_receive_authorize is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRECEIVECONNECTGUIDE: {
          if ("layout/activity_receive_connect_guide_0".equals(tag)) {
            Object[] bindings = ViewDataBinding.mapBindings(component, view, 21, null, ReceiveConnectGuideBinding.sViewsWithIds);
            ReceiveConnectGuideBinding binding = new ReceiveConnectGuideBinding(component, view,
                (PreviewView) bindings[1], (TextView) bindings[2]);
            binding.mDirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            // previewView and resultText are also bound views, so their tags are cleared after
            // mapping just like the root's.
            binding.previewView.setTag(null);
            binding.resultText.setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for activity_receive_connect_guide is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Multi-root layouts are not mapped. A null or empty array returns null at once, and indexing
    // views[0] is only reached when the array has at least one element.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdToIndex.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked, and only to reject an untagged view. No layout here
      // is built from several roots, so the method always ends in null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public final int getLayoutId(String tag) {
    // The layout ids here are 1 or higher, so 0 is returned for a null or unknown tag as the "not
    // found" value.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = (Integer) LayoutIds.sKeys.get(tag);
    // Unboxing happens only after the null check, so a missing key yields 0 instead of a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public final String convertBrIdToString(int localId) {
    // This returns null for a binding id with no entry in BindingKeys.variableNames; callers have to
    // handle that.
    String tmpVal = (String) BindingKeys.variableNames.get(localId);
    return tmpVal;
  }
}
