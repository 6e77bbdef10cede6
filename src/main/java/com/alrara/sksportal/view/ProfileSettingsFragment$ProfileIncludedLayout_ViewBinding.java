/*
 * Binds and later unbinds the five child views of one included profile-row layout onto a
 * ProfileSettingsFragment.ProfileIncludedLayout holder, in the ButterKnife binding style. The
 * constructor fills the holder's fields from a source view, and unbind() clears them again.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class ProfileSettingsFragment$ProfileIncludedLayout_ViewBinding implements Unbinder {
  private ProfileSettingsFragment.ProfileIncludedLayout target;

  /**
   * Each lookup searches only inside source, so the same ids can be bound separately for every
   * included row. A missing or wrongly typed view makes the Utils lookup throw, naming the field
   * in its message.
   */
  public ProfileSettingsFragment$ProfileIncludedLayout_ViewBinding(ProfileSettingsFragment.ProfileIncludedLayout target,
      View source) {
    this.target = target;

    target.rlTitle = Utils.findRequiredView(source, R.id.rl_title, "field 'rlTitle'");
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.scValue = Utils.findRequiredViewAsType(source, R.id.sc_value, "field 'scValue'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    ProfileSettingsFragment.ProfileIncludedLayout target = this.target;
    // Clearing this.target first makes a second unbind() call fail here instead of touching the
    // holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlTitle = null;
    target.ivIcon = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.scValue = null;
  }
}
