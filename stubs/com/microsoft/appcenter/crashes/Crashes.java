// Stand-in for the App Center crash report service; nothing is sent.
package com.microsoft.appcenter.crashes;

public class Crashes {
}
