/*
 * Drives the app's screens under Robolectric as a user would: it starts activities and clicks
 * views, and next follows each started intent. A test can walk from intro to setup guide, mod
 * list, download page and activation screen in order. Ads load only when a test sets
 * Appodeal.loadedAdTypes, and tests call the stored Appodeal callbacks in place of the SDK; the
 * after-hook resets that flag. Picasso is given a downloader that always fails. Activation does
 * not finish within the click, so idleUntil pumps the main looper until the screen reaches the
 * expected state. The static AdLoader.instance.selectedMod carries the chosen mod between screens.
 */
package nordanor.mcpe_werewolf.werewolfmodmcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ads.AdLoader;

import com.appodeal.ads.Appodeal;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import org.jasypt.exceptions.EncryptionOperationNotPossibleException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import okhttp3.Request;
import okhttp3.Response;

/** What a user does in the app, driven through its screens as a user taps them. */
@RunWith(RobolectricTestRunner.class)
public class WerewolvesAppTest {
    /**
     * Tests compare only the start of the mod page's description against this text.
     */
    private static final String DESCRIPTION = "Werewolves Pack for MCPE is an Mod";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // No network here: images are asked for and fail, as they would offline.
        try {
            // A Picasso singleton can be set only once per process; the catch below covers the
            // case where an earlier test already set it.
            Picasso.setSingletonInstance(new Picasso.Builder(app).downloader(new Downloader() {
                @Override public Response load(Request request) throws IOException {
                    throw new IOException("offline");
                }

                @Override public void shutdown() {
                }
            }).build());
        } catch (IllegalStateException alreadySet) {
            // One Picasso serves every test of the run.
        }
    }

    @After
    public void noAdLoaded() {
        // loadedAdTypes is static, so without this reset an ad marked loaded in one test would
        // change the ad paths of the next.
        Appodeal.loadedAdTypes = 0;
    }

    private static <T extends Activity> T start(Class<T> screen) {
        // setup runs the activity through create, start, resume and visible, so its views exist
        // and their listeners are attached before the test clicks.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Checks that {@code from} started {@code screen} and starts it as Android would. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes and returns the next recorded started intent, or null if
        // none, so each call uses up one intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the captured intent hands its extras to the new screen, as a real start
        // would.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idleUntil(BooleanSupplier done) {
        // A 60-second wall-clock limit turns a condition that never becomes true into a failed
        // assertion instead of a hung run.
        long deadline = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Each pass runs the main-looper tasks queued so far; looping lets work that is posted
            // later, such as progress updates, be picked up.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Registers a fake activity so that intents resolve. With a scheme it answers ACTION_VIEW for
     * that data scheme; without one it answers ACTION_MAIN in the given category. For example,
     * ("web.browser", "http", CATEGORY_DEFAULT) makes http view intents resolvable.
     */
    private void addActivity(String packageName, String scheme, String category) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        // The IfNotPresent form lets a test register the same component again without an error.
        packageManager.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(scheme == null ? Intent.ACTION_MAIN : Intent.ACTION_VIEW);
        filter.addCategory(category);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        packageManager.addIntentFilterForActivity(component, filter);
    }

    @Test
    public void launcherRefusesUnderThisPackageNameAndIntroOpensBehindIt() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher intent names the splash screen, and building it throws from
        // setup, so the intro screen is started directly below.
        assertEquals(WerewolvesSplashActivity.class.getName(), launch.getComponent().getClassName());
        assertThrows(EncryptionOperationNotPossibleException.class,
                () -> Robolectric.buildActivity(WerewolvesSplashActivity.class, launch).setup());

        WerewolvesInterClass intro = start(WerewolvesInterClass.class);
        assertEquals(View.VISIBLE, intro.findViewById(R.id.startApp).getVisibility());
        // adView is set during setup even though no ad loads.
        assertNotNull(intro.adView);
    }

    @Test
    public void privacyOpensThePolicyPageAndWithoutAppDoesNothing() {
        WerewolvesInterClass intro = start(WerewolvesInterClass.class);
        // Activity checking is off at first, so Robolectric records the view intent even though
        // nothing is registered to handle it.
        intro.findViewById(R.id.policiPrivacy).performClick();
        Intent intent = shadowOf(intro).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://appmaker.example/policy", intent.getDataString());

        // With checking on, a start that no activity resolves throws ActivityNotFoundException;
        // this second click must start nothing and show no toast.
        shadowOf(app).checkActivities(true);
        intro.findViewById(R.id.policiPrivacy).performClick();
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void rateOpensTheStoreElseTheWebPageElseToasts() {
        WerewolvesInterClass intro = start(WerewolvesInterClass.class);
        // With checking on and no handler registered, the rate button starts nothing and ends in
        // the toast.
        shadowOf(app).checkActivities(true);
        intro.findViewById(R.id.rateApp).performClick();
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertEquals("You don't have any app that can open this link", ShadowToast.getTextOfLatestToast());

        // Only an http handler exists now, so the store link is passed over and the web page link
        // is started.
        addActivity("web.browser", "http", Intent.CATEGORY_DEFAULT);
        intro.findViewById(R.id.rateApp).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(intro).getNextStartedActivity().getDataString());

        // Once a market handler also exists, the store link is tried first and is the one started.
        addActivity("app.store", "market", Intent.CATEGORY_DEFAULT);
        intro.findViewById(R.id.rateApp).performClick();
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(intro).getNextStartedActivity().getDataString());
    }

    @Test
    public void startOpensTheSetupGuideWhoseContinueOpensTheModList() {
        WerewolvesInterClass intro = start(WerewolvesInterClass.class);
        intro.findViewById(R.id.startApp).performClick();
        WerewolvesActivateSetups guide = next(intro, WerewolvesActivateSetups.class);
        // The five body views must show the guide's steps array in order, and body_5 is also
        // pinned to the last step's exact text.
        int[] bodies = {R.id.body_1, R.id.body_2, R.id.body_3, R.id.body_4, R.id.body_5};
        for (int i = 0; i < bodies.length; i++) {
            assertEquals(guide.steps[i], text(guide, bodies[i]));
        }
        assertEquals("Open the world and enjoy your new Add-on.", text(guide, R.id.body_5));
        guide.findViewById(R.id.continueBeforeLast).performClick();
        next(guide, WerewolvesRecucleClass.class);

        // With an interstitial marked loaded, the click waits for the ad instead of starting the
        // guide; a show-failure callback then lets navigation continue to the guide.
        Appodeal.loadedAdTypes = Appodeal.INTERSTITIAL;
        intro.findViewById(R.id.startApp).performClick();
        assertNull(shadowOf(intro).getNextStartedActivity());
        Appodeal.interstitialCallbacks.onInterstitialShowFailed();
        next(intro, WerewolvesActivateSetups.class);
    }

    @Test
    public void eachModCardCarriesItsChoiceThroughDownloadToActivation() {
        int[] cards = {R.id.myModOne, R.id.myModTwo, R.id.myModThree};
        // Cards and keys pair up by index: clicking cards[i] must select keys[i].
        String[] keys = {"myFirstMod", "theSecondMod", "theThirdMods"};
        for (int i = 0; i < cards.length; i++) {
            // A fresh list for each card keeps each started intent tied to its own activity.
            WerewolvesRecucleClass list = start(WerewolvesRecucleClass.class);
            list.findViewById(cards[i]).performClick();
            // The click stores the choice in the shared AdLoader.instance before the page opens.
            assertEquals(keys[i], AdLoader.instance.selectedMod);

            WerewolvesDownloadThisMod page = next(list, WerewolvesDownloadThisMod.class);
            assertEquals(keys[i], page.selectedMod);
            assertTrue(text(page, R.id.mainTextDesc).startsWith(DESCRIPTION));
            page.findViewById(R.id.startDownload).performClick();
            // Download hides its button and opens a dialog titled Start Activation.
            assertEquals(View.GONE, page.findViewById(R.id.startDownload).getVisibility());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Start Activation", ((TextView) dialog.findViewById(R.id.title)).getText().toString());

            // Clearing the shared choice shows that activation's modName comes from the page, not
            // from AdLoader at this point.
            AdLoader.instance.selectedMod = null;
            dialog.findViewById(R.id.ButtonMainMenu).performClick();
            WerewolvesStartActivation activation = next(page, WerewolvesStartActivation.class);
            assertEquals(keys[i], activation.modName);
        }

        // The same interstitial gate as on the intro: the card click is held until the ad reports
        // a show failure.
        Appodeal.loadedAdTypes = Appodeal.INTERSTITIAL;
        WerewolvesRecucleClass list = start(WerewolvesRecucleClass.class);
        list.findViewById(R.id.myModOne).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        Appodeal.interstitialCallbacks.onInterstitialShowFailed();
        next(list, WerewolvesDownloadThisMod.class);
    }

    /** The activation screen as the mod page opens it, with a mod chosen. */
    private static WerewolvesStartActivation activationScreen() {
        // Sets the shared choice the way the mod list would, so activation can be started
        // directly.
        AdLoader.instance.selectedMod = "theSecondMod";
        return start(WerewolvesStartActivation.class);
    }

    private static void askForActivation(WerewolvesStartActivation activation) {
        // Clicking activate opens the Activation Process dialog, and confirming must close it;
        // whether work begins then depends on the ads and permission state the caller set.
        activation.startActivationMod.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Activation Process", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.ButtonMainMenu).performClick();
        assertFalse(dialog.isShowing());
    }

    private WerewolvesStartActivation runActivation() {
        WerewolvesStartActivation activation = activationScreen();
        askForActivation(activation);
        // The main menu trigger becoming visible marks the end of a run; by then both progress
        // labels read 100% OK and play has replaced the activate button.
        idleUntil(() -> activation.mainMenuTrigger.getVisibility() == View.VISIBLE);
        assertEquals("100% OK", text(activation, R.id.after_first_progress));
        assertEquals("100% OK", text(activation, R.id.after_second_progress));
        assertEquals(View.VISIBLE, activation.startMainMod.getVisibility());
        assertEquals(View.INVISIBLE, activation.startActivationMod.getVisibility());
        return activation;
    }

    private static File installed(String pack) {
        // The manifest path that activation unpacks for a pack folder under external storage,
        // given resource_packs or behavior_packs.
        return new File(Environment.getExternalStorageDirectory(),
                "games/com.mojang/" + pack + "/Werewolves/manifest.json");
    }

    @Test
    public void activationInstallsTheArchiveAndShowsTheLaunchCards() {
        // With write permission granted, both pack folders receive their manifest.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        runActivation();
        assertTrue(installed("resource_packs").isFile());
        assertTrue(installed("behavior_packs").isFile());
    }

    @Test
    public void activationBelowApi23InstallsWithoutAsking() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Forcing SDK_INT to 22, below the runtime permission model of API 23, makes the install
        // go ahead despite the denied permission.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        runActivation();
        assertTrue(installed("resource_packs").isFile());
    }

    @Test
    public void activationReportsAFailedInstallAndOffersItAgain() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WerewolvesStartActivation activation = activationScreen();
        // Invalid bytes written at the cached archive path make the install fail.
        Files.write(new File(activation.getCacheDir(), "Werewolves.zip").toPath(), "not a zip".getBytes());
        askForActivation(activation);
        // After a failure the activate button comes back so the user can retry, and the main menu
        // trigger stays gone.
        idleUntil(() -> activation.startActivationMod.getVisibility() == View.VISIBLE);
        assertEquals("Installation failed", text(activation, R.id.after_first_progress));
        assertEquals(View.GONE, activation.mainMenuTrigger.getVisibility());
        assertFalse(installed("resource_packs").exists());
    }

    @Test
    public void activationStartsOnlyWhenAskedAndOnceWhateverTheAdsReport() {
        WerewolvesStartActivation activation = activationScreen();
        // A background caching failure before the user asks starts nothing.
        Appodeal.rewardedVideoCallbacks.onRewardedVideoFailedToLoad();
        assertEquals(View.VISIBLE, activation.startActivationMod.getVisibility());

        // With both ad types marked loaded, asking waits on the ads, so the activate button stays
        // until the ad callbacks report failure.
        Appodeal.loadedAdTypes = Appodeal.REWARDED_VIDEO | Appodeal.INTERSTITIAL;
        askForActivation(activation);
        assertEquals(View.VISIBLE, activation.startActivationMod.getVisibility());
        Appodeal.rewardedVideoCallbacks.onRewardedVideoFailedToLoad();
        Appodeal.interstitialCallbacks.onInterstitialShowFailed();
        // Two failure callbacks arrive, yet the run completes only once.
        idleUntil(() -> activation.mainMenuTrigger.getVisibility() == View.VISIBLE);
        // A late callback starts no second run.
        Appodeal.rewardedVideoCallbacks.onRewardedVideoClosed(true);
        assertEquals(View.VISIBLE, activation.startMainMod.getVisibility());
    }

    @Test
    public void activationWithoutStoragePermissionAsksAndInstallsOnGrant() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without permission the progress still completes, but nothing is written and the
        // permission is requested.
        WerewolvesStartActivation activation = runActivation();
        assertFalse(installed("resource_packs").exists());
        String[] asked = shadowOf(activation).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);

        // A granted reply starts the install without finishing the screen.
        activation.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        idleUntil(() -> installed("behavior_packs").isFile());
        assertFalse(activation.isFinishing());
    }

    @Test
    public void playLaunchesTheGameWhenInstalledElseOpensItsStorePage() {
        WerewolvesStartActivation activation = activationScreen();
        activation.startMainMod.performClick();
        // Play first asks for confirmation; idling after the positive click lets any work posted
        // by it run before the started intent is read.
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // While the game package is absent, its store page is opened instead.
        assertEquals("market://details?id=com.mojang.minecraftpe",
                shadowOf(activation).getNextStartedActivity().getDataString());

        // Installing the package and giving it a launcher activity lets a launch intent for it
        // resolve to its .Main component.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.mojang.minecraftpe";
        shadowOf(app.getPackageManager()).installPackage(game);
        addActivity(game.packageName, null, Intent.CATEGORY_LAUNCHER);
        activation.startMainMod.performClick();
        question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please note your Minecraft game will be restart if it is opened",
                ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(game.packageName + ".Main",
                shadowOf(activation).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainMenuOpensTheModList() {
        WerewolvesStartActivation activation = activationScreen();
        // The main menu trigger opens the mod list even before any activation has run.
        activation.mainMenuTrigger.performClick();
        next(activation, WerewolvesRecucleClass.class);
    }
}
