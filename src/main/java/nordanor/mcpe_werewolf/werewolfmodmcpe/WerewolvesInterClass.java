/*
 * Start screen offering three actions keyed by view id: open a privacy policy page, rate the app
 * in a store, or continue to the activation-steps screen. onCreate inflates the layout and starts
 * a native ad load into the ad view. onClickMe dispatches on the tapped view's id. Each external
 * link opens through an ACTION_VIEW intent, and a missing handler is caught rather than left to
 * end the screen.
 */
package nordanor.mcpe_werewolf.werewolfmodmcpe;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.ads.AdLoader;

import androidx.appcompat.app.AppCompatActivity;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.native_ad.views.NativeAdViewContentStream;

public class WerewolvesInterClass extends AppCompatActivity {

    public LinearLayout container;

    public NativeAdViewContentStream adView;

    /**
     * Takes the tapped View; ids other than the three handled ones fall through and do nothing.
     */
    public void onClickMe(View v){

        Intent browserIntent;

        switch (v.getId()){

            case R.id.policiPrivacy:
                // If no app can handle the link, the exception is swallowed and nothing is shown.
                try {
                    browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://appmaker.example/policy"));
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException activityNotFoundException) {
                }
                break;

            case R.id.rateApp:
                try {
                    // Tries the store app scheme first; getPackageName() fills in this app's id.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    // With no store app installed, falls back to the web store page, and if
                    // nothing handles that either, tells the user with a short toast.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="
                                        + getPackageName())));
                    } catch (ActivityNotFoundException anfe2) {
                        Toast.makeText(this, "You don't have any app that can open this link", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                break;

            case R.id.startApp:
                // When an interstitial is ready, the setup screen waits until the ad closes or
                // fails to load or show. Otherwise it opens at once.
                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {

                    Appodeal.show(this, Appodeal.INTERSTITIAL);

                    Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
                        @Override
                        public void onInterstitialLoaded(boolean b) {

                        }

                        @Override
                        public void onInterstitialFailedToLoad() {

                            // Only the load-failure, show-failure and closed callbacks start the
                            // setup screen; the others are left empty.
                            startActivity(new Intent(WerewolvesInterClass.this, WerewolvesActivateSetups.class));

                        }

                        @Override
                        public void onInterstitialShown() {

                        }

                        @Override
                        public void onInterstitialShowFailed() {

                            startActivity(new Intent(WerewolvesInterClass.this, WerewolvesActivateSetups.class));

                        }

                        @Override
                        public void onInterstitialClicked() {

                        }

                        @Override
                        public void onInterstitialClosed() {

                            startActivity(new Intent(WerewolvesInterClass.this, WerewolvesActivateSetups.class));

                        }

                        @Override
                        public void onInterstitialExpired() {

                        }
                    });

                } else {

                    startActivity(new Intent(WerewolvesInterClass.this, WerewolvesActivateSetups.class));

                }
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.werewolvesfirststarter);

        container = findViewById(R.id.mainLinearTemplate);

        adView = findViewById(R.id.appolAdXray);

        // Requires this Activity as context; the ad view is filled once the SDK reports a load.
        AdLoader.loadNativeAds(this, adView);

    }

}
