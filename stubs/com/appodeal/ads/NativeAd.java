// Stand-in for the Appodeal ad SDK's native ad; no ad network is reached here.
package com.appodeal.ads;

public interface NativeAd {
}
