// Stand-in for Umeng's online config listener (the service is not served here).
package com.umeng.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
    /** The config's key/values, or null when there are none. */
    void onDataReceived(JSONObject data);
}
