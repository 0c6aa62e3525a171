/*
 * Installs a bundled mod archive behind rewarded or interstitial ads. The activation card opens a
 * dialog whose button sets activationRequested and shows a rewarded video, or runs the activation
 * at once if none is loaded; every ad callback that ends the ad calls runActivationSequence. That
 * sequence runs two randomly paced progress loops on a worker thread and posts every view change
 * through handler. Between the loops it checks the storage permission and calls installMod, which
 * copies Werewolves.zip from assets into the cache and extracts it under gamePath. When both loops
 * finish, the launch and menu cards appear; the launch card either offers to start the game or
 * opens its store page.
 */
package nordanor.mcpe_werewolf.werewolfmodmcpe;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ads.AdLoader;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.appodeal.ads.native_ad.views.NativeAdViewContentStream;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.lingala.zip4j.core.ZipFile;

public class WerewolvesStartActivation extends AppCompatActivity {
    public ImageView mainImage;
    public CardView mainMenuTrigger, startActivationMod, startMainMod;
    public TextView mainTextDesc;


    public NativeAdViewContentStream mainNativeAd, activationNativeAd;

    public ProgressBar firstProgress;
    /**
     * Incremented by the worker thread and read by runnables posted to the UI thread; it is set
     * back to 0 on the UI thread after each run, so the next run counts from zero.
     */
    public int firstProgressCount = 0;
    /**
     * A no-argument Handler binds to the looper of the thread that creates it, here the main
     * thread that constructs the activity, so runnables posted to it may touch views.
     */
    public Handler handler = new Handler();
    public ProgressBar secondProgress;
    /**
     * Shared the same way as firstProgressCount and reset to 0 when the second bar completes.
     */
    public int secondProgressCount = 0;
    public TextView afterFirstProgressText, afterSecondProgressText;


    public String baseUrl;
    /**
     * installMod extracts the archive into this folder, so entry paths inside the archive are
     * created beneath it.
     */
    public String gamePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/games/com.mojang/";
    /**
     * Used for the installed-package lookup, the launch intent and both store links.
     */
    public String minecraftPackage = "com.mojang.minecraftpe";
    /**
     * Taken from AdLoader.instance.selectedMod in onCreate; it chooses which preview image is
     * loaded.
     */
    public String modName;
    /** Set when the user asks for the activation, so ad callbacks start at most one run for it. */
    public boolean activationRequested = false;

    // Copies the bundled archive out of the assets and extracts it into the game folder
    public final boolean installMod() {
        // The cached copy is reused: when this file already exists, the asset is not copied again
        // and only extraction runs.
        String sourcePath = getCacheDir() + "/" + "Werewolves.zip";

        File targetFile = new File(sourcePath);
        if (!targetFile.exists()) {
            try {
                InputStream is = getAssets().open("Werewolves.zip");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();

                FileOutputStream fos = new FileOutputStream(targetFile);
                fos.write(buffer);
                fos.close();
            } catch (Exception e) {
                // Copy failures are wrapped as an unchecked exception, so they leave installMod by
                // throwing rather than by returning false.
                throw new RuntimeException(e);
            }
        }

        // Extraction errors are logged and return false; the caller reports them.
        try {
            ZipFile zipFile = new ZipFile(targetFile.getPath());
            // Encrypted archives are opened with an empty password
            if (zipFile.isEncrypted()) {
                zipFile.setPassword("");
            }
            // extractAll writes each entry under gamePath, creating the folders the entries name.
            zipFile.extractAll(gamePath);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Shows the first bar and hides both action cards, so no second run can be started until the
     * sequence ends. Does nothing unless the user asked for this run.
     */
    public void runActivationSequence() {
        if (!activationRequested) {
            return;
        }
        // Clearing the flag before any work means a second callback for the same request, such as
        // an interstitial shown and then closed, returns at the guard above.
        activationRequested = false;
        // Both bars restart from 0, so a repeated run does not show the previous run's values.
        firstProgress.setProgress(0);
        secondProgress.setProgress(0);
        firstProgress.setVisibility(View.VISIBLE);
        afterFirstProgressText.setVisibility(View.VISIBLE);
        startMainMod.setVisibility(View.INVISIBLE);

        startActivationMod.setVisibility(View.INVISIBLE);
        // The loops sleep, so they run off the UI thread; each view change inside goes through
        // handler.post.
        new Thread(new Runnable() {
            public void run() {
                SystemClock.sleep(707);
                // Each step waits 7 ms plus 1 to 365 ms, so the 100 steps take between 0.8 s and
                // 37.2 s, about 19 s on average, after the first 707 ms pause.
                while (firstProgressCount < 100) {
                    Random delayCheckProgress = new Random();
                    SystemClock.sleep(7);
                    SystemClock.sleep(delayCheckProgress.nextInt(365) + 1);
                    // The posted runnable reads the field when it runs, so the bar can show a
                    // value a step or more ahead of the step that posted it.
                    WerewolvesStartActivation.this.firstProgressCount++;
                    handler.post(new Runnable() {
                        public void run() {
                            firstProgress.setProgress(firstProgressCount);
                            afterFirstProgressText.setText(firstProgressCount + "% checking Mod");
                        }
                    });
                }
                int permissionCheck = 0;
                boolean installFailed = false;
                // Below API 23 the permission is granted at install, so installMod runs at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The result is PERMISSION_GRANTED or PERMISSION_DENIED; only a denied result
                    // puts the permission into the request list.
                    permissionCheck = ContextCompat.checkSelfPermission(WerewolvesStartActivation.this, "android.permission.WRITE_EXTERNAL_STORAGE");

                    List<String> permissionList = new ArrayList<>();

                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
                    }

                    boolean isGranted = permissionList.isEmpty();
                    if (!isGranted) {
                        // requestPermissions returns at once and the answer arrives in
                        // onRequestPermissionsResult, which installs the archive itself; on this
                        // path installFailed stays false and the sequence goes on.
                        ActivityCompat.requestPermissions(WerewolvesStartActivation.this, permissionList.toArray(new String[permissionList.size()]), 1);
                    }
                    if (isGranted) {
                        // installMod does its copy and extraction on this worker thread, so the UI
                        // is not blocked while the archive is written.
                        installFailed = !WerewolvesStartActivation.this.installMod();
                    }
                } else {
                    installFailed = !WerewolvesStartActivation.this.installMod();
                }
                if (installFailed) {
                    // The run stops here and the activation card comes back, so it can be tried again.
                    handler.post(new Runnable() {
                        public void run() {
                            afterFirstProgressText.setText("Installation failed");
                            firstProgressCount = 0;
                            startActivationMod.setVisibility(View.VISIBLE);
                        }
                    });
                    // Returning skips the second bar, and the launch card stays hidden because the
                    // run hid it at the start.
                    return;
                }
                handler.post(new Runnable() {
                    public void run() {
                        afterFirstProgressText.setText("100% OK");
                        firstProgressCount = 0;
                    }
                });

                // A pause between the bars, before the second bar and its text are made visible.
                SystemClock.sleep(1688);
                handler.post(new Runnable() {
                    public void run() {
                        secondProgress.setVisibility(View.VISIBLE);
                        afterSecondProgressText.setVisibility(View.VISIBLE);
                    }
                });
                // Each step waits 4 ms plus 1 to 184 ms, so the 100 steps take between 0.5 s and
                // 18.8 s, about 9.7 s on average.
                while (secondProgressCount < 100) {
                    Random delayInstallProgress = new Random();
                    SystemClock.sleep(4);
                    SystemClock.sleep(delayInstallProgress.nextInt(184) + 1);
                    WerewolvesStartActivation.this.secondProgressCount++;
                    handler.post(new Runnable() {
                        public void run() {
                            secondProgress.setProgress(secondProgressCount);
                            afterSecondProgressText.setText(String.valueOf(secondProgressCount)+ "% activating Mod");
                        }
                    });
                }
                // Only a run that got past the install check reaches this post, so the launch and
                // menu cards appear only after both bars have reached 100.
                handler.post(new Runnable() {
                    public void run() {
                        mainMenuTrigger.setVisibility(View.VISIBLE);
                        startMainMod.setVisibility(View.VISIBLE);
                        startActivationMod.setVisibility(View.INVISIBLE);
                        afterSecondProgressText.setText("100% OK");
                        secondProgressCount = 0;
                    }
                });
            }
        }).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.werewolveslastactivatemod);
        // Prefix for the preview image paths; each case below appends the mod-specific path and
        // file name.
        baseUrl = AdLoader.decodeBase64("aHR0cDovL2RsLmRyb3Bib3h1c2VyY29udGVudC5jb20vcy8=");
        modName = AdLoader.instance.selectedMod;

        afterSecondProgressText = findViewById(R.id.after_second_progress);
        afterFirstProgressText = findViewById(R.id.after_first_progress);
        secondProgress = findViewById(R.id.second_progress);
        firstProgress = findViewById(R.id.first_progress);

        mainNativeAd = findViewById(R.id.appodalMyNaAct);
        AdLoader.loadNativeAds(this, mainNativeAd);

        mainImage = findViewById(R.id.mainImage);

        mainMenuTrigger = findViewById(R.id.mainMenuTrigger);
        startActivationMod = findViewById(R.id.startActivationMod);
        startMainMod = findViewById(R.id.startMainMod);

        mainTextDesc = findViewById(R.id.mainTextDesc);
        mainTextDesc.setText("Werewolves Pack for MCPE is an Mod that allowed you to easily installed Werewolves into your Minecraft Pocket Edition game. Forget all the old Minecraft PE Mod installation process that took you more than 10 minutes to complete. This mod make everythings done in 1 click and it took less than 9 seconds!");

        // A modName that matches no case loads no image, because the switch has no default branch.
        switch (modName) {
            case "myFirstMod":
                Picasso.get()
                        .load(this.baseUrl + "dxzlcsp3de2dufp/Werewolf01.png?dl=0")
                        .into(this.mainImage, null);
                break;
            case "theSecondMod":
                Picasso.get()
                        .load(this.baseUrl + "ic0op76q5ijre7v/Werewolf02.png?dl=0")
                        .into(this.mainImage, null);
                break;
            case "theThirdMods":
                Picasso.get()
                        .load(this.baseUrl + "0ax9mefcdqsbull/Werewolf03.png?dl=0")
                        .into(this.mainImage, null);
                break;
        }
        mainMenuTrigger.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   Intent mainIntent = new Intent(WerewolvesStartActivation.this, WerewolvesRecucleClass.class);
                                                   WerewolvesStartActivation.this.startActivity(mainIntent);
                                               }
                                           }
        );
        // These callbacks are registered with the SDK on each onCreate. Every path that ends the
        // ad, whether it finished or not, leads to runActivationSequence, whose
        // activationRequested guard ignores callbacks that no button tap asked for.
        Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
            @Override
            public void onRewardedVideoLoaded(boolean isPrecache) {
            }

            @Override
            public void onRewardedVideoFailedToLoad() {
                // When no rewarded video loads, an interstitial that is already loaded is shown
                // instead; otherwise the activation starts at once.
                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                    Appodeal.show(WerewolvesStartActivation.this, Appodeal.INTERSTITIAL);
                    Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
                        @Override
                        public void onInterstitialLoaded(boolean isPrecache) {
                        }

                        @Override
                        public void onInterstitialFailedToLoad() {
                            // The activation also runs when the interstitial fails to load or show,
                            // or is closed, so the user reaches it whether or not an ad plays.
                            runActivationSequence();
                        }

                        @Override
                        public void onInterstitialShown() {

                        }

                        @Override
                        public void onInterstitialShowFailed() {
                            runActivationSequence();
                        }

                        @Override
                        public void onInterstitialClicked() {
                        }

                        @Override
                        public void onInterstitialClosed() {
                            runActivationSequence();
                        }

                        @Override
                        public void onInterstitialExpired() {
                        }
                    });
                } else {
                    runActivationSequence();
                }
            }

            @Override
            public void onRewardedVideoShown() {
            }

            @Override
            public void onRewardedVideoShowFailed() {
                // A video that fails to show still starts the activation, so the user is not left
                // waiting.
                runActivationSequence();
            }

            @Override
            public void onRewardedVideoFinished(double amount, String name) {
            }

            @Override
            public void onRewardedVideoClosed(boolean finished) {
                // The finished flag is not checked, so closing the video early starts the
                // activation just as a full view does.
                runActivationSequence();

            }

            @Override
            public void onRewardedVideoExpired() {

            }

            @Override
            public void onRewardedVideoClicked() {

            }
        });

        // Each tap builds a new dialog and loads a new native ad into it, replacing the view held
        // in activationNativeAd.
        startActivationMod.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final Dialog dialog = new Dialog(WerewolvesStartActivation.this);
                // The no-title feature must be requested before setContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.werewolvesmymandialog);
                final CardView cardAdsOnClick = dialog.findViewById(R.id.ButtonMainMenu);
                final TextView dialogTitle = dialog.findViewById(R.id.title);
                final TextView textDesc = dialog.findViewById(R.id.textDesciption);


                activationNativeAd = dialog.findViewById(R.id.apMainMod);

                AdLoader.loadNativeAds(WerewolvesStartActivation.this, activationNativeAd);

                dialogTitle.setText("Activation Process");
                textDesc.setText("Watch A Reward Ads To Start Activation Process");
                dialog.show();
                cardAdsOnClick.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        // The flag is set before show, so it is already set when the ad callbacks
                        // arrive; the fallback call reads it immediately.
                        activationRequested = true;
                        if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
                            Appodeal.show(WerewolvesStartActivation.this, Appodeal.REWARDED_VIDEO);
                        } else {
                            runActivationSequence();
                        }
                        // The dialog closes on every tap, whether the video was shown or the
                        // activation started directly.
                        dialog.dismiss();
                    }
                });
            }
        });
        startMainMod.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PackageManager packageManager = WerewolvesStartActivation.this.getPackageManager();
                boolean isMinecraftInstalled = true;
                try {
                    // getPackageInfo throws NameNotFoundException when the package is absent; that
                    // exception is the only sign of "not installed" used here.
                    packageManager.getPackageInfo(WerewolvesStartActivation.this.minecraftPackage, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    isMinecraftInstalled = false;
                }
                if (isMinecraftInstalled) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(WerewolvesStartActivation.this);

                    dialog.setTitle("Launch Minecraft game?");
                    dialog.setMessage("Please note your Minecraft game will be restart if it is opened");
                    DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int button) {
                            if (button == DialogInterface.BUTTON_POSITIVE) {
                                Intent launch = packageManager.getLaunchIntentForPackage(WerewolvesStartActivation.this.minecraftPackage);
                                launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                WerewolvesStartActivation.this.startActivity(launch);
                            }
                        }
                    };
                    dialog.setPositiveButton("Yes", yesListener);
                    DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int button) {
                            if (button == DialogInterface.BUTTON_POSITIVE) {
                                Intent launch = packageManager.getLaunchIntentForPackage(WerewolvesStartActivation.this.minecraftPackage);
                                launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                WerewolvesStartActivation.this.startActivity(launch);
                            }
                        }
                    };
                    dialog.setNegativeButton("No", noListener);
                    dialog.create().show();
                    // Returning keeps the not-installed dialog below from also being built.
                    return;
                }
                // Reached only when the package lookup failed.
                AlertDialog.Builder aBuilder = new AlertDialog.Builder(WerewolvesStartActivation.this);
                aBuilder.setMessage("The system cannot find Minecraft game on this device. Do you want to download from Google Play now?");
                DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int button) {
                        if (button == DialogInterface.BUTTON_POSITIVE) {
                            try {
                                // The market: scheme opens an installed store app; when no
                                // activity handles it, the ActivityNotFoundException switches to
                                // the web URL for the same package.
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + minecraftPackage));
                                WerewolvesStartActivation.this.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + minecraftPackage));
                                WerewolvesStartActivation.this.startActivity(intent);
                            }

                        }
                    }
                };
                aBuilder.setPositiveButton("Yes", yesListener);
                DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int button) {
                        if (button == DialogInterface.BUTTON_POSITIVE) {
                            try {
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + minecraftPackage));
                                WerewolvesStartActivation.this.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + minecraftPackage));
                                WerewolvesStartActivation.this.startActivity(intent);
                            }
                        }
                    }
                };
                aBuilder.setNegativeButton("No", noListener);
                aBuilder.create().show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is read and requestCode is ignored, because the one request, from
        // runActivationSequence, asks for a single permission. An empty array, as delivered when
        // the request is interrupted, installs nothing.
        if (grantResults.length != 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // After a grant the archive is installed on a worker thread, and the screen stays
                // open so the sequence can reach the launch card.
                new Thread(new Runnable() {
                    public void run() {
                        // A false return, from a failed extraction, is reported by posting the
                        // failure text back to the UI thread through handler.
                        if (!installMod()) {
                            handler.post(new Runnable() {
                                public void run() {
                                    afterFirstProgressText.setText("Installation failed");
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    }
}
