// Stand-in for the Umeng SDK's MobclickAgent: logs the calls it gets.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        Log.i("Umeng", "setScenarioType " + type);
    }
}
