package nordanor.mcpe_werewolf.werewolfmodmcpe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (README): launches the manifest's launcher activity under Robolectric, as
 * Android would, and prints what came of it. Surefire runs it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Picasso.get() takes its context from this provider, so the provider is set up before any
        // activity asks for images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // This is null when the manifest has no launcher activity, which ends in a
        // NullPointerException on the next line.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String name = launch.getComponent().getClassName();
        System.out.println("Launching " + name);
        try {
            Activity activity = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(name), launch).setup().get();
            System.out.println(name + " started; finishing: " + activity.isFinishing());
        } catch (RuntimeException e) {
            System.out.println("Start-up stopped: " + e);
        }
    }
}
