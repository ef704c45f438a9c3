/*
 * Connects TempWarningSetting's annotated fields and click handler to views in a layout, and
 * clears them again later. The constructor finds each required view by id and casts it to the
 * field's type. Taps on the back icon and the days row go through debouncing listeners to
 * onViewClicked. Those two views are kept so that unbind can detach their listeners, and unbind
 * may run only once.
 */
package com.fenretro.inteligentthemometer.ui.temperature;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenretro.inteligentthemometer.R;

public class TempWarningSetting_ViewBinding implements Unbinder {
  private TempWarningSetting target;

  private View ivBackView;
  private View llJqDaysView;

  @UiThread
  public TempWarningSetting_ViewBinding(TempWarningSetting target) {
    // Uses the activity's decor view as the root, so the lookups search the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TempWarningSetting_ViewBinding(final TempWarningSetting target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivTitleBack' and method 'onViewClicked'");
    target.ivTitleBack = Utils.castView(view, R.id.iv_back, "field 'ivTitleBack'", ImageView.class);
    // Kept so that unbind can remove this listener later.
    ivBackView = view;
    // DebouncingOnClickListener suppresses clicks that arrive in quick succession, so a double tap
    // calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
    target.ivTitleShare = Utils.findRequiredViewAsType(source, R.id.iv_title_share, "field 'ivTitleShare'", ImageView.class);
    target.tvWarningValue = Utils.findRequiredViewAsType(source, R.id.tv_warning_value, "field 'tvWarningValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_jq_days, "field 'llJqDays' and method 'onViewClicked'");
    target.llJqDays = Utils.castView(view, R.id.ll_jq_days, "field 'llJqDays'", LinearLayout.class);
    llJqDaysView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cbZdWaring = Utils.findRequiredViewAsType(source, R.id.cb_zd_waring, "field 'cbZdWaring'", CheckBox.class);
    target.cbMusicWaring = Utils.findRequiredViewAsType(source, R.id.cb_music_waring, "field 'cbMusicWaring'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TempWarningSetting target = this.target;
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    target.ivTitleBack = null;
    target.tvTitle = null;
    target.ivMenu = null;
    target.ivTitleShare = null;
    target.tvWarningValue = null;
    target.llJqDays = null;
    target.cbZdWaring = null;
    target.cbMusicWaring = null;

    // Detaching the listeners drops the anonymous listeners' reference to the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    llJqDaysView.setOnClickListener(null);
    llJqDaysView = null;
  }
}
