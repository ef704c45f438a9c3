// Stand-in for TakePhoto (com.jph.takephoto, not served here): only the members the app calls.
package com.jph.takephoto.model;

import android.app.Activity;

/**
 * The activity a permission check is made for.
 */
public class TContextWrap {
    private final Activity activity;

    private TContextWrap(Activity activity) {
        this.activity = activity;
    }

    public static TContextWrap of(Activity activity) {
        return new TContextWrap(activity);
    }

    public Activity getActivity() {
        return activity;
    }
}
