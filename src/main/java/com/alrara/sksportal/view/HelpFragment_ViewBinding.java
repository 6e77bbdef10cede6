/*
 * Hooks the four help rows of HelpFragment's layout to its onClick, passing along the tapped view
 * so the fragment can switch on its id. Each row view is kept in a field of this binding so unbind
 * can take its listener off again. unbind works once; a second call throws because target is
 * already null.
 */
package com.alrara.sksportal.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

/**
 * Wires the four help rows to onClick. No fields are bound.
 */
public class HelpFragment_ViewBinding implements Unbinder {
  private HelpFragment target;

  private View faqView;
  private View meshGuideView;
  private View feedbackView;
  private View aboutView;

  public HelpFragment_ViewBinding(final HelpFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, so fragment_help must hold all
    // four rows.
    view = Utils.findRequiredView(source, R.id.tv_help_faq, "method 'onClick'");
    faqView = view;
    // A debouncing listener ignores a tap that comes while an earlier one is still pending, so a
    // double tap runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_help_mesh_guide, "method 'onClick'");
    meshGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_help_feedback, "method 'onClick'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_help_about, "method 'onClick'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HelpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each listener captures target, so clearing the listeners stops the row views from holding on
    // to the fragment.
    faqView.setOnClickListener(null);
    faqView = null;
    meshGuideView.setOnClickListener(null);
    meshGuideView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
  }
}
