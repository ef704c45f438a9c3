/*
 * Wires a BloodPressureFragment's widget fields and click handling to views found under a given
 * root view, and later detaches them. The constructor looks up each required view by id and casts
 * it into the matching field of the fragment. It gives the buy, measure and first-measure buttons
 * debouncing click listeners that all forward to the fragment's single onClick method. Those three
 * button views are also kept here so that unbind can remove their listeners. unbind must run once,
 * after the constructor, and it nulls both the fragment's fields and these references.
 */
package com.fenretro.inteligentthemometer.ui.bloodpressure.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenretro.inteligentthemometer.R;

public class BloodPressureFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private BloodPressureFragment target;

  private View buyBtnView;

  private View measureBtnView;

  private View measureFirstBtnView;

  @UiThread
  public BloodPressureFragment_ViewBinding(final BloodPressureFragment target, View source) {
    this.target = target;

    // One local is reused for each clickable view, so it must be copied into its field before the
    // next lookup overwrites it.
    View view;
    // findRequiredView throws an exception naming the field and method when the id is absent, so a
    // layout missing any of these ids fails here rather than later through a null field.
    view = Utils.findRequiredView(source, R.id.btn_bloodpressure_buy, "field 'buyBtn' and method 'onClick'");
    target.buyBtn = Utils.castView(view, R.id.btn_bloodpressure_buy, "field 'buyBtn'", Button.class);
    buyBtnView = view;
    // DebouncingOnClickListener drops clicks that arrive too soon after a previous one, so rapid
    // taps reach onClick once; the fragment tells the buttons apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bloodpressure_measure, "field 'measureBtn' and method 'onClick'");
    target.measureBtn = Utils.castView(view, R.id.btn_bloodpressure_measure, "field 'measureBtn'", Button.class);
    measureBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivTopbg = Utils.findRequiredViewAsType(source, R.id.iv_bloodpressure_topbg, "field 'ivTopbg'", ImageView.class);
    target.testBg = Utils.findRequiredViewAsType(source, R.id.ll_bloodpressure_test_root, "field 'testBg'", RelativeLayout.class);
    target.systolicTv = Utils.findRequiredViewAsType(source, R.id.tv_bloodpressure_high, "field 'systolicTv'", TextView.class);
    target.diastolicTv = Utils.findRequiredViewAsType(source, R.id.tv_bloodpressure_low, "field 'diastolicTv'", TextView.class);
    target.currentPressureTv = Utils.findRequiredViewAsType(source, R.id.tv_bloodpressure_current, "field 'currentPressureTv'", TextView.class);
    target.testingTv = Utils.findRequiredViewAsType(source, R.id.tv_bloodpressure_testing, "field 'testingTv'", TextView.class);
    target.heartTv = Utils.findRequiredViewAsType(source, R.id.tv_bloodpressure_heart, "field 'heartTv'", TextView.class);
    target.heartIv = Utils.findRequiredViewAsType(source, R.id.iv_bloodpressure_heart, "field 'heartIv'", ImageView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.rlFirstUse = Utils.findRequiredViewAsType(source, R.id.rl_first_use, "field 'rlFirstUse'", RelativeLayout.class);
    // This button has no field on the fragment, only a click handler, so it is looked up without a
    // cast.
    view = Utils.findRequiredView(source, R.id.btn_bloodpressure_measure_first, "method 'onClick'");
    measureFirstBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BloodPressureFragment target = this.target;
    // A second call to unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buyBtn = null;
    target.measureBtn = null;
    target.ivTopbg = null;
    target.testBg = null;
    target.systolicTv = null;
    target.diastolicTv = null;
    target.currentPressureTv = null;
    target.testingTv = null;
    target.heartTv = null;
    target.heartIv = null;
    target.ivClose = null;
    target.rlFirstUse = null;

    // Removing the listeners releases the anonymous classes that hold the fragment, so these views
    // no longer keep it reachable.
    buyBtnView.setOnClickListener(null);
    buyBtnView = null;
    measureBtnView.setOnClickListener(null);
    measureBtnView = null;
    measureFirstBtnView.setOnClickListener(null);
    measureFirstBtnView = null;
  }
}
