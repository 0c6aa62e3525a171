/*
 * Lists three mods with preview images and a native ad, and routes a tap on any of them to the
 * download screen. onClick first stores the mod's key in AdLoader's shared singleton.
 * showInterstitialThenOpenDownload then shows a cached interstitial, if there is one, and opens
 * WerewolvesDownloadThisMod from its callbacks, or opens it directly. The download screen reads
 * that key in onCreate, so it must be written before that activity starts.
 */
package nordanor.mcpe_werewolf.werewolfmodmcpe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.ads.AdLoader;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.native_ad.views.NativeAdViewContentStream;

public class WerewolvesRecucleClass extends AppCompatActivity implements View.OnClickListener{

    public ImageView firstModImage, secondModImage, thirdModImage;
    public NativeAdViewContentStream nativeAd;

    /**
     * Opens the download screen after the interstitial closes or fails to load or show, or right
     * away if none is ready.
     */
    public void showInterstitialThenOpenDownload(){

        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {

            Appodeal.show(this, Appodeal.INTERSTITIAL);

            Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
                @Override
                public void onInterstitialLoaded(boolean b) {

                }

                @Override
                public void onInterstitialFailedToLoad() {

                    startActivity(new Intent(WerewolvesRecucleClass.this, WerewolvesDownloadThisMod.class));

                }

                @Override
                public void onInterstitialShown() {

                }

                @Override
                public void onInterstitialShowFailed() {

                    startActivity(new Intent(WerewolvesRecucleClass.this, WerewolvesDownloadThisMod.class));

                }

                @Override
                public void onInterstitialClicked() {

                }

                @Override
                public void onInterstitialClosed() {

                    startActivity(new Intent(WerewolvesRecucleClass.this, WerewolvesDownloadThisMod.class));

                }

                @Override
                public void onInterstitialExpired() {

                }
            });

        } else {
            startActivity(new Intent(this, WerewolvesDownloadThisMod.class));
        }

    }

    @Override
    public void onClick(View v) {

        // Each case writes a key that the switch in WerewolvesDownloadThisMod recognises; an
        // unmatched id writes nothing and opens nothing.
        switch (v.getId()){
            case R.id.myModOne:
                // Written before the ad call, so the key is in place whichever path later opens
                // the download screen.
                AdLoader.instance.selectedMod = "myFirstMod";

                showInterstitialThenOpenDownload();

                break;
            case R.id.myModTwo:
                AdLoader.instance.selectedMod = "theSecondMod";

                showInterstitialThenOpenDownload();

                break;
            case R.id.myModThree:
                AdLoader.instance.selectedMod = "theThirdMods";

                showInterstitialThenOpenDownload();

                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.werewolvesrecycleclass);

        firstModImage = findViewById(R.id.myFirstImage);
        secondModImage = findViewById(R.id.mySecondImage);
        thirdModImage = findViewById(R.id.myThirdImage);

        nativeAd = findViewById(R.id.appodealMyNatRecy);

        // Needs an Activity context; the ad view is added to nativeAd once the SDK reports a load.
        AdLoader.loadNativeAds(this, nativeAd);

        // These image paths are the ones the download screen picks for the matching key, so the
        // preview and the detail image agree.
        Picasso.get().load("http://dl.dropboxusercontent.com/s/" + "dxzlcsp3de2dufp/Werewolf01.png?dl=0").into(firstModImage, null);
        Picasso.get().load("http://dl.dropboxusercontent.com/s/" + "ic0op76q5ijre7v/Werewolf02.png?dl=0").into(secondModImage, null);
        Picasso.get().load("http://dl.dropboxusercontent.com/s/" + "0ax9mefcdqsbull/Werewolf03.png?dl=0").into(thirdModImage, null);

    }

}
