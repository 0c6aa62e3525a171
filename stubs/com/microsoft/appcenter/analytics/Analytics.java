// Stand-in for the App Center analytics service; nothing is sent.
package com.microsoft.appcenter.analytics;

public class Analytics {
}
