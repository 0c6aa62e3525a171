// Stand-in for the App Center SDK (analytics and crash reports), which cannot be had here: nothing
// is sent.
package com.microsoft.appcenter;

import android.app.Application;

public class AppCenter {
    public static void start(Application application, String appSecret, Class<?>... services) {
    }
}
