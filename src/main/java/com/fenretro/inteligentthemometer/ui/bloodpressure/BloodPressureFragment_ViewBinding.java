/*
 * Binds a BloodPressureFragment's views into its fields and sends clicks on three buttons to the
 * fragment's onClick. The constructor looks up each id under the source view and casts it to the
 * field's type, and a missing or mistyped view throws at once. The three clickable views are kept
 * so that unbind can detach their listeners. unbind nulls every field it set, drops the listeners,
 * and may run only once per binding.
 */
package com.fenretro.inteligentthemometer.ui.bloodpressure;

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
  private BloodPressureFragment target;

  /**
   * These views are kept only so unbind can remove their click listeners later.
   */
  private View buyBtnView;
  private View measureBtnView;
  private View firstConnectView;

  @UiThread
  public BloodPressureFragment_ViewBinding(final BloodPressureFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found under source; the text names the field and
    // method so the error shows which binding failed.
    view = Utils.findRequiredView(source, R.id.btn_bloodpressure_buy, "field 'buyBtn' and method 'onClick'");
    target.buyBtn = Utils.castView(view, R.id.btn_bloodpressure_buy, "field 'buyBtn'", Button.class);
    buyBtnView = view;
    // All three buttons call the same target.onClick, so the fragment must tell them apart by the
    // view it receives. The debouncing listener drops a second click that arrives before the first
    // one has been handled.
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
    // findRequiredViewAsType does the lookup and the cast in one step, for views that need no
    // click listener.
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
    view = Utils.findRequiredView(source, R.id.btn_bloodpressure_measure_first, "field 'firstConnect' and method 'onClick'");
    target.firstConnect = Utils.castView(view, R.id.btn_bloodpressure_measure_first, "field 'firstConnect'", Button.class);
    firstConnectView = view;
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
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before its fields are, so this binding no longer refers to the fragment.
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
    target.firstConnect = null;

    // Removing the listeners means the views no longer hold the anonymous listeners, and with them
    // the fragment.
    buyBtnView.setOnClickListener(null);
    buyBtnView = null;
    measureBtnView.setOnClickListener(null);
    measureBtnView = null;
    firstConnectView.setOnClickListener(null);
    firstConnectView = null;
  }
}
