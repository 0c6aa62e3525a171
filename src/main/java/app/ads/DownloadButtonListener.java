/*
 * Handles the dialog's activation button on the download screen: it records the mod shown there
 * into AdLoader's shared state and opens the activation-steps screen. When an interstitial is
 * cached, the ad is shown first and the next screen opens from the callback once the ad closes or
 * fails to load; otherwise it opens immediately. Each path copies selectedMod before starting the
 * activity, so the next screen sees the same key.
 */
package app.ads;

import android.content.Intent;
import android.view.View;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;

import nordanor.mcpe_werewolf.werewolfmodmcpe.WerewolvesDownloadThisMod;
import nordanor.mcpe_werewolf.werewolfmodmcpe.WerewolvesStartActivation;

public class DownloadButtonListener implements View.OnClickListener{

    /**
     * Serves as the Activity for showing the ad and starting the next screen, and as the source of
     * selectedMod.
     */
    public final WerewolvesDownloadThisMod mod;

    public DownloadButtonListener(WerewolvesDownloadThisMod mod){

        this.mod = mod;

    }

    @Override
    public void onClick(View v) {

        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {

            Appodeal.show(mod, Appodeal.INTERSTITIAL);

            Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
                @Override
                public void onInterstitialLoaded(boolean b) {

                }

                @Override
                public void onInterstitialFailedToLoad() {

                    AdLoader.instance.selectedMod = mod.selectedMod;

                    mod.startActivity(new Intent(mod, WerewolvesStartActivation.class));

                }

                @Override
                public void onInterstitialShown() {

                }

                @Override
                public void onInterstitialShowFailed() {

                }

                @Override
                public void onInterstitialClicked() {

                }

                @Override
                public void onInterstitialClosed() {

                    AdLoader.instance.selectedMod = mod.selectedMod;

                    mod.startActivity(new Intent(mod, WerewolvesStartActivation.class));

                }

                @Override
                public void onInterstitialExpired() {

                }
            });

        } else {

            AdLoader.instance.selectedMod = mod.selectedMod;

            mod.startActivity(new Intent(mod, WerewolvesStartActivation.class));

        }

    }
}
