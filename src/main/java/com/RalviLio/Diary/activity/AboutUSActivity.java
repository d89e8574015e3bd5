/*
 * Shows an about page for the app: a toolbar with a fixed title and a back button, a banner ad,
 * and a WebView that loads a server page. onCreate checks mobile and Wi-Fi state first and hands
 * over to No_Internet_Activity when neither is connected. Back, from the toolbar button or the
 * system, always ends on NewActivity, and onDestroy releases the banner.
 */
package com.RalviLio.Diary.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.RalviLio.Diary.R;
import com.RalviLio.Diary.utils.ServerAPILink;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class AboutUSActivity extends AppCompatActivity {

    WebView webview;
    ImageButton toolbarimgbtn2;
    boolean connected;
    /**
     * Kept as a field so onDestroy can release the banner that onCreate builds.
     */
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbar_title = findViewById(R.id.main_toolbar_title);
        toolbar_title.setText("Odisha Police Directory");
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden so only the custom title view shows the text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbarimgbtn2 = findViewById(R.id.toolbar_imgbtn2);

        toolbarimgbtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes through onBackPressed so the toolbar button and system back lead to the
                // same screen.
                onBackPressed();
            }
        });

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // If neither mobile nor Wi-Fi is connected, the user is sent to No_Internet_Activity.
        if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            //we are connected to a network
            connected = true;

        } else {
            connected = false;
            Toast.makeText(getApplicationContext(), "No internet connection available try again!", Toast.LENGTH_LONG).show();
            Intent i = new Intent(AboutUSActivity.this, No_Internet_Activity.class);
            startActivity(i);
            finish();


        }


        LinearLayout adContainer = findViewById(R.id.banner_container);

        // The banner is built in code with the application context and added to the container; its
        // size and unit id are set before loadAd is called.
        adView = new AdView(getApplicationContext());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        webview = findViewById(R.id.webview);
        Random randomGenerator = new Random();
        // nextInt(15) gives 0 to 14, so after adding 65 the n query value is 65 to 79; for example
        // a draw of 3 yields ?n=68 on the about link, and each load can use a different URL.
        int randomInt = randomGenerator.nextInt(15);
        randomInt += 65;
        String url = ServerAPILink.aboutapp + "?n=" + randomInt ;
        webview.loadUrl(url);
    }

    @Override
    protected void onPause() {
        // Sets the enter and exit animations for the screen change that takes this activity away.
        overridePendingTransition(R.anim.right_in,R.anim.left_out);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling finishes this activity, NewActivity is started
        // explicitly, so back lands there rather than on whatever was underneath.
        Intent i = new Intent(AboutUSActivity.this, NewActivity.class);
        startActivity(i);
        finish();

    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            // Releases the banner's resources before the activity is destroyed.
            adView.destroy();
        }
        super.onDestroy();
    }

}
