package com.dorvolin.antifake;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the maker's emulator detector (not here): it answers from the Build properties alone.
public class EmulatorDetector {

    public interface EmulatorCallback {
        void onResult(JSONObject json);
    }

    public static void detect(Context context, EmulatorCallback callback) {
        String fingerprint = Build.FINGERPRINT;
        String hardware = Build.HARDWARE;
        Map<String, Object> info = new HashMap<>();
        info.put("fingerprint", fingerprint);
        info.put("hardware", hardware);
        info.put("model", Build.MODEL);
        info.put("brand", Build.BRAND);
        info.put("isEmulator", fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || hardware.contains("goldfish") || hardware.contains("ranchu") || Build.PRODUCT.contains("sdk"));
        callback.onResult(new JSONObject(info));
    }
}
