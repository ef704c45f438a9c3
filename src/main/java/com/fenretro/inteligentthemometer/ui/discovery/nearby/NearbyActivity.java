package com.fenretro.inteligentthemometer.ui.discovery.nearby;

import com.fenretro.inteligentthemometer.ui.discovery.healthinfo.HealthInfoActivity;

/**
 * 附近医院 / 便利店（extra "NearbyFlag" = NearbyEnum 的值）：地点列表，点击打开地点页面
 */
public class NearbyActivity extends HealthInfoActivity {

    @Override
    protected void init() {
        NearbyEnum nearby = NearbyEnum.valueOf(getIntent().getIntExtra("NearbyFlag", NearbyEnum.HOSP.getValue()));
        if (nearby == null) {
            finish();
            return;
        }
        showList(nearby.getName(), nearby.getValue());
    }
}
