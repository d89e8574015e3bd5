/*
 * Shows the people whose record matches the phone number passed in the "search_number" extra, and
 * lets the user call one of them or the 112 emergency line. When the device is offline, onCreate
 * hands over to No_Internet_Activity. Otherwise it wires the back and emergency buttons, starts
 * getSearchNumber and loads a banner ad. getSearchNumber posts the number to the search endpoint,
 * turns each JSON record into a Police entry in searchresult and gives that list to
 * SearchListViewAdapter; tapping a row opens the call dialogs. Each call path stores its Intent in
 * pendingCall before asking for CALL_PHONE, so onRequestPermissionsResult can place the call once
 * permission is granted.
 */
package com.RalviLio.Diary.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.RalviLio.Diary.R;
import com.RalviLio.Diary.adapter.SearchListViewAdapter;
import com.RalviLio.Diary.utils.ServerAPILink;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultsActivity extends AppCompatActivity {


    ListView pslistview;

    SearchListViewAdapter adapter;
    Button btnfooter;
    TextView pageno_textview;

    boolean connected;
    ProgressDialog loading_chk;


    /**
     * Receives askForPermission's result: true when CALL_PHONE was missing and a request was just
     * issued, false when it was already granted.
     */
    Boolean status;
    /**
     * Request code passed to askForPermission and matched again in onRequestPermissionsResult to
     * recognise the CALL_PHONE answer.
     */
    static final Integer PHONE = 0x1;
    /** The call last confirmed; onRequestPermissionsResult places it once CALL_PHONE is granted. */
    Intent pendingCall;
    TextView no_result;
    String searchnumber;
    /**
     * Filled by onResponse in the order the server lists the records. The row listener indexes it
     * by list position, so it must stay the same list the adapter was built from.
     */
    ArrayList<Police> searchresult = new ArrayList<>();
    /**
     * Created only after a successful search, so it stays null on the not-found, error and offline
     * paths.
     */
    private InterstitialAd mInterstitialAd;

    ImageButton toolbarimgbtn2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_results);
        Toolbar toolbar = findViewById(R.id.toolbar3);
        pslistview = findViewById(R.id.search_list);
        ((TextView) findViewById(R.id.main_toolbar_title)).setText(
                "Odisha Police Directory");

        // Created here and shown by getSearchNumber; every outcome of the request (success, not
        // found, parse failure, network error) dismisses it.
        loading_chk = new ProgressDialog(this);

        toolbarimgbtn2 = findViewById(R.id.toolbar_imgbtn2);
        pageno_textview=findViewById(R.id.pageno_textview);
        no_result=findViewById(R.id.no_result);

        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Counts the device as online when either mobile data or Wi-Fi is connected. Offline,
        // onCreate ends once No_Internet_Activity is started, before the search request.
        if (connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            connected = true;
        } else {
            connected = false;
            Toast.makeText(getApplicationContext(), "No internet connection available try again!", Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, No_Internet_Activity.class));
            finish();
            return;
        }
        toolbarimgbtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // getStringExtra returns null when the extra is absent, and the Hashtable in getParams
        // throws on a null value, so this extra is needed for the request to be built.
        searchnumber = getIntent().getStringExtra("search_number");
        getSearchNumber(searchnumber);

        btnfooter = findViewById(R.id.buttonCall);
        // Clearing the transformation method shows the button label exactly as written, without
        // the all-caps transformation a button style may apply.
        btnfooter.setTransformationMethod(null);
        btnfooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialStyledDialog.Builder(SearchResultsActivity.this)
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

                                // ACTION_CALL dials straight away without the dialer's own
                                // confirmation, which is why CALL_PHONE must be held and why the
                                // confirm dialog comes first.
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:112"));
                                pendingCall = intent;
                                // The permission request is asynchronous, so the check below still
                                // sees CALL_PHONE denied on the first tap. The call then starts
                                // from onRequestPermissionsResult once permission is granted.
                                status = askForPermission(Manifest.permission.CALL_PHONE, PHONE);
                                if (ActivityCompat.checkSelfPermission(SearchResultsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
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


        // The banner is built in code, added into banner_container, and only then asked to load,
        // so it appears inside that container once an ad arrives.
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
     * Runs the one search for this screen. It shows a blocking progress dialog, posts the number
     * as the "mobile" form field, and fills the list from the reply on the main thread. It also
     * installs the row click listener that opens the call dialogs.
     */
    private void getSearchNumber(final String searchnumber) {

        loading_chk.setMessage("Please wait ...");
        loading_chk.setIndeterminate(true);
        loading_chk.show();
        // Making the dialog non-cancelable keeps the user from dismissing it while the request is
        // pending; the setting still takes effect even though it is applied after show().
        loading_chk.setCancelable(false);

        String url = ServerAPILink.search_by_mobile;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // optInt yields 0 when "status" is missing or not a number. For example,
                    // {"status":0} or a reply without "status" both take the not-found branch
                    // below.
                    int status = jObj.optInt("status");
                    if (status == 1) {
                        loading_chk.dismiss();
                        // getJSONArray throws when "data" is missing. The catch below dismisses
                        // the dialog and says the load failed, leaving an empty list without the
                        // "no result" view.
                        JSONArray resultsarray = jObj.getJSONArray("data");

                        for (int i = 0; i < resultsarray.length(); i++) {
                            // Every field below is read with optString, so a record missing a key
                            // gets an empty string instead of throwing.
                            Police pslistdata = new Police();
                            JSONObject obj = resultsarray.getJSONObject(i);
                            String name = obj.optString("name");
                            String district_name = obj.optString("district_name");
                            String mobile = obj.optString("mobile");
                            String policestationname = obj.optString("ps_name");
                            String contact_number = obj.optString("contact_no");

                            pslistdata.setName(name);
                            pslistdata.setDistrictname(district_name);
                            pslistdata.setMobile(mobile);
                            pslistdata.setPolicestationname(policestationname);
                            pslistdata.setContact_number(contact_number);

                            searchresult.add(pslistdata);

                        }
                        // The adapter also receives the searched number alongside the results
                        // list.
                        adapter = new SearchListViewAdapter(SearchResultsActivity.this, searchresult, searchnumber);
                        pslistview.setAdapter(adapter);

                        // The interstitial is created and its load is started here, and loadFullAd
                        // runs right away; it shows the ad only if isLoaded already reports true
                        // at that moment.
                        mInterstitialAd = new InterstitialAd(SearchResultsActivity.this);
                        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        loadFullAd();
                    } else {

                        loading_chk.dismiss();
                        // On a non-1 status the list is hidden and the no_result view takes its
                        // place, so the screen shows a message instead of an empty list.
                        pslistview.setVisibility(View.GONE);
                        no_result.setVisibility(View.VISIBLE);
                        Toast.makeText(SearchResultsActivity.this, "Result not found", Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loading_chk.dismiss();
                    Toast.makeText(SearchResultsActivity.this, "Could not load, try again!", Toast.LENGTH_SHORT).show();
                }


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading_chk.dismiss();
                Toast.makeText(SearchResultsActivity.this, "Could not load, try again!", Toast.LENGTH_SHORT).show();
            }
        })

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("mobile",searchnumber);
                return params;
            }
        };
        // Sets a 30000 ms timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A fresh queue per search; only one search is made per activity instance. Its threads end
        // once its one request has finished.
        RequestQueue requestQueue = Volley.
                newRequestQueue(this);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);


        // The listener is set as soon as the request is queued, before any reply. Until onResponse
        // fills searchresult, the list has no rows, so no click can arrive.
        pslistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final String name = searchresult.get(position).getName();
                // Holds the row's mobile at index 0 and its contact number at index 1. The same
                // array supplies the chooser's items, so the chooser's which value indexes
                // straight back into it.
                final String[] numbers = {"", ""};
                numbers[0] = searchresult.get(position).getMobile();
                numbers[1] = searchresult.get(position).getContact_number();

                // A mobile of "N/A" skips the chooser. For example, mobile "N/A" with a contact
                // number shown goes to the else branch, which confirms a call to numbers[1]
                // directly.
                if (!numbers[0].equals("N/A")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SearchResultsActivity.this);
                    builder.setTitle("Select a number to call");
                    builder.setItems(numbers, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, final int which) {
                            new MaterialStyledDialog.Builder(SearchResultsActivity.this)
                                    .setTitle("Are you sure want to call " + name + "?")
                                    .setDescription(numbers[which])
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
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                                            Intent intent = new Intent(Intent.ACTION_CALL);
                                            // which is 0 or 1, the position tapped in the chooser,
                                            // so the call goes to the mobile or the contact number
                                            // respectively.
                                            intent.setData(Uri.parse("tel:" + numbers[which]));
                                            pendingCall = intent;
                                            status = askForPermission(Manifest.permission.CALL_PHONE, PHONE);
                                            if (ActivityCompat.checkSelfPermission(SearchResultsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                return;
                                            }
                                            startActivity(intent);
                                        }
                                    })
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {

                                        }
                                    })
                                    .build().show();

                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();

                } else {
                    // Only the contact number is offered here, since the mobile is "N/A".
                    new MaterialStyledDialog.Builder(SearchResultsActivity.this)
                            .setTitle("Are you sure want to call " + name + "?")
                            .setDescription(numbers[1])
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
                                    intent.setData(Uri.parse("tel:" + numbers[1]));
                                    pendingCall = intent;
                                    status = askForPermission(Manifest.permission.CALL_PHONE, PHONE);
                                    if (ActivityCompat.checkSelfPermission(SearchResultsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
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
            }
        });

    }



    /**
     * Returns true when the permission was missing and a request was issued, and false when it was
     * already granted. Either branch sends the same request, so the explanation check does not
     * change what the user sees. The user's answer arrives later in onRequestPermissionsResult
     * with this requestCode.
     */
    private Boolean askForPermission(String permission, Integer requestCode) {
        Boolean status = false;
        if (ContextCompat.checkSelfPermission(SearchResultsActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(SearchResultsActivity.this,
                    permission)) {
                ActivityCompat.requestPermissions(SearchResultsActivity.this,
                        new String[]{permission},
                        requestCode);
            } else {
                ActivityCompat.requestPermissions(SearchResultsActivity.this,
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
        // Only grantResults[0] is checked because askForPermission requests a single permission.
        // Every call path sets pendingCall before calling askForPermission, so it is non-null when
        // a PHONE result arrives.
        if (requestCode == PHONE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(pendingCall);
        }
    }




    @Override
    protected void onPause() {
        // Setting the transition here applies the right_in/left_out animation to whichever screen
        // change is taking this activity out of the foreground.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this screen, returning to whatever activity started the search.
        super.onBackPressed();
    }

    /**
     * Shows the interstitial only if it has finished loading; otherwise nothing happens and no
     * later attempt is made from this class.
     */
    private void loadFullAd() {

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

}
