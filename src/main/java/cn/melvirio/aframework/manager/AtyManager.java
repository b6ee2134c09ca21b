/*
 * Process-wide list of open activities, kept free of duplicates, that can finish them all at once.
 */
package cn.melvirio.aframework.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 管理: AfActivity 创建时加入, 销毁时移除
 */
public class AtyManager {

    private static final AtyManager INSTANCE = new AtyManager();

    private final List<Activity> activities = new ArrayList<>();

    private AtyManager() {
    }

    public static AtyManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有打开的 Activity
     */
    public void finishAllActivity() {
        // Iterates over a copy so that a removeActivity call made while finishing cannot modify
        // the list being looped over. Activities already finishing are skipped, and the list is
        // emptied afterward.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
