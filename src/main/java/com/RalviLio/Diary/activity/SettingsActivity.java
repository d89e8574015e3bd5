/*
 * Shows a list of three about-pages and a footer button for the 112 emergency line. Tapping a row
 * starts the matching screen and finishes this one; VersionActivity comes back by starting
 * SettingsActivity again, and back from here starts NewActivity. The call button follows the same
 * path as on the search results screen: confirm dialog, pendingCall, askForPermission, then
 * onRequestPermissionsResult placing the call once CALL_PHONE is granted.
 */
package com.RalviLio.Diary.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.RalviLio.Diary.R;
import com.RalviLio.Diary.adapter.SettingsViewAdapter;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class SettingsActivity extends AppCompatActivity {

    //List
    String[] settings = new String[]{"About this App", "About the Author/Publisher", "About Developer"};
    ListView settingslist;
    SettingsViewAdapter adapter;
    TextView text;
    ImageButton toolbarimgbtn2;
    Context context;
    /**
     * Receives askForPermission's result: true when a CALL_PHONE request was just issued.
     */
    Boolean status;
    Button btnfooter;
    /**
     * Request code shared by askForPermission and onRequestPermissionsResult to identify the
     * CALL_PHONE answer.
     */
    static final Integer PHONE = 0x1;
    /** The call last confirmed; onRequestPermissionsResult places it once CALL_PHONE is granted. */
    Intent pendingCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.main_toolbar_title)).setText(
                "Odisha Police Directory");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbarimgbtn2 = findViewById(R.id.toolbar_imgbtn2);
        btnfooter = findViewById(R.id.buttonCall);
        settingslist = findViewById(R.id.l_pslist);
        btnfooter.setTransformationMethod(null);
        text = findViewById(R.id.l_textView);
        toolbarimgbtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //Underline About
        SpannableString content = new SpannableString("About");
        // The span covers indices 0 to 5, all five characters of "About", with no span flags.
        content.setSpan(new UnderlineSpan(), 0, 5, 0);
        text.setText(content);

        btnfooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialStyledDialog.Builder(SettingsActivity.this)
                        .setTitle("Are you sure want to call ?")
                        .setDescription("Emergency number:112")
                        .setStyle(Style.HEADER_WITH_ICON)
                        .setIcon(R.mipmap.ic_call)
                        .setHeaderColor(R.color.colorPrimaryDark)
                        .withIconAnimation(true)
                        .withDialogAnimation(true)
                        .setCancelable(true)
                        .setPositiveText("Confirm")
                        .setNegativeText("Not Now")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:112"));
                                pendingCall = intent;
                                // The request is asynchronous; the check below still fails on the
                                // first tap, and the call starts from onRequestPermissionsResult
                                // once the user grants it.
                                status = askForPermission(Manifest.permission.CALL_PHONE, PHONE);
                                if (ActivityCompat.checkSelfPermission(SettingsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                startActivity(intent);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        })
                        .build().show();
            }
        });

        // The adapter renders the same settings array that the click listener reads by position.
        adapter = new SettingsViewAdapter(this, settings);
        settingslist.setAdapter(adapter);
        settingslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // == compares references, and it matches here because the array entries and these
                // operands are identical string literals, which Java interns to the same object.
                // Each label must match its array entry exactly for its row to open a screen.
                if (settings[i] == "About this App") {
                    Intent intent = new Intent(getApplicationContext(), AboutUSActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so the opened screen has
                    // to start SettingsActivity itself to return here.
                    finish();
                } else if (settings[i] == "About Developer") {
                    Intent intent = new Intent(getApplicationContext(), VersionActivity.class);
                    startActivity(intent);
                    finish();
                } else if (settings[i] == "About the Author/Publisher") {
                    Intent intent = new Intent(getApplicationContext(), ContactActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        LinearLayout layout = findViewById(R.id.banner_container);
        AdView mAdView = new AdView(getApplicationContext());
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        layout.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Returns true when the permission was missing and a request was issued, false when it was
     * already granted; both branches send the same request, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private Boolean askForPermission(String permission, Integer requestCode) {
        Boolean status = false;
        if (ContextCompat.checkSelfPermission(SettingsActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(SettingsActivity.this,
                    permission)) {
                ActivityCompat.requestPermissions(SettingsActivity.this,
                        new String[]{permission},
                        requestCode);
            } else {
                ActivityCompat.requestPermissions(SettingsActivity.this,
                        new String[]{permission},
                        requestCode);
            }

            status = true;
        }
        return status;
    }

    /**
     * Places the call that was confirmed while CALL_PHONE was missing, once the user grants it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because a single permission is requested. The only call
        // path sets pendingCall before asking, so it is non-null here.
        if (requestCode == PHONE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(pendingCall);
        }
    }

    @Override
    protected void onPause() {
        // Applies the right_in/left_out animation to whichever transition takes this screen out of
        // the foreground.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity; starting NewActivity afterwards makes back always lead
        // there, whatever was underneath.
        super.onBackPressed();
        Intent intent = new Intent(this, NewActivity.class);
        startActivity(intent);
        finish();
    }
}
