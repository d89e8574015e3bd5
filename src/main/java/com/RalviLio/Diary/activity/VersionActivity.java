/*
 * Shows the developer information page: it builds an HTML document from string resources plus
 * fixed contact lines, loads it into a WebView, and on back restarts SettingsActivity, which
 * finished itself when it opened this screen.
 */
package com.RalviLio.Diary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.RalviLio.Diary.R;

public class VersionActivity extends AppCompatActivity {
    WebView webview;

    ImageButton toolbarimgbtn2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.main_toolbar_title)).setText(
                "Odisha Police Directory");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbarimgbtn2= findViewById(R.id.toolbar_imgbtn2);
        toolbarimgbtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        webview = findViewById(R.id.webview);

        // The string resources are concatenated without escaping, so any markup inside them is
        // rendered as HTML rather than shown as text.
        String customHtml = "<html><body>" +
                "<h4 align=\"left\">"+getString(R.string.heading)+"</h4>"+
                "<hr>"+
                "<p align=\"justify\">"+getString(R.string.data1)+"</p>"+
                "<p align=\"justify\">"+getString(R.string.data2)+"</p>"+
                "<p align=\"justify\">"+getString(R.string.data3)+"</br>"+
                "<h4 align=\"left\">"+"Contact us"+"</h4>"+
                "<p align=\"justify\">"+
                "<b>Tel No: </b>0000-0000000 </br>" +
                "<b>Fb: </b>https://www.facebook.com/example-page/ </br>"+
                "<b>Web: </b>www.association.example</br>"+
                "</p>"+
                "</body></html>";
        webview.loadData(customHtml, "text/html", "utf-8");

    }

    @Override
    protected void onPause() {
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // SettingsActivity called finish() when it launched this screen, so back has to start it
        // again to return there.
        super.onBackPressed();
        Intent intent=new Intent(this,SettingsActivity.class);
        startActivity(intent);
        finish();
    }
}
