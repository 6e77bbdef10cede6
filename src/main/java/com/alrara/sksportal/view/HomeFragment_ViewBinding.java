/*
 * Attaches HomeFragment to its inflated layout. The constructor looks up each view by id, casts it
 * to the field's type and stores it in the fragment. It also gives each clickable view a
 * debouncing listener that passes the tapped view to onClick. For the nine clickable views this
 * binding keeps its own reference, because unbind clears the fragment's fields first and still
 * needs those views to remove their listeners. unbind drops both the fragment's view references
 * and the listeners, each of which captures target.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

/**
 * Binds fragment_home to HomeFragment's fields and sends the nine clickable views to its
 * onClick(View). Every id must exist in the layout, or construction throws.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null here marks the binding as already cleared.
   */
  private HomeFragment target;

  /**
   * Kept only so unbind can reach the view's listener after the matching fragment field has been
   * nulled.
   */
  private View ivInternetView;

  private View ivPortalView;

  private View ivPortal2View;

  private View ivPortal3View;

  private View ivPortalAddView;

  private View ivGuestView;

  private View ivDeviceView;

  private View bQosView;

  private View bParentalView;

  /**
   * source is the root of the inflated layout. target is final because every anonymous listener
   * below captures it.
   */
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // Every clickable view goes to the one onClick(View), which tells them apart by id.
    view = Utils.findRequiredView(source, R.id.iv_internet, "field 'ivInternet' and method 'onClick'");
    // castView throws if the view under iv_internet is not an ImageView; the description string is
    // used in that error message.
    target.ivInternet = Utils.castView(view, R.id.iv_internet, "field 'ivInternet'", ImageView.class);
    ivInternetView = view;
    // A debouncing listener ignores a tap that arrives while an earlier one is still pending, so a
    // double tap runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The three portal images and the add image each have their own field and listener. They still
    // share onClick, which gets the view and tells them apart.
    view = Utils.findRequiredView(source, R.id.iv_portal, "field 'ivPortal' and method 'onClick'");
    target.ivPortal = Utils.castView(view, R.id.iv_portal, "field 'ivPortal'", ImageView.class);
    ivPortalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_portal2, "field 'ivPortal2' and method 'onClick'");
    target.ivPortal2 = Utils.castView(view, R.id.iv_portal2, "field 'ivPortal2'", ImageView.class);
    ivPortal2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_portal3, "field 'ivPortal3' and method 'onClick'");
    target.ivPortal3 = Utils.castView(view, R.id.iv_portal3, "field 'ivPortal3'", ImageView.class);
    ivPortal3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_portal_add, "field 'ivPortalAdd' and method 'onClick'");
    target.ivPortalAdd = Utils.castView(view, R.id.iv_portal_add, "field 'ivPortalAdd'", ImageView.class);
    ivPortalAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_guest, "field 'ivGuest' and method 'onClick'");
    target.ivGuest = Utils.castView(view, R.id.iv_guest, "field 'ivGuest'", ImageView.class);
    ivGuestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_device, "field 'ivDevice' and method 'onClick'");
    target.ivDevice = Utils.castView(view, R.id.iv_device, "field 'ivDevice'", ImageView.class);
    ivDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The badges, connection views, internet text, refresh layout and scroll view are bound as
    // fields only. They get no listener, so this binding keeps no extra reference to them.
    target.tvBadgeGuest = Utils.findRequiredViewAsType(source, R.id.tv_badge_guest, "field 'tvBadgeGuest'", TextView.class);
    target.tvBadgeDevice = Utils.findRequiredViewAsType(source, R.id.tv_badge_device, "field 'tvBadgeDevice'", TextView.class);
    // The connection views are typed as plain View, so the layout may use any view class for them.
    target.vConnectInternet = Utils.findRequiredView(source, R.id.v_connect_internet, "field 'vConnectInternet'");
    target.vConnectBoth = Utils.findRequiredView(source, R.id.v_connect_both, "field 'vConnectBoth'");
    target.vConnectGuest = Utils.findRequiredView(source, R.id.v_connect_guest, "field 'vConnectGuest'");
    target.vConnectDevice = Utils.findRequiredView(source, R.id.v_connect_device, "field 'vConnectDevice'");
    // Both buttons are cast to Button, so the layout must declare them as Button or a subclass, or
    // construction throws.
    view = Utils.findRequiredView(source, R.id.b_qos, "field 'bQos' and method 'onClick'");
    target.bQos = Utils.castView(view, R.id.b_qos, "field 'bQos'", Button.class);
    bQosView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_parental, "field 'bParental' and method 'onClick'");
    target.bParental = Utils.castView(view, R.id.b_parental, "field 'bParental'", Button.class);
    bParentalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // findRequiredViewAsType finds and casts in one step. It throws on a missing id or a view of
    // the wrong type.
    target.tvInternet = Utils.findRequiredViewAsType(source, R.id.tv_internet, "field 'tvInternet'", TextView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
  }

  /**
   * Callable once. A second call throws because target is already null.
   */
  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's fields are cleared first, so code that reads them after unbind gets null
    // rather than a detached view.
    target.ivInternet = null;
    target.ivPortal = null;
    target.ivPortal2 = null;
    target.ivPortal3 = null;
    target.ivPortalAdd = null;
    target.ivGuest = null;
    target.ivDevice = null;
    target.tvBadgeGuest = null;
    target.tvBadgeDevice = null;
    target.vConnectInternet = null;
    target.vConnectBoth = null;
    target.vConnectGuest = null;
    target.vConnectDevice = null;
    target.bQos = null;
    target.bParental = null;
    target.tvInternet = null;
    target.srlRefresh = null;
    target.scrollView = null;

    // Removing a listener releases the anonymous object that captured target, so the view no
    // longer refers to the fragment.
    ivInternetView.setOnClickListener(null);
    ivInternetView = null;
    ivPortalView.setOnClickListener(null);
    ivPortalView = null;
    ivPortal2View.setOnClickListener(null);
    ivPortal2View = null;
    ivPortal3View.setOnClickListener(null);
    ivPortal3View = null;
    ivPortalAddView.setOnClickListener(null);
    ivPortalAddView = null;
    ivGuestView.setOnClickListener(null);
    ivGuestView = null;
    ivDeviceView.setOnClickListener(null);
    ivDeviceView = null;
    bQosView.setOnClickListener(null);
    bQosView = null;
    bParentalView.setOnClickListener(null);
    bParentalView = null;
  }
}
