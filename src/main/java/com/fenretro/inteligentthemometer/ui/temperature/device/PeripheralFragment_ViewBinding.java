/*
 * Binds the views of a PeripheralFragment layout into the fragment's fields and routes clicks on
 * two back views to its onViewClicked. The constructor looks up each required view in the source
 * view, casts it where a typed field needs it, and attaches debounced click listeners. unbind()
 * reverses every step and may run only once per binding.
 */
package com.fenretro.inteligentthemometer.ui.temperature.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenretro.inteligentthemometer.R;
import com.fenretro.inteligentthemometer.ui.view.WaterWaveView;

public class PeripheralFragment_ViewBinding implements Unbinder {
  private PeripheralFragment target;

  /**
   * Kept only so unbind can detach the click listeners; the second view has no matching field on
   * the fragment.
   */
  private View ivBackView;
  private View ivFirstBackView;

  @UiThread
  public PeripheralFragment_ViewBinding(final PeripheralFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the layout has no
    // view with this id, so a missing id fails at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivTitleBack' and method 'onViewClicked'");
    target.ivTitleBack = Utils.castView(view, R.id.iv_back, "field 'ivTitleBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener collapses rapid repeated taps into a single doClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivTitleShare = Utils.findRequiredViewAsType(source, R.id.iv_title_share, "field 'ivTitleShare'", ImageView.class);
    target.peripheralThermometerLayout = Utils.findRequiredViewAsType(source, R.id.peripheral_thermometer_layout, "field 'peripheralThermometerLayout'", RelativeLayout.class);
    target.water_view = Utils.findRequiredViewAsType(source, R.id.water_view, "field 'water_view'", WaterWaveView.class);
    target.rlFirstScan = Utils.findRequiredViewAsType(source, R.id.rl_first_scan, "field 'rlFirstScan'", RelativeLayout.class);
    target.rlFirstScanComplete = Utils.findRequiredViewAsType(source, R.id.rl_first_scan_complete, "field 'rlFirstScanComplete'", RelativeLayout.class);
    target.llFirstDevice = Utils.findRequiredView(source, R.id.ll_device_first, "field 'llFirstDevice'");
    target.connectDevice = Utils.findRequiredView(source, R.id.rl_o, "field 'connectDevice'");
    target.ivSplash = Utils.findRequiredView(source, R.id.iv_splash, "field 'ivSplash'");
    target.tvSplash = Utils.findRequiredView(source, R.id.tv_splash, "field 'tvSplash'");
    // This view is looked up only to attach the click handler; no fragment field receives it.
    view = Utils.findRequiredView(source, R.id.iv_first_back, "method 'onViewClicked'");
    ivFirstBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PeripheralFragment target = this.target;
    // target is cleared on the first call, so a second unbind reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTitleBack = null;
    target.tvTitle = null;
    target.ivTitleShare = null;
    target.peripheralThermometerLayout = null;
    target.water_view = null;
    target.rlFirstScan = null;
    target.rlFirstScanComplete = null;
    target.llFirstDevice = null;
    target.connectDevice = null;
    target.ivSplash = null;
    target.tvSplash = null;

    // Each listener is removed before its reference is dropped so the view no longer holds a
    // callback into the fragment.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivFirstBackView.setOnClickListener(null);
    ivFirstBackView = null;
  }
}
