/*
 * Starts the Appodeal ad SDK and App Center analytics and crash reporting, then checks that a
 * value decrypted with the app's package name as password equals that package name. Only after
 * that check does it animate the progress bar from its current value to 100 and post a
 * three-second hand-off that opens WerewolvesInterClass and finishes the splash. onDestroy clears
 * the handler, so the hand-off cannot fire after the screen is gone.
 */
package nordanor.mcpe_werewolf.werewolfmodmcpe;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.appodeal.ads.Appodeal;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import org.jasypt.exceptions.EncryptionInitializationException;
import org.jasypt.exceptions.EncryptionOperationNotPossibleException;
import org.jasypt.util.text.BasicTextEncryptor;

public class WerewolvesSplashActivity extends AppCompatActivity {
    public ProgressBar splashProgress;
    /** Holds the delayed hand-off, so leaving the splash early cancels it. */
    public Handler splashHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.werewolvesactivity_splash);
        Appodeal.disableLocationPermissionCheck();
        Appodeal.initialize(this, "YOUR_APPODEAL_APP_KEY", 903);

        AppCenter.start(getApplication(), "YOUR_APP_CENTER_SECRET", Analytics.class, Crashes.class);

        // The package name is the password of the encrypted check value
        BasicTextEncryptor settings = new BasicTextEncryptor();
        settings.setPassword(getPackageName());

        // Decrypt
        String modName;
        try {
            // With the wrong password, BasicTextEncryptor normally fails here with
            // EncryptionOperationNotPossibleException, so a different package name stops start-up
            // before the comparison below.
            modName = settings.decrypt("S47VjmDMoL1lZuUeF5lLm0JLo6+Mf8MF2IjBEtxONheKW2cLWlKb/n+gNMmJaK1ww+5WgvYF9LM=");
        } catch (EncryptionInitializationException e) {
            throw e;
        } catch (EncryptionOperationNotPossibleException e) {
            throw e;
        } catch (Exception e) {
            // Any other failure is rethrown as the jasypt exception, so this step only ever ends
            // in one of the two jasypt exception types.
            throw new EncryptionOperationNotPossibleException();
        }
        // Start-up stops unless the decrypted value matches the package name
        if (!modName.equals(getPackageName())) {
            // throw null raises a NullPointerException, which ends onCreate before the progress
            // bar or the hand-off is set up.
            throw null;
        }

        splashProgress = findViewById(R.id.splashProgress);

        // The 3000 ms animation matches the 3000 ms delay below, so the bar reaches 100 as the
        // next screen opens.
        ObjectAnimator.ofInt(splashProgress, "progress", 100)
                .setDuration(3000)
                .start();
        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(WerewolvesSplashActivity.this, WerewolvesInterClass.class);
                WerewolvesSplashActivity.this.startActivity(mainIntent);
                WerewolvesSplashActivity.this.finish();
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message on this handler, including the
        // hand-off runnable.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
