/*
 * Connects a FeedbackFragment to the views of its layout and later releases them. The constructor
 * finds each required view in source and stores it in the matching field of target. The six radio
 * buttons all forward check changes to target.onCheckedChanged, and the send button forwards
 * clicks to target.onClick. Views that got a listener are also kept in private view fields so that
 * unbind can detach their listeners. unbind may run only once.
 */
package com.alrara.sksportal.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrara.sksportal.R;

public class FeedbackFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind sets it to null, and that is how a second unbind call is
   * detected.
   */
  private FeedbackFragment target;

  /**
   * The private view fields hold only the views whose listeners unbind must remove. The two
   * EditTexts, the CheckBox and the layout get no listener, so they are not kept here.
   */
  private View view7f09021b;

  private View view7f090219;

  private View view7f090218;

  private View view7f09021a;

  private View view7f090216;

  private View view7f090217;

  private View view7f090082;

  public FeedbackFragment_ViewBinding(final FeedbackFragment target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the handler. findRequiredView puts it in the
    // error it raises when source has no view with this id, so a layout without rb_suggestion
    // fails here rather than later.
    view = Utils.findRequiredView(source, R.id.rb_suggestion, "field 'rbSuggestion' and method 'onCheckedChanged'");
    target.rbSuggestion = Utils.castView(view, R.id.rb_suggestion, "field 'rbSuggestion'", RadioButton.class);
    view7f09021b = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // All six radio buttons share this one handler, so target.onCheckedChanged must tell them
        // apart by p0. It runs whenever a button's checked state flips, with p1 false when the
        // button becomes unchecked.
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_problem, "field 'rbProblem' and method 'onCheckedChanged'");
    target.rbProblem = Utils.castView(view, R.id.rb_problem, "field 'rbProblem'", RadioButton.class);
    view7f090219 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_other, "field 'rbOther' and method 'onCheckedChanged'");
    target.rbOther = Utils.castView(view, R.id.rb_other, "field 'rbOther'", RadioButton.class);
    view7f090218 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_seldom, "field 'rbSeldom' and method 'onCheckedChanged'");
    target.rbSeldom = Utils.castView(view, R.id.rb_seldom, "field 'rbSeldom'", RadioButton.class);
    view7f09021a = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_everyday, "field 'rbEveryday' and method 'onCheckedChanged'");
    target.rbEveryday = Utils.castView(view, R.id.rb_everyday, "field 'rbEveryday'", RadioButton.class);
    view7f090216 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_often, "field 'rbOften' and method 'onCheckedChanged'");
    target.rbOften = Utils.castView(view, R.id.rb_often, "field 'rbOften'", RadioButton.class);
    view7f090217 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    // These views need no listener, so findRequiredViewAsType looks them up and casts them in a
    // single call.
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
    target.etContact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'etContact'", EditText.class);
    target.cLog = Utils.findRequiredViewAsType(source, R.id.c_log, "field 'cLog'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.b_send, "field 'bSend' and method 'onClick'");
    target.bSend = Utils.castView(view, R.id.b_send, "field 'bSend'", Button.class);
    view7f090082 = view;
    // DebouncingOnClickListener ignores clicks that arrive before the main thread has moved past
    // the first one, so a fast double tap on send reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.clLog = Utils.findRequiredViewAsType(source, R.id.cl_log, "field 'clLog'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    // The field is copied to a local and nulled first, so a second unbind throws instead of
    // clearing the fragment again.
    FeedbackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's fields are cleared first. Then each kept view has its listener removed before
    // its own reference is dropped. The anonymous listeners capture target, so a listener left on
    // a view would keep the fragment reachable.
    target.rbSuggestion = null;
    target.rbProblem = null;
    target.rbOther = null;
    target.rbSeldom = null;
    target.rbEveryday = null;
    target.rbOften = null;
    target.etInput = null;
    target.etContact = null;
    target.cLog = null;
    target.bSend = null;
    target.clLog = null;

    ((CompoundButton) view7f09021b).setOnCheckedChangeListener(null);
    view7f09021b = null;
    ((CompoundButton) view7f090219).setOnCheckedChangeListener(null);
    view7f090219 = null;
    ((CompoundButton) view7f090218).setOnCheckedChangeListener(null);
    view7f090218 = null;
    ((CompoundButton) view7f09021a).setOnCheckedChangeListener(null);
    view7f09021a = null;
    ((CompoundButton) view7f090216).setOnCheckedChangeListener(null);
    view7f090216 = null;
    ((CompoundButton) view7f090217).setOnCheckedChangeListener(null);
    view7f090217 = null;
    // The send button is held as a plain View, so its click listener is cleared without a cast.
    view7f090082.setOnClickListener(null);
    view7f090082 = null;
  }
}
