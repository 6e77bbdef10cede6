/*
 * Looks up the profile settings fragment's views in a given root view, stores them in the
 * fragment's fields, and sends taps on the edit icon and the four layout rows to the fragment's
 * single onClick method. The constructor does all of the binding. unbind reverses it once: it
 * clears the fragment's fields, then detaches the five click listeners through references kept in
 * this object. A second unbind call throws IllegalStateException because target is already null by
 * then.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class ProfileSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect that the binding was
   * already cleared.
   */
  private ProfileSettingsFragment target;

  /**
   * Each of these five fields keeps one clickable view, so unbind can still remove its listener
   * after the fragment's own fields have been set to null.
   */
  private View view7f09016f;

  private View view7f09019a;

  private View view7f090199;

  private View view7f0901af;

  private View view7f090195;

  public ProfileSettingsFragment_ViewBinding(final ProfileSettingsFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the quoted field, if the id is missing from the layout or the
    // view there has a different type.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", RoundedImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // A view that is both a field and a click source is looked up once as a plain View. It is then
    // cast for the fragment's field, while the uncast reference is kept for the listener.
    view = Utils.findRequiredView(source, R.id.iv_edit, "field 'ivEdit' and method 'onClick'");
    target.ivEdit = Utils.castView(view, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
    view7f09016f = view;
    // The debouncing listener collapses rapid repeated taps, so onClick runs once for them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All five clickable views call the same onClick, so the fragment must tell them apart
        // from clickedView.
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_devices, "field 'vDevices' and method 'onClick'");
    target.vDevices = view;
    view7f09019a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_content_filter, "field 'vContentFilter' and method 'onClick'");
    target.vContentFilter = view;
    view7f090199 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_websites, "field 'vWebsites' and method 'onClick'");
    target.vWebsites = view;
    view7f0901af = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_app_management, "field 'vAppManagement' and method 'onClick'");
    target.vAppManagement = view;
    view7f090195 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The bedtime row is bound as a field only and gets no click listener here.
    target.vBedtime = Utils.findRequiredView(source, R.id.layout_bedtime, "field 'vBedtime'");
    target.scRule = Utils.findRequiredViewAsType(source, R.id.sc_rule, "field 'scRule'", SwitchCompat.class);
    target.scInternet = Utils.findRequiredViewAsType(source, R.id.sc_internet, "field 'scInternet'", SwitchCompat.class);
    target.tvInternet = Utils.findRequiredViewAsType(source, R.id.tv_internet, "field 'tvInternet'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ProfileSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.ivEdit = null;
    target.vDevices = null;
    target.vContentFilter = null;
    target.vWebsites = null;
    target.vAppManagement = null;
    target.vBedtime = null;
    target.scRule = null;
    target.scInternet = null;
    target.tvInternet = null;
    target.scrollView = null;
    target.srlRefresh = null;

    // Listeners are removed through this object's own references, since the fragment's fields were
    // already cleared above.
    view7f09016f.setOnClickListener(null);
    view7f09016f = null;
    view7f09019a.setOnClickListener(null);
    view7f09019a = null;
    view7f090199.setOnClickListener(null);
    view7f090199 = null;
    view7f0901af.setOnClickListener(null);
    view7f0901af = null;
    view7f090195.setOnClickListener(null);
    view7f090195 = null;
  }
}
