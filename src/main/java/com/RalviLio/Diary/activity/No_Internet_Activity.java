/*
 * Retries the connection check each time the button is pressed. When a link is connected, it
 * starts NewActivity and finishes itself. Otherwise it shows a long toast and stays on this
 * screen.
 */
package com.RalviLio.Diary.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.RalviLio.Diary.R;

/**
 * Shown when neither mobile data nor Wi-Fi is connected. Its button opens NewActivity once one of
 * them is connected, and otherwise keeps this screen.
 */
public class No_Internet_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);

        findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                // && binds tighter than ||, so the test reads as: (mobile exists and is CONNECTED)
                // or (Wi-Fi is CONNECTED). For example, with mobile absent and Wi-Fi connected,
                // the first part is false, the second is true, and the app moves on.
                if (connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                        connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                    startActivity(new Intent(No_Internet_Activity.this, NewActivity.class));
                    // Finishing removes this screen from the back stack, so Back from NewActivity
                    // does not return here.
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "No internet connection available try again!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
