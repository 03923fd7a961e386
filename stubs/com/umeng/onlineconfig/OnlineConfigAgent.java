// Stand-in for Umeng's online config (the service is not served here). The key/values come from a
// local file holding one JSON object, whose path is the system property "onlineconfig.file"; the
// file is read afresh on every call.
package com.umeng.onlineconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class OnlineConfigAgent {
    public static final String FILE_PROPERTY = "onlineconfig.file";

    private static final OnlineConfigAgent instance = new OnlineConfigAgent();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UmengOnlineConfigureListener listener;
    private boolean debugMode;

    public static OnlineConfigAgent getInstance() {
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setOnlineConfigListener(UmengOnlineConfigureListener listener) {
        this.listener = listener;
    }

    /** The value under key, or "" when there is no config or no such key. */
    public String getConfigParams(Context context, String key) {
        // Ignores context and reads the file on the calling thread each time.
        JSONObject data = readConfig();
        return data == null ? "" : data.optString(key, "");
    }

    /** Hands the config (null when there is none) to the listener on the main thread. */
    public void updateOnlineConfig(Context context) {
        // Reads synchronously on the caller's thread, where Umeng fetches in the background; only
        // the listener call moves to the main thread.
        final JSONObject data = readConfig();
        final UmengOnlineConfigureListener listener = this.listener;
        if (debugMode) {
            Log.d("OnlineConfigAgent", "online config: " + data);
        }
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDataReceived(data);
                }
            });
        }
    }

    private static JSONObject readConfig() {
        String path = System.getProperty(FILE_PROPERTY);
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            Log.w("OnlineConfigAgent", "unreadable online config " + path, e);
            return null;
        }
    }
}
