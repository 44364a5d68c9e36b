/*
 * Turns an inflated layout root into its binding object. A layout resource id is first translated
 * through layoutIdToIndex into a small case index. The root view's tag is then checked against the
 * expected "layout/<name>_0" string, and the matching binding class is built from the array that
 * ViewDataBinding.mapBindings returns. The static map is filled once at class load and read by
 * both getDataBinder overloads. getLayoutId and convertBrIdToString work the other way, looking up
 * tags and binding ids in the LayoutIds.sKeys and BindingKeys.variableNames tables, while
 * collectDependencies names two further mappers.
 */
package com.dalnetro.chatsgo;

import R.BindingKeys;
import R.LayoutIds;

import binding.ActivityConnectGuideBindingImpl;
import binding.ActivityConnectTestBindingImpl;
import app.binding.AuthorizeScreenBindingImpl;
import app.binding.CardInfoBindingImpl;
import app.binding.DetailPanelBindingImpl;
import app.binding.ItemSummaryBindingImpl;
import app.binding.ListScreenBindingImpl;
import app.binding.ProgressCardBindingImpl;
import app.binding.ReceiveAuthorizeBinding;
import app.binding.ReceiveConnectGuideBinding;
import app.binding.RecyclerPanelBindingImpl;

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
import app.binding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnetro.chatsgo.view.GrayConstraintLayout;
import com.dalnetro.chatsgo.view.MarqueeNoFocusTextView;
import com.dalnetro.chatsgo.view.item.AuthorizeItemView;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Case indexes start at 1 because SparseIntArray.get returns 0 for an absent key, and
   * getDataBinder treats 0 as a layout it does not handle. Each value must be unique and must
   * match exactly one case label in the switch.
   */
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
    // The initial capacity of 11 matches the eleven layouts put below. It is only a sizing hint,
    // so adding a layout without raising it still works.
    layoutIdToIndex = new SparseIntArray(11);
    // Each layout id is put once. Putting a duplicate key would silently overwrite the earlier
    // index.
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
    // Every call builds a new list and new mapper instances. The capacity of 2 fits the two
    // entries added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dalnetro.architecture.DataBinderMapperImpl());
    return result;
  }
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.item_scan yields 10 and reaches the LAYOUT_ITEMSCAN case. A layout id
    // never put in the map yields 0, skips the whole block, and the method returns null.
    int localizedLayoutId = layoutIdToIndex.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is the only check that the view came from the requested layout. A null tag throws
      // before any cast, while a non-null but different tag reaches the IllegalArgumentException
      // at the end of its case.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAUTHORIZE: {
          // Calling equals on the literal means a tag that is not a String simply fails to match
          // instead of throwing.
          if ("layout/activity_authorize_0".equals(tag)) {
            // The count 11 sets the array size. The indexes read below (2, 6, 7, 8 and 10) all
            // fall inside it, and the casts throw ClassCastException if the views in those slots
            // have other types.
            Object[] bindings = ViewDataBinding.mapBindings(component, view, 11, null, AuthorizeScreenBindingImpl.sViewsWithIds);
            AuthorizeScreenBindingImpl binding = new AuthorizeScreenBindingImpl(component, view,
                (Button) bindings[10], (AuthorizeItemView) bindings[7], (AuthorizeItemView) bindings[8],
                (AuthorizeItemView) bindings[6], (ImageView) bindings[2]);
            // Setting all 64 bits of the dirty mask marks every bound value as changed before the
            // first refresh.
            binding.mDirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            // This runs after bindings[0] has had its layout tag cleared. Because bindings[0] is
            // cast to ConstraintLayout, this layout's root must be one.
            binding.setRootTag(view);
            // This comes last so that the constructed binding, its dirty mask and its root tag are
            // all in place before the refresh is requested.
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for activity_authorize is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBASICDATASCAN: {
          if ("layout/activity_basic_data_scan_0".equals(tag)) {
            // Fourteen slots are mapped, and the constructor reads nine of them between 2 and 13.
            // Slots 1, 3, 5 and 10 are not passed on.
            Object[] bindings = ViewDataBinding.mapBindings(component, view, 14, null, ListScreenBindingImpl.sViewsWithIds);
            ListScreenBindingImpl binding = new ListScreenBindingImpl(component, view,
                (GrayConstraintLayout) bindings[4], (RecyclerView) bindings[9], (Button) bindings[13],
                (ImageView) bindings[8], (ImageView) bindings[6], (MarqueeNoFocusTextView) bindings[11],
                (TextView) bindings[7], (MarqueeNoFocusTextView) bindings[12], (ImageView) bindings[2]);
            binding.mDirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for activity_basic_data_scan is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBASICTRANSFER: {
          if ("layout/activity_basic_transfer_0".equals(tag)) {
            Object[] bindings = ViewDataBinding.mapBindings(component, view, 9, null, RecyclerPanelBindingImpl.sViewsWithIds);
            RecyclerPanelBindingImpl binding = new RecyclerPanelBindingImpl(component, view,
                (Button) bindings[8], (RecyclerView) bindings[7], (TextView) bindings[4], (TextView) bindings[5]);
            binding.mDirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for activity_basic_transfer is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBASICTRANSFERCOMPLETE: {
          if ("layout/activity_basic_transfer_complete_0".equals(tag)) {
            // Sixteen slots are mapped, and the highest one read is 15 for the Button. Besides the
            // root, two of the eight views passed in are ConstraintLayouts, from slots 10 and 5.
            Object[] bindings = ViewDataBinding.mapBindings(component, view, 16, null, DetailPanelBindingImpl.sViewsWithIds);
            DetailPanelBindingImpl binding = new DetailPanelBindingImpl(component, view,
                (Button) bindings[15], (ImageView) bindings[2], (ConstraintLayout) bindings[10],
                (ConstraintLayout) bindings[5], (TextView) bindings[13], (TextView) bindings[4],
                (TextView) bindings[3], (TextView) bindings[8]);
            binding.mDirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for activity_basic_transfer_complete is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCONNECTGUIDE: {
          if ("layout/activity_connect_guide_0".equals(tag)) {
            // Twenty-three slots are mapped, but only six (2, 6, 7, 12, 14 and 16) reach the
            // constructor. The size must still cover index 16.
            Object[] bindings = ViewDataBinding.mapBindings(component, view, 23, null, ActivityConnectGuideBindingImpl.sViewsWithIds);
            ActivityConnectGuideBindingImpl binding = new ActivityConnectGuideBindingImpl(component, view,
                (ImageView) bindings[12], (ImageView) bindings[2], (TextView) bindings[7],
                (TextView) bindings[6], (MarqueeNoFocusTextView) bindings[14],
                (MarqueeNoFocusTextView) bindings[16]);
            binding.mDirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for activity_connect_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCONNECTTEST: {
          if ("layout/activity_connect_test_0".equals(tag)) {
            Object[] bindings = ViewDataBinding.mapBindings(component, view, 13, null, ActivityConnectTestBindingImpl.sViewsWithIds);
            // Only the root slot of the mapped array is used here, and the constructor gets the
            // literal 0 after the view. The mapping still runs so that bindings[0] can have its
            // tag cleared.
            ActivityConnectTestBindingImpl binding = new ActivityConnectTestBindingImpl(component, view, 0);
            binding.mDirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for activity_connect_test is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRECEIVEAUTHORIZE: {
          if ("layout/activity_receive_authorize_0".equals(tag)) {
            // Unlike the other cases, this method makes no mapBindings call and does no dirty
            // mask, tag clearing or invalidateAll. The view and component go straight to the
            // constructor, with the view first.
            return new ReceiveAuthorizeBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_receive_authorize is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRECEIVECONNECTGUIDE: {
          if ("layout/activity_receive_connect_guide_0".equals(tag)) {
            // The child views in slots 1 and 2 become the binding's previewView and resultText
            // fields, which are read back below.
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
        case  LAYOUT_ITEMAUTHORIZE: {
          if ("layout/item_authorize_0".equals(tag)) {
            Object[] bindings = ViewDataBinding.mapBindings(component, view, 9, null, CardInfoBindingImpl.sViewsWithIds);
            CardInfoBindingImpl binding = new CardInfoBindingImpl(component, view,
                (TextView) bindings[7], (ImageView) bindings[6], (ImageView) bindings[2],
                (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[3]);
            binding.mDirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for item_authorize is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSCAN: {
          if ("layout/item_scan_0".equals(tag)) {
            // R.layout.item_scan arrives here through index 10. Nine slots are mapped and slots 2
            // through 6 are passed on, with slot 6 cast to ProgressBar.
            Object[] bindings = ViewDataBinding.mapBindings(component, view, 9, null, ProgressCardBindingImpl.sViewsWithIds);
            ProgressCardBindingImpl binding = new ProgressCardBindingImpl(component, view,
                (ImageView) bindings[2], (ImageView) bindings[3], (ProgressBar) bindings[6],
                (TextView) bindings[5], (TextView) bindings[4]);
            binding.mDirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for item_scan is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSEND: {
          if ("layout/item_send_0".equals(tag)) {
            // Nine slots are mapped for item_send. Slots 2, 3, 4, 5 and 7 are passed on, and slot
            // 6 is skipped.
            Object[] bindings = ViewDataBinding.mapBindings(component, view, 9, null, ItemSummaryBindingImpl.sViewsWithIds);
            ItemSummaryBindingImpl binding = new ItemSummaryBindingImpl(component, view,
                (ImageView) bindings[2], (TextView) bindings[3], (TextView) bindings[5],
                (TextView) bindings[4], (ImageView) bindings[7]);
            binding.mDirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            binding.setRootTag(view);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for item_send is invalid. Received: " + tag);
        }
      }
    }
    // This line is reached only when the layout id is not in layoutIdToIndex, because every
    // handled case either returns a binding or throws.
    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, so that access cannot go out of
    // bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdToIndex.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. A null tag throws, just as in the single-view
      // overload.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public final int getLayoutId(String tag) {
    // A null tag gives 0, the same value returned for an unknown tag.
    if (tag == null) {
      return 0;
    }
    // The cast assumes sKeys stores Integer values. A value of any other type would throw
    // ClassCastException here.
    Integer tmpVal = (Integer) LayoutIds.sKeys.get(tag);
    // Unboxing happens only after the null check, so a missing key gives 0 instead of a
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
