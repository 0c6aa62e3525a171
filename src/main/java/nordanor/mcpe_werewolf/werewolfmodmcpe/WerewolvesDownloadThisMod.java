/*
 * Presents one mod chosen on the list screen: its image, a fixed description, a native ad and a
 * download button. The mod key is read from AdLoader's shared singleton in onCreate and picks
 * which image path to load. Tapping download hides the button and opens a dialog with its own
 * native ad and an activation button. That button's DownloadButtonListener writes the key back and
 * moves on to the activation-steps screen.
 */
package nordanor.mcpe_werewolf.werewolfmodmcpe;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.ads.AdLoader;
import app.ads.DownloadButtonListener;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import com.appodeal.ads.native_ad.views.NativeAdViewContentStream;

public class WerewolvesDownloadThisMod extends AppCompatActivity{

    public String baseUrl;
    public ImageView mainImage;
    public TextView descriptionText;
    public CardView downloadButton;
    public NativeAdViewContentStream nativeAd;
    public NativeAdViewContentStream dialogNativeAd;

    /**
     * Copy of the shared key taken in onCreate; DownloadButtonListener reads it from here.
     */
    public String selectedMod;

    public WerewolvesDownloadThisMod() {
        Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.werewolvesdownloadthismapmod);

        baseUrl = AdLoader.decodeBase64("aHR0cDovL2RsLmRyb3Bib3h1c2VyY29udGVudC5jb20vcy8=");

        // The key must already be set, since switching on a null String below throws
        // NullPointerException; WerewolvesRecucleClass sets it before starting this screen.
        selectedMod = AdLoader.instance.selectedMod;

        mainImage = findViewById(R.id.mainImage);

        downloadButton = findViewById(R.id.startDownload);

        nativeAd = findViewById(R.id.appodalMyNa);

        AdLoader.loadNativeAds(this, nativeAd);

        // The three keys match those written by WerewolvesRecucleClass; any other value loads no
        // image and leaves mainImage as laid out.
        switch (selectedMod){
            case "myFirstMod":
                Picasso.get().load(baseUrl + "dxzlcsp3de2dufp/Werewolf01.png?dl=0").into(mainImage, null);
                break;

            case "theSecondMod":
                Picasso.get().load(baseUrl + "ic0op76q5ijre7v/Werewolf02.png?dl=0").into(mainImage, null);
                break;

            case "theThirdMods":
                Picasso.get().load(baseUrl + "0ax9mefcdqsbull/Werewolf03.png?dl=0").into(mainImage, null);
                break;

        }

        descriptionText = findViewById(R.id.mainTextDesc);
        descriptionText.setText("Werewolves Pack for MCPE is an Mod that allowed you to easily installed Werewolves into your Minecraft Pocket Edition game. Forget all the old Minecraft PE Mod installation process that took you more than 10 minutes to complete. This mod make everythings done in 1 click and it took less than 9 seconds!");

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                downloadButton.setVisibility(View.GONE); // ini agar tombol ny hilang

                // Captured so the dialog, the ad load and the listener all use this Activity.
                final WerewolvesDownloadThisMod mod = WerewolvesDownloadThisMod.this;

                Dialog myDialog = new Dialog(mod);
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Clears the window background so only the dialog layout's own drawing shows.
                myDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                myDialog.setContentView(R.layout.werewolvesmymandialog);

                CardView buttonMain = myDialog.findViewById(R.id.ButtonMainMenu);
                TextView mainTextClick = myDialog.findViewById(R.id.btnText);

                TextView mainTextDialog = myDialog.findViewById(R.id.title);
                TextView mainTextDescription = myDialog.findViewById(R.id.textDesciption);

                // Looked up in the dialog's view tree, not the activity's, because the ad view
                // lives in the dialog layout.
                dialogNativeAd = myDialog.findViewById(R.id.apMainMod);

                AdLoader.loadNativeAds(mod, dialogNativeAd);

                mainTextDialog.setText("Start Activation");
                mainTextClick.setText("Activation");
                mainTextDescription.setText("Before playing this mod you should activate it first");

                myDialog.show();

                // The listener holds this activity so it can read selectedMod and start the next
                // screen.
                buttonMain.setOnClickListener(new DownloadButtonListener(mod));

            }
        });

    }

}
