/*
 * Takes the search name passed in by the launching intent, posts it to a server search endpoint
 * and shows the matching entries in a list. Tapping an entry, or the footer button, leads through
 * confirmation dialogs to a phone call. onCreate checks connectivity, sets up the ads and calls
 * getSearchName. getSearchName shows a blocking progress dialog, sends a Volley POST, fills
 * searchresult from the JSON reply and binds the adapter. Each confirmed call is stored in
 * pendingCall before askForPermission runs. If CALL_PHONE is already held the call starts at once;
 * otherwise onRequestPermissionsResult places pendingCall when the user grants it.
 */
package com.RalviLio.Diary.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields hold the views and the state shared between onCreate, the asynchronous Volley callbacks
 * and the dialog click handlers.
 */
public class SearchNameResult extends AppCompatActivity {

    /**
     * Read from the "search_name" intent extra and sent to the server as the "name" form field.
     */
    String searchname;
    ListView pslistview;
    boolean connected;
    /**
     * Shown as a non-cancelable spinner while the search runs; the success, no-result,
     * parse-failure and network-error paths each dismiss it.
     */
    ProgressDialog loading_chk;

    TextView pageno_textview, no_result;
    Button btnfooter;
    SearchListViewAdapter adapter;
    /**
     * Filled only by the response parser. The item click listener indexes it by list position,
     * which works because the adapter is built on this same list.
     */
    final ArrayList<Police> searchresult = new ArrayList<>();
    Boolean status;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult,
     * so only CALL_PHONE results place a call.
     */
    static final Integer PHONE = 0x1;
    /** The call last confirmed; onRequestPermissionsResult places it once CALL_PHONE is granted. */
    Intent pendingCall;


    ImageButton toolbarimgbtn2;
    /**
     * Loaded in onCreate and shown only after a successful search, and only if it has finished
     * loading by then.
     */
    private InterstitialAd mInterstitialAd;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_name_result);

        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the layout's toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitleTextColor(Color.WHITE);

        // The toolbar's up arrow goes through onBackPressed, the same path as the hardware back
        // key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView toolbar_title = findViewById(R.id.main_toolbar_title);
        toolbar_title.setText("Odisha Police Directory");

        loading_chk = new ProgressDialog(this);
        pslistview = findViewById(R.id.search_list);
        no_result = findViewById(R.id.no_result);



        //check internet connection is enable or not.
        ConnectivityManager connmngr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // Only mobile and Wi-Fi are checked. Offline, onCreate ends once No_Internet_Activity is
        // started.
        if (connmngr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connmngr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || connmngr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            //we are connected to a network
            connected = true;
        } else {
            connected = false;
            Toast.makeText(this.getApplicationContext(), "No internet connection available try again!", Toast.LENGTH_LONG).show();
            Intent i = new Intent(SearchNameResult.this, No_Internet_Activity.class);
            startActivity(i);
            finish();
            // Without this return, the ads and the search request would still start for an
            // activity that has already called finish().
            return;
        }

        // The banner is built in code and added to the layout's container instead of being
        // declared in XML.
        RelativeLayout adContainer = findViewById(R.id.banner_container);
        AdView adView = new AdView(getApplicationContext());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        pageno_textview = findViewById(R.id.pageno_textview);

        //Interstitial Add code

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // Loading starts now so the interstitial may be ready by the time results arrive;
        // onResponse checks isLoaded before showing it.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        //Interstitial add code ends here
        searchname =getIntent().getStringExtra("search_name");
        // The request is asynchronous, so the footer button below is wired before any response can
        // arrive.
        getSearchName(searchname);




        btnfooter = findViewById(R.id.buttonCall);
        // Clearing the transformation method shows the button label exactly as written instead of
        // the theme's all-caps form.
        btnfooter.setTransformationMethod(null);
        btnfooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new MaterialStyledDialog.Builder(SearchNameResult.this)
                        .setTitle("Are you sure want to call ?")
                        .setDescription("Emergency number:112")
                        .setHeaderColor(R.color.colorPrimaryDark)
                        .setStyle(Style.HEADER_WITH_ICON)
                        .setIcon(R.mipmap.ic_call)
                        .withIconAnimation(true)
                        .withDialogAnimation(true)
                        .setCancelable(true)
                        .setPositiveText("Confirm")
                        .setNegativeText("Not Now")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:112"));

                                // The intent is stored before the permission request so that
                                // onRequestPermissionsResult has a call to place once the user
                                // grants access.
                                pendingCall = callIntent;
                                status = askForPermission(Manifest.permission.CALL_PHONE, PHONE);
                                // askForPermission only starts an asynchronous request, so on a
                                // first tap this check still fails and no call is placed here; the
                                // grant places it through onRequestPermissionsResult.
                                if (ActivityCompat.checkSelfPermission(SearchNameResult.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }

                                // Reached only when CALL_PHONE was already held before this tap.
                                startActivity(callIntent);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                            }
                        })
                        .build().show();


            }
        });
    }







    /**
     * Sends one POST carrying the name and page 1, and sets the list's click handling. The retry
     * policy gives each attempt 30 s, with the default single retry and backoff multiplier 1.
     * Volley adds the current timeout times the multiplier, so the retry waits 30000 + 30000 =
     * 60000 ms. In the worst case about 90 s pass before onErrorResponse runs.
     */
    private void getSearchName(final String search_name) {

        loading_chk.setMessage("Please wait ...");
        loading_chk.setIndeterminate(true);
        loading_chk.show();
        // Non-cancelable, so back cannot dismiss the spinner; only the callbacks below close it.
        loading_chk.setCancelable(false);


        String url=ServerAPILink.search_by_name;

        StringRequest getDetails = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {

                try {
                    JSONObject obj = new JSONObject(response);
                    // optInt yields 0 when "status" is missing or not numeric, so such replies
                    // take the no-result branch instead of throwing.
                    if (obj.optInt("status") == 1)
                    {

                        // getJSONArray throws if "data" is missing or not an array. The catch
                        // below then dismisses the dialog, says the load failed and leaves the
                        // list empty.
                        JSONArray dataArray = obj.getJSONArray("data");

                        // The dialog is dismissed before parsing. If a later element throws, the
                        // catch below dismisses it again and shows the failure toast.
                        loading_chk.dismiss();


                        // optString returns an empty string for a missing key, so no field is
                        // null. For example, an entry without "mobile" gets "", which fails the
                        // "N/A" test in the click handler, so the chooser shows a blank first row.
                        for (int i = 0; i < dataArray.length(); i++) {
                            Police police = new Police();
                            JSONObject dataobj = dataArray.getJSONObject(i);
                            String office_name = dataobj.optString("name");
                            String district_name = dataobj.optString("district_name");
                            String mobile = dataobj.optString("mobile");
                            String policestationname = dataobj.optString("ps_name");
                            String contact_number = dataobj.optString("contact_no");
                            police.setName(office_name);
                            police.setDistrictname(district_name);
                            police.setMobile(mobile);
                            police.setPolicestationname(policestationname);
                            police.setContact_number(contact_number);
                            searchresult.add(police);

                        }
                        // The adapter receives the full result list plus the search term; binding
                        // it makes the rows clickable by the same positions used in searchresult.
                        adapter=new SearchListViewAdapter(SearchNameResult.this,searchresult,search_name);
                        pslistview.setAdapter(adapter);

                         //Interstitial Ad code

                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                        //Interstitial Ad code ends here
                        }
                    else {
                        // Any status other than 1 hides the list and shows the no_result view in
                        // its place.
                        loading_chk.dismiss();
                        no_result.setVisibility(View.VISIBLE);
                        pslistview.setVisibility(View.GONE);
                        Toast.makeText(SearchNameResult.this,"No office in this post",Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e) {

                    // Reached on any exception in parsing, including a reply that is not a JSON
                    // object; searchresult keeps whatever entries were added before the failure,
                    // but no adapter is bound.
                    e.printStackTrace();
                    loading_chk.dismiss();
                    Toast.makeText(SearchNameResult.this, "Could not load, try again!", Toast.LENGTH_SHORT).show();


                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //hiding the progressbar after completion
                loading_chk.dismiss();
                Toast.makeText(SearchNameResult.this, "Could not load, try again!", Toast.LENGTH_SHORT).show();



            }
        })


        {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {

                // Hashtable rejects null keys and values, so search_name must be non-null when
                // Volley builds the body.
                Map<String, String> params = new Hashtable<String, String>();

                params.put("name",search_name);
                params.put("page_num","1");


                return params;
            }
        };
        //Retry Policy Code

        getDetails.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(30),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));



        // A new queue is created for each search rather than shared across the app. Its threads
        // end once its one request has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        // Adding the request starts it on Volley's worker threads; both listeners above are
        // delivered on the main thread, so they can touch views directly.
        requestQueue.add(getDetails);

        // Set when the request starts, before any data exists. Rows only appear once the adapter
        // is bound, so every click position is valid in searchresult.
        pslistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,View view,int position, long id) {

                final String name = searchresult.get(position).getName();



                // Index 0 is the mobile number and index 1 the contact number; both the chooser
                // and the tel: URIs use this order.
                final String[] numbers = {searchresult.get(position).getMobile(),searchresult.get(position).getContact_number()};

                // Only an exact "N/A" mobile skips the chooser. Any other value, even an empty
                // string, shows both numbers, and the contact number itself is not checked.
                if(!(numbers[0].equals("N/A"))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SearchNameResult.this);
                    builder.setTitle("Select a number to call");
                    builder.setItems(numbers, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, final int index) {
                            // The picked index is final so the nested dialog and its callback can
                            // build the tel: URI from the same entry.
                            new MaterialStyledDialog.Builder(SearchNameResult.this)
                                    .setTitle("Are you sure want to call " + name + "?")
                                    .setDescription(numbers[index])
                                    .setHeaderColor(R.color.colorPrimaryDark)
                                    .setStyle(Style.HEADER_WITH_ICON)
                                    .setIcon(R.mipmap.ic_call)
                                    .withIconAnimation(true)
                                    .withDialogAnimation(true)
                                    .setCancelable(true)
                                    .setPositiveText("Confirm")
                                    .setNegativeText("Not Now")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                                            // The number is appended unencoded, so it is dialled
                                            // exactly as the server sent it.
                                            callIntent.setData(Uri.parse("tel:" + numbers[index]));

                                            pendingCall = callIntent;
                                            status = askForPermission(Manifest.permission.CALL_PHONE, PHONE);
                                            if (ActivityCompat.checkSelfPermission(SearchNameResult.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                return;
                                            }
                                            startActivity(callIntent);
                                        }
                                    })
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                        }
                                    })
                                    .build().show();

                        }
                    });
                    builder.create().show();
                }

                else
                {
                    // With no usable mobile number, the user goes straight to confirming the
                    // contact number, which is used as is.
                    new MaterialStyledDialog.Builder(SearchNameResult.this)
                            .setTitle("Are you sure want to call " + name + "?")
                            .setDescription(numbers[1])
                            .setHeaderColor(R.color.colorPrimaryDark)
                            .setStyle(Style.HEADER_WITH_ICON)
                            .setIcon(R.mipmap.ic_call)
                            .withIconAnimation(true)
                            .withDialogAnimation(true)
                            .setCancelable(true)
                            .setPositiveText("Confirm")
                            .setNegativeText("Not Now")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                                    callIntent.setData(Uri.parse("tel:" + numbers[1]));

                                    pendingCall = callIntent;
                                    status = askForPermission(Manifest.permission.CALL_PHONE, PHONE);
                                    if (ActivityCompat.checkSelfPermission(SearchNameResult.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                    startActivity(callIntent);

                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                }
                            })
                            .build().show();
                }
            }
        });
    }


    /**
     * Returns true when the permission was missing and a request was started, and false when it
     * was already granted. Both rationale branches make the same request, and the user's answer
     * arrives in onRequestPermissionsResult.
     */
    private Boolean askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(SearchNameResult.this, permission)) {

                //This is called if user has denied the permission before
                //In this case I am just asking the permission again
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            } else {

                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Places the call that was confirmed while CALL_PHONE was missing, once the user grants it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial or an empty result does nothing. pendingCall stays stored until the next
        // confirmation replaces it.
        if (requestCode == PHONE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Places the call most recently confirmed in any of the three dialogs, since each one
            // overwrites pendingCall.
            startActivity(pendingCall);
        }
    }

    @Override
    protected void onPause () {

        // Setting the transition here applies the right_in and left_out animations to any activity
        // change that pauses this screen, such as starting the dialer.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        super.onPause();
    }

    //Handling back button click event.
    @Override
    public void onBackPressed() {
                // Defers to the default behaviour, which finishes this activity; the toolbar up
                // arrow reaches it too.
                super.onBackPressed();
    }

}
