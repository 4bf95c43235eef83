/*
 * Maps this module's data binding layouts to their generated binding classes. A lookup table turns
 * each R.layout id into a local case number from 1 to 12. getDataBinder then checks the root
 * view's tag against the expected "layout/<name>_0" string and builds the matching binding.
 * getLayoutId does the reverse, from tag to layout id. collectDependencies adds the base adapters
 * mapper, so layouts not handled here can still be resolved, and a null or 0 result means "not
 * handled by this mapper".
 */
package com.dralerel.live;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import com.dralerel.live.databinding.ActivityCallBindingImpl;
import com.dralerel.live.databinding.ActivityLiveBindingImpl;
import com.dralerel.live.databinding.FragmentLiveCallBindingImpl;
import com.dralerel.live.databinding.FragmentLiveCreateBindingImpl;
import com.dralerel.live.databinding.FragmentLiveOfflineBindingImpl;
import com.dralerel.live.databinding.FragmentLiveOnCallBindingImpl;
import com.dralerel.live.databinding.FragmentLiveRoomBindingImpl;
import com.dralerel.live.databinding.LayoutLiveScrollBindingImpl;
import com.dralerel.live.databinding.LayoutPkBindingImpl;
import com.dralerel.live.databinding.LayoutRvPopularItemBindingImpl;
import com.dralerel.live.databinding.LiveGiftLayoutBindingImpl;
import com.dralerel.live.databinding.LiveUserLayoutBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class LiveDataBinderMapper extends DataBinderMapper {
  /**
   * Keys are layout resource ids and values are the local case numbers 1 to 12. SparseIntArray.get
   * returns 0 for an absent key, which both getDataBinder overloads treat as a layout this mapper
   * does not own.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(12);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_call, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_live, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_live_call, 3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_live_create, 4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_live_offline, 5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_live_on_call, 6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_live_room, 7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_live_scroll, 8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_pk, 9);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_rv_popular_item, 10);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.live_gift_layout, 11);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.live_user_layout, 12);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: a layout id from another module is not in the table, so this gives 0, the switch is
    // skipped, and the method returns null at the end.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A view inflated from a data binding layout carries a tag naming its layout. A null tag for
      // a known layout is therefore treated as an error rather than a miss.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the "_0" tag of its own layout. Any other tag throws
      // IllegalArgumentException naming the layout and the tag that was received.
      switch(localizedLayoutId) {
        case  1: {
          if("layout/activity_call_0".equals(tag)) {
            return new ActivityCallBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_call is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/activity_live_0".equals(tag)) {
            return new ActivityLiveBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_live is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/fragment_live_call_0".equals(tag)) {
            return new FragmentLiveCallBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_live_call is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/fragment_live_create_0".equals(tag)) {
            return new FragmentLiveCreateBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_live_create is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/fragment_live_offline_0".equals(tag)) {
            return new FragmentLiveOfflineBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_live_offline is invalid. Received: " + tag);
        }
        case  6: {
          if("layout/fragment_live_on_call_0".equals(tag)) {
            return new FragmentLiveOnCallBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_live_on_call is invalid. Received: " + tag);
        }
        case  7: {
          if("layout/fragment_live_room_0".equals(tag)) {
            return new FragmentLiveRoomBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_live_room is invalid. Received: " + tag);
        }
        case  8: {
          if("layout/layout_live_scroll_0".equals(tag)) {
            return new LayoutLiveScrollBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_live_scroll is invalid. Received: " + tag);
        }
        case  9: {
          if("layout/layout_pk_0".equals(tag)) {
            return new LayoutPkBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_pk is invalid. Received: " + tag);
        }
        case  10: {
          if("layout/layout_rv_popular_item_0".equals(tag)) {
            return new LayoutRvPopularItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_rv_popular_item is invalid. Received: " + tag);
        }
        case  11: {
          if("layout/live_gift_layout_0".equals(tag)) {
            return new LiveGiftLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for live_gift_layout is invalid. Received: " + tag);
        }
        case  12: {
          if("layout/live_user_layout_0".equals(tag)) {
            return new LiveUserLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for live_user_layout is invalid. Received: " + tag);
        }
      }
    }
    // Null tells the data binding framework that this mapper has no binding for the layout, so the
    // framework can ask the mappers from collectDependencies.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // This overload creates no binding for any layout. For a known layout it only checks that the
    // first view has a tag, throwing if it does not, and then returns null. Null or empty input
    // returns null at once.
    if (views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Reverse lookup: a tag such as "layout/layout_pk_0" gives R.layout.layout_pk. A null tag or
    // an unknown tag gives 0.
    if (tag == null) {
      return 0;
    }
    switch (tag) {
      case "layout/activity_call_0": return R.layout.activity_call;
      case "layout/activity_live_0": return R.layout.activity_live;
      case "layout/fragment_live_call_0": return R.layout.fragment_live_call;
      case "layout/fragment_live_create_0": return R.layout.fragment_live_create;
      case "layout/fragment_live_offline_0": return R.layout.fragment_live_offline;
      case "layout/fragment_live_on_call_0": return R.layout.fragment_live_on_call;
      case "layout/fragment_live_room_0": return R.layout.fragment_live_room;
      case "layout/layout_live_scroll_0": return R.layout.layout_live_scroll;
      case "layout/layout_pk_0": return R.layout.layout_pk;
      case "layout/layout_rv_popular_item_0": return R.layout.layout_rv_popular_item;
      case "layout/live_gift_layout_0": return R.layout.live_gift_layout;
      case "layout/live_user_layout_0": return R.layout.live_user_layout;
      default: return 0;
    }
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The names of this module's binding ids are not listed here, so none is resolved.
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The base adapters mapper is listed as a dependency so its bindings are looked up alongside
    // this module's.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new DataBinderMapperImpl());
    return result;
  }
}
