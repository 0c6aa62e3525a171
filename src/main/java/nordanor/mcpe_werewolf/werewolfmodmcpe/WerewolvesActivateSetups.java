/*
 * Shows the five steps for activating an add-on in a world, with four step images fetched over the
 * network and a native ad. onCreate binds the views and decodes the image host prefix from a
 * Base64 literal. It then starts the native ad load into the ad view, fills in the texts and image
 * loads, and wires the continue button to open the mod list screen.
 */
package nordanor.mcpe_werewolf.werewolfmodmcpe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.ads.AdLoader;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import com.appodeal.ads.native_ad.views.NativeAdViewContentStream;

public class WerewolvesActivateSetups extends AppCompatActivity {

    public TextView body1Text, body2Text, body3Text, body4Text, body5Text;

    public ImageView image1, image2, image3, image4;

    public CardView continueButton;

    public NativeAdViewContentStream nativeAd;

    /**
     * Shown in order: index 0 goes to body_1, through index 4 to body_5.
     */
    public String[] steps = new String[]{"Create a new world or edit an existing world.", "Scroll down the left sidebar and tap on Resource Packs.",
            "Find your new Add-on on My Packs list and Activate it.", "Do the same thing with Behavior Packs as well.",
            "Open the world and enjoy your new Add-on."};

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.werewolvesactactivate);

        image1 = findViewById(R.id.imageActivate01);
        image2 = findViewById(R.id.imageActivate02);
        image3 = findViewById(R.id.imageActivate03);
        image4 = findViewById(R.id.imageActivate04);

        body1Text = findViewById(R.id.body_1);
        body2Text = findViewById(R.id.body_2);
        body3Text = findViewById(R.id.body_3);
        body4Text = findViewById(R.id.body_4);
        body5Text = findViewById(R.id.body_5);

        continueButton = findViewById(R.id.continueBeforeLast);

        nativeAd = findViewById(R.id.appodealMyNat2);

        // Must be assigned before the Picasso loads below, which prepend it to each image path.
        baseUrl = AdLoader.decodeBase64("aHR0cDovL2RsLmRyb3Bib3h1c2VyY29udGVudC5jb20vcy8=");

        // The ad view arrives later through the SDK callback; this call needs an Activity context.
        AdLoader.loadNativeAds(this, nativeAd);

        body1Text.setText(steps[0]);
        body2Text.setText(steps[1]);
        body3Text.setText(steps[2]);
        body4Text.setText(steps[3]);
        body5Text.setText(steps[4]);
        // A null callback means load errors are not reported here.
        Picasso.get().load(baseUrl + "k0tksh49zt215ow/activate1.png?dl=0").into(image1, null);
        Picasso.get().load(baseUrl + "4j1d2351qv3hg02/activate2.png?dl=0").into(image2, null);
        Picasso.get().load(baseUrl + "8euwjepiew66tmd/activate3.png?dl=0").into(image3, null);
        Picasso.get().load(baseUrl + "07inez9qtruazvh/activate4.png?dl=0").into(image4, null);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WerewolvesActivateSetups.this, WerewolvesRecucleClass.class));
            }
        });

    }

    /**
     * Set in onCreate and null until then.
     */
    public String baseUrl;

}
