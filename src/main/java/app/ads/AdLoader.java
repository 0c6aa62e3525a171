/*
 * Holds ad helpers and one piece of state shared across the app's screens. loadNativeAds turns off
 * automatic native caching, asks the SDK to cache native ads, and registers callbacks whose load
 * handler places one ad view into the given container. The singleton's selectedMod field carries
 * the chosen mod key from the list screen to the download screen and on to activation.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeCallbacks;
import com.appodeal.ads.native_ad.views.NativeAdViewContentStream;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class AdLoader {

    /**
     * Reset to a new empty list on every load request, then replaced by the SDK's result once an
     * ad arrives.
     */
    public static List<NativeAd> nativeAds;

    public static final AdLoader instance = new AdLoader();

    /**
     * Returns null only if the UTF-8 charset is reported unsupported.
     */
    public static String decodeBase64(String encoded){

        try {
            return new String(Base64.decode(encoded, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

    }

    public static void loadNativeAds(final Context context, final NativeAdViewContentStream container){

        nativeAds = new ArrayList<>();
        Appodeal.setAutoCache(Appodeal.NATIVE, false);
        // The context must be an Activity, or this cast throws ClassCastException.
        Appodeal.cache((Activity) context, Appodeal.NATIVE);
        Appodeal.setNativeCallbacks(new NativeCallbacks() {
            @Override
            public void onNativeLoaded() {

                nativeAds = Appodeal.getNativeAds(1);

                container.addView(new NativeAdViewContentStream(context, nativeAds.get(0)));

            }

            @Override
            public void onNativeFailedToLoad() {

            }

            @Override
            public void onNativeShown(NativeAd nativeAd) {

            }

            @Override
            public void onNativeShowFailed(NativeAd nativeAd) {

            }

            @Override
            public void onNativeClicked(NativeAd nativeAd) {

            }

            @Override
            public void onNativeExpired() {

            }
        });

    }

    /**
     * Mod key string, written by the list screen and the activation button and read by the
     * download screen in its onCreate.
     */
    public String selectedMod;

}
