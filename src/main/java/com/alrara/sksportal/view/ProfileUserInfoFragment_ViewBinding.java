/*
 * Connects the fragment's fields to views in its layout and sends clicks on the photo, pre and
 * post views to its onClick. The constructor looks up each required view by id, failing with the
 * given description if a view is missing or of the wrong type, and keeps the three clickable views
 * so that unbind can remove their listeners. unbind sets the fragment's view fields and the
 * listeners to null.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class ProfileUserInfoFragment_ViewBinding implements Unbinder {
  private ProfileUserInfoFragment target;

  private View ivPhotoClick;
  private View tvPreClick;
  private View tvPostClick;

  public ProfileUserInfoFragment_ViewBinding(final ProfileUserInfoFragment target, View source) {
    this.target = target;

    View view;
    target.ivPhoto = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_photo, "field 'ivPhoto' and method 'onClick'"), R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    ivPhotoClick = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", AppCompatEditText.class);
    target.tvPre = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_pre, "field 'tvPre' and method 'onClick'"), R.id.tv_pre, "field 'tvPre'", TextView.class);
    tvPreClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvPost = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_post, "field 'tvPost' and method 'onClick'"), R.id.tv_post, "field 'tvPost'", TextView.class);
    tvPostClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ProfileUserInfoFragment target = this.target;
    // target is cleared on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPhoto = null;
    target.tvName = null;
    target.etName = null;
    target.tvPre = null;
    target.tvPost = null;

    ivPhotoClick.setOnClickListener(null);
    ivPhotoClick = null;
    tvPreClick.setOnClickListener(null);
    tvPreClick = null;
    tvPostClick.setOnClickListener(null);
    tvPostClick = null;
  }
}
