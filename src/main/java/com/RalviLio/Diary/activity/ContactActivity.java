/*
 * Shows the author and publisher page in a WebView under a toolbar with a fixed title and a back
 * button. onCreate checks mobile and Wi-Fi state first and hands over to No_Internet_Activity when
 * neither is connected. Back, from the toolbar button or the system, returns to SettingsActivity.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.RalviLio.Diary.R;
import com.RalviLio.Diary.utils.ServerAPILink;

import java.util.Random;

public class ContactActivity extends AppCompatActivity {

    WebView webview;
    ImageButton toolbarimgbtn2;
    boolean connected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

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
                // Routes through onBackPressed so the toolbar button and system back behave the
                // same.
                onBackPressed();
            }
        });

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Either mobile or Wi-Fi being connected counts as online.
        if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            //we are connected to a network
            connected = true;

        } else {
            connected = false;
            Toast.makeText(getApplicationContext(), "No internet connection available try again!", Toast.LENGTH_LONG).show();
            Intent i = new Intent(ContactActivity.this, No_Internet_Activity.class);
            startActivity(i);
            finish();
        }


        webview = findViewById(R.id.webview);
        Random randomGenerator = new Random();
        // The n query value is 65 to 79: nextInt(15) yields 0 to 14 and 65 is added, so a draw of
        // 14 gives ?n=79 on the author and publisher link.
        int randomInt = randomGenerator.nextInt(15);
        randomInt += 65;
        String url = ServerAPILink.authorpublisher + "?n=" + randomInt ;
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
        // SettingsActivity is started after the default back handling, so back returns there
        // regardless of what the back stack held.
        Intent i = new Intent(ContactActivity.this, SettingsActivity.class);
        startActivity(i);
        finish();

    }
}
