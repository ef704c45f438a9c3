/*
 * Keeps a process-wide list of live activities so they can all be closed together. Activities call
 * addActivity when they start and removeActivity when they are destroyed. finishAll finishes and
 * removes each entry, leaving the list empty.
 */
package mqj.com.library_usercenter.utils;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {

    public final static String TAG = "ActivityManager";

    private List<Activity> activitys = new ArrayList<Activity>();


    private static ActivityManager instance;

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads from
     * each creating one.
     */
    public static ActivityManager getInstance() {
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null) {
                    instance = new ActivityManager();
                }
            }
        }
        return instance;
    }


    /**
     * Hands out the live list itself, so changes made by the caller affect the manager.
     */
    public List<Activity> getActivitys() {
        return activitys;
    }

    //添加一个Activity
    public void addActivity(Activity activity) {
        activitys.add(activity);
        Log.e(TAG, "addActivity" + " 当前activity数量 --- >" + activitys.size());
    }

    //移除一个Activity
    public void removeActivity(Activity activity) {
        activitys.remove(activity);
        Log.e(TAG, "removeActivity" + " 当前activity数量 --- >" + activitys.size());
    }

    //退出应用
    public void finishAll() {
        // Walking from the end keeps the remaining indices valid while entries are removed by
        // index.
        for (int i = activitys.size() - 1; i >= 0; i--) {
            activitys.get(i).finish();
            activitys.remove(i);
        }
    }


}
