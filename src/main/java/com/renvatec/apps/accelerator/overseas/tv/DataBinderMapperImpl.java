/*
 * Turns a layout id and an inflated root view into the matching data-binding object, and turns a
 * layout tag string back into a layout id. The static table first maps each known R.layout value
 * to a small index from 1 to 22. getDataBinder switches on that index, checks that the root view's
 * tag is the expected string, and builds the paired binding class. getLayoutId does the reverse
 * lookup through LayoutTagMap. getChildBinders supplies two further mappers for callers to consult
 * on layouts this class does not know.
 */
package com.renvatec.apps.accelerator.overseas.tv;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ActivityAreaCodeListBinding;
import unnamed.ActivityLinelistBinding;
import unnamed.ActivityLoginDialogBinding;
import unnamed.ActivityPaidGuideBinding;
import unnamed.ActivityProtocolBinding;
import unnamed.ActivityShowlogBinding;
import unnamed.ActivitySplashBinding;
import unnamed.ActivityUserCenterBinding;
import unnamed.ActivityWebviewBinding;
import unnamed.FragmentDialogQrcodeLoginBinding;
import unnamed.ItemDetailBinding;
import unnamed.ItemProductBinding;
import unnamed.LayoutLoadingDataBinding;
import unnamed.LayoutLoggedBinding;
import unnamed.LayoutLoginBinding;
import unnamed.LayoutNetworkErrorBinding;
import unnamed.LayoutNoDataBinding;
import unnamed.LayoutQrCodeBinding;
import unnamed.LayoutQrSuccessVipBinding;
import unnamed.PurchaseActivityBinding;
import unnamed.PurchaseDialogBinding;
import unnamed.UserInfoBindingImpl;
import unnamed.ViewBinderMapper;

public class DataBinderMapperImpl extends ViewBinderMapper {

  /**
   * Keys are R.layout values and values are case indices 1 to 22; 0 is never stored, because
   * SparseIntArray.get returns 0 for an absent key and the lookups below treat 0 as "not ours".
   */
  public static final SparseIntArray layoutIdByResource;
  static {
    // The capacity of 22 matches the number of put calls below; adding a layout means adding a put
    // here, a case in getDataBinder and a tag entry in LayoutTagMap.
    layoutIdByResource = new SparseIntArray(22);
    layoutIdByResource.put(R.layout.activity_area_code_list, 1);
    layoutIdByResource.put(R.layout.activity_linelist, 2);
    layoutIdByResource.put(R.layout.activity_login_dialog, 3);
    layoutIdByResource.put(R.layout.activity_main, 4);
    layoutIdByResource.put(R.layout.activity_paid_guide, 5);
    layoutIdByResource.put(R.layout.activity_protocol, 6);
    layoutIdByResource.put(R.layout.activity_purchase, 7);
    layoutIdByResource.put(R.layout.activity_purchase_dang_bei, 8);
    layoutIdByResource.put(R.layout.activity_showlog, 9);
    layoutIdByResource.put(R.layout.activity_splash, 10);
    layoutIdByResource.put(R.layout.activity_user_center, 11);
    layoutIdByResource.put(R.layout.activity_webview, 12);
    layoutIdByResource.put(R.layout.fragment_dialog_qrcode_login, 13);
    layoutIdByResource.put(R.layout.item_product, 14);
    layoutIdByResource.put(R.layout.layout_loading_data, 15);
    layoutIdByResource.put(R.layout.layout_logged, 16);
    layoutIdByResource.put(R.layout.layout_login, 17);
    layoutIdByResource.put(R.layout.layout_network_error, 18);
    layoutIdByResource.put(R.layout.layout_no_data, 19);
    layoutIdByResource.put(R.layout.layout_qr_code, 20);
    layoutIdByResource.put(R.layout.layout_qr_success_login, 21);
    layoutIdByResource.put(R.layout.layout_qr_success_vip, 22);
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.activity_main gives 4, so case 4 runs; an id not in the table gives 0,
    // skips the whole block and ends at return null.
    int localizedLayoutId = layoutIdByResource.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only once the layout is known to be one of ours, so views from other
      // mappers' layouts are never checked here.
      final Object tag = view.getTag();
      // A known layout whose root view carries no tag fails at once with a RuntimeException,
      // before any case is tried.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a binding or throws, so cases never fall through, and any stored
      // index from 1 to 22 has a case.
      switch(localizedLayoutId) {
        // Each case compares the tag with one fixed string using "literal".equals(tag), which also
        // works when the tag is not a String, because such a tag simply fails the comparison.
        case  1: {
          if ("layout/activity_area_code_list_0".equals(tag)) {
            return new ActivityAreaCodeListBinding(view, component);
          }
          // Reached when the view is tagged but not for this layout, for example a view inflated
          // from a different layout passed with this layoutId; the message includes the received
          // tag.
          throw new IllegalArgumentException("The tag for activity_area_code_list is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_linelist_0".equals(tag)) {
            return new ActivityLinelistBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_linelist is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_login_dialog_0".equals(tag)) {
            return new ActivityLoginDialogBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_login_dialog is invalid. Received: " + tag);
        }
        // The class built for a case is paired with its layout only by this switch, so the binding
        // type a caller gets for a layout is decided here and not by matching names.
        case  4: {
          if ("layout/activity_main_0".equals(tag)) {
            return new UserInfoBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/activity_paid_guide_0".equals(tag)) {
            return new ActivityPaidGuideBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_paid_guide is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/activity_protocol_0".equals(tag)) {
            return new ActivityProtocolBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_protocol is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/activity_purchase_0".equals(tag)) {
            return new PurchaseActivityBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_purchase is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/activity_purchase_dang_bei_0".equals(tag)) {
            return new PurchaseDialogBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_purchase_dang_bei is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/activity_showlog_0".equals(tag)) {
            return new ActivityShowlogBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_showlog is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/activity_user_center_0".equals(tag)) {
            return new ActivityUserCenterBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_user_center is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/activity_webview_0".equals(tag)) {
            return new ActivityWebviewBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_webview is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/fragment_dialog_qrcode_login_0".equals(tag)) {
            return new FragmentDialogQrcodeLoginBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_dialog_qrcode_login is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/item_product_0".equals(tag)) {
            return new ItemProductBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for item_product is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/layout_loading_data_0".equals(tag)) {
            return new LayoutLoadingDataBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for layout_loading_data is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/layout_logged_0".equals(tag)) {
            return new LayoutLoggedBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for layout_logged is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/layout_login_0".equals(tag)) {
            return new LayoutLoginBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for layout_login is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/layout_network_error_0".equals(tag)) {
            return new LayoutNetworkErrorBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for layout_network_error is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/layout_no_data_0".equals(tag)) {
            return new LayoutNoDataBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for layout_no_data is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/layout_qr_code_0".equals(tag)) {
            return new LayoutQrCodeBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for layout_qr_code is invalid. Received: " + tag);
        }
        // As in case 4, the layout-to-class pairing for this tag is fixed here; the tag string
        // must stay identical to its key in LayoutTagMap.
        case  21: {
          if ("layout/layout_qr_success_login_0".equals(tag)) {
            return new ItemDetailBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for layout_qr_success_login is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/layout_qr_success_vip_0".equals(tag)) {
            return new LayoutQrSuccessVipBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for layout_qr_success_vip is invalid. Received: " + tag);
        }
      }
    }
    // Only layout ids missing from layoutIdByResource reach this line; callers must treat null as
    // "not handled by this mapper".
    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // An empty array returns before any lookup, so views[0] below is never read from an empty
    // array.
    if(views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdByResource.get(layoutId);
    // Only the first view's tag is checked, and only for known layouts; a missing tag still
    // throws, which matches the single-view overload.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // None of these layouts binds from several root views.
    return null;
  }

  @Override
  public final int getLayoutId(String tag) {
    // A null tag maps to 0, the same "not found" value that is returned for an unknown tag.
    if (tag == null) {
      return 0;
    }
    // The lookup can return null for an unknown tag, which is why the result is tested before
    // unboxing.
    Integer tmpVal = LayoutTagMap.layoutIdsByTag.get(tag);
    // Unboxing a null Integer would throw a NullPointerException, so absent tags become 0 instead.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public final List<ViewBinderMapper> getChildBinders() {
    // A new list holding new mapper instances is built on every call; the capacity of 2 matches
    // the two add calls.
    List<ViewBinderMapper> result = new ArrayList<ViewBinderMapper>(2);
    // The order of the two mappers is kept in the returned list, so a caller that walks it
    // consults this one first.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  /**
   * Inverse of the tag checks in getDataBinder: each key is exactly the string that one case
   * compares against, and each value is the layout id that maps to that case's index.
   */
  public static final class LayoutTagMap {
    /**
     * Filled once in the static block below and never changed afterwards by this class.
     */
    public static final HashMap<String, Integer> layoutIdsByTag;

    static {
      // The capacity of 22 matches the number of entries, one per layout in layoutIdByResource; a
      // tag added here without a matching table entry and case would give getLayoutId a layout id
      // that getDataBinder returns null for.
      layoutIdsByTag= new HashMap<String, Integer>(22);
      layoutIdsByTag.put("layout/activity_area_code_list_0", R.layout.activity_area_code_list);
      layoutIdsByTag.put("layout/activity_linelist_0", R.layout.activity_linelist);
      layoutIdsByTag.put("layout/activity_login_dialog_0", R.layout.activity_login_dialog);
      layoutIdsByTag.put("layout/activity_main_0", R.layout.activity_main);
      layoutIdsByTag.put("layout/activity_paid_guide_0", R.layout.activity_paid_guide);
      layoutIdsByTag.put("layout/activity_protocol_0", R.layout.activity_protocol);
      layoutIdsByTag.put("layout/activity_purchase_0", R.layout.activity_purchase);
      layoutIdsByTag.put("layout/activity_purchase_dang_bei_0", R.layout.activity_purchase_dang_bei);
      layoutIdsByTag.put("layout/activity_showlog_0", R.layout.activity_showlog);
      layoutIdsByTag.put("layout/activity_splash_0", R.layout.activity_splash);
      layoutIdsByTag.put("layout/activity_user_center_0", R.layout.activity_user_center);
      layoutIdsByTag.put("layout/activity_webview_0", R.layout.activity_webview);
      layoutIdsByTag.put("layout/fragment_dialog_qrcode_login_0", R.layout.fragment_dialog_qrcode_login);
      layoutIdsByTag.put("layout/item_product_0", R.layout.item_product);
      layoutIdsByTag.put("layout/layout_loading_data_0", R.layout.layout_loading_data);
      layoutIdsByTag.put("layout/layout_logged_0", R.layout.layout_logged);
      layoutIdsByTag.put("layout/layout_login_0", R.layout.layout_login);
      layoutIdsByTag.put("layout/layout_network_error_0", R.layout.layout_network_error);
      layoutIdsByTag.put("layout/layout_no_data_0", R.layout.layout_no_data);
      layoutIdsByTag.put("layout/layout_qr_code_0", R.layout.layout_qr_code);
      layoutIdsByTag.put("layout/layout_qr_success_login_0", R.layout.layout_qr_success_login);
      layoutIdsByTag.put("layout/layout_qr_success_vip_0", R.layout.layout_qr_success_vip);
    }
  }
}
