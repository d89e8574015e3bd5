/*
 * Lets the user pick a district and then one of its police stations, both loaded from the server,
 * and opens PSDescActivity for the choice. Districts come from a GET on the district listing into
 * the parallel lists districtlist and districtlist_id; picking one POSTs its id to the station
 * listing, which fills policestationlist and policestationlist_id behind the spinner. Each pair of
 * lists starts with a placeholder entry whose id is "0", and a chosen name and id are always read
 * from the same index. The last opened choice is saved in the mypref preferences and shown as a
 * favourite on later visits. A footer button places a call to 112, requesting CALL_PHONE first
 * when it is not yet granted.
 */
package com.RalviLio.Diary.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.RalviLio.Diary.R;
import com.RalviLio.Diary.adapter.FavListAdapter;
import com.RalviLio.Diary.utils.ServerAPILink;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.like.LikeButton;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DistrictActivity extends AppCompatActivity{

    AutoCompleteTextView text;
    LikeButton likeButton;
    boolean connected;
    // number call
    static final Integer PHONE = 1;
    /** The call last confirmed; onRequestPermissionsResult places it once CALL_PHONE is granted. */
    Intent pendingCall;
    /**
     * Current selection: policeStation and policeStationIndex hold a station name and id, district
     * and district_name a district id and name; getnumberbtn sends all four to PSDescActivity.
     */
    String policeStation, policeStationIndex, district,district_name;
    /**
     * Display names and ids kept index-aligned, so entry i of districtlist is named by entry i of
     * districtlist_id; index 0 is the placeholder that loadSpinnerData adds.
     */
    List<String> districtlist = new ArrayList<String>();
    List<String> districtlist_id = new ArrayList<String>();
    /**
     * Station names and ids, aligned by index like the district lists and reseeded by
     * loadPoliceStationData with a "Select PS"/"0" placeholder at index 0.
     */
    List<String> policestationlist = new ArrayList<String>();
    List<String> policestationlist_id = new ArrayList<String>();
    Spinner spinnerps;

    /**
     * Progress dialog used by loadSpinnerData; loadPoliceStationData creates its own local one
     * instead.
     */
    ProgressDialog loading_chk;

    Button btnfooter, getnumberbtn;
    ImageButton toolbarimgbtn, imgspinner, imgspinner1,favourite;
    ListView favlist;

    FavListAdapter adapter;
    //shared preference
    public static final String mypreference = "mypref";
    /**
     * Favourite read back from mypref in onCreate: district name, station name, district id and
     * station id, from the keys District, Policestation, district and index in that order.
     */
    String stored_district, stored_policeStation,distindex,psindex;
    /**
     * Flag set and cleared by the picker buttons and selection listeners; it also receives
     * askForPermission's result when a call is confirmed.
     */
    boolean status = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_district);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbar_title = findViewById(R.id.main_toolbar_title);
        toolbar_title.setText("Odisha Police Directory");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Created before the connectivity check so loadSpinnerData can reuse it at the end of
        // onCreate.
        loading_chk = new ProgressDialog(this);

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            //we are connected to a network
            connected = true;

        } else {
            connected = false;
            Toast.makeText(getApplicationContext(), "No internet connection available try again!", Toast.LENGTH_LONG).show();
            Intent i = new Intent(DistrictActivity.this, No_Internet_Activity.class);
            startActivity(i);
            finish();
            // The early return skips all view setup and data loading once this activity is
            // finishing.
            return;
        }

        LinearLayout adContainer = findViewById(R.id.banner_container);

        AdView mAdView = new AdView(getApplicationContext());
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adContainer.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);




        text = findViewById(R.id.spinnerdistrict);
        spinnerps = findViewById(R.id.spinnerps);

        try {
            // A caller can preselect a district with the id and district_name extras. If id is
            // present but empty the field is cleared; if it is absent, district is null, equals
            // throws and the catch leaves the field unchanged.
            district = getIntent().getStringExtra("id");
            district_name = getIntent().getStringExtra("district_name");
            if (!district.equals("")) {

                text.setText(district_name);
                // Loads the stations of the preselected district right away so the spinner is
                // filled without another pick.
                loadPoliceStationData(district);
            } else {
                text.setText("");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        btnfooter = findViewById(R.id.buttonCall);
        imgspinner = findViewById(R.id.imgbtn);
        imgspinner1 = findViewById(R.id.imgbtn1);
        getnumberbtn = findViewById(R.id.getnumberbtn);
        favourite = findViewById(R.id.favbtn);
        favlist = findViewById(R.id.llistview);
        // Removing the transformation method shows the button labels as written instead of in the
        // theme's all-caps style.
        btnfooter.setTransformationMethod(null);
        getnumberbtn.setTransformationMethod(null);
        imgspinner.setClickable(true);

        toolbarimgbtn = findViewById(R.id.toolbar_imgbtn);
        //shared preference
        SharedPreferences sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        stored_district = sharedpreferences.getString("District", "");
        stored_policeStation = sharedpreferences.getString("Policestation", "");
        distindex = sharedpreferences.getString("district", "");
        psindex = sharedpreferences.getString("index", "");
        // A saved choice shows as the favourite; its tap opens that station as "get number" does.
        if (!stored_district.equals("")) {
            // The adapter gets the stored district and station names as a two-element array.
            adapter = new FavListAdapter(this, new String[]{stored_district, stored_policeStation});
            favlist.setAdapter(adapter);
            favlist.setOnItemClickListener((adapterView, view, i, l) -> {
                Intent intent = new Intent(DistrictActivity.this, PSDescActivity.class);
                intent.putExtra("Policestation", stored_policeStation);
                intent.putExtra("index", psindex);
                intent.putExtra("District", stored_district);
                intent.putExtra("district", distindex);
                startActivity(intent);
            });
        }

        likeButton= findViewById(R.id.like);

        //set the cursor not visible on edit text area
        text.setCursorVisible(false);
        // With TYPE_NULL and a hidden cursor the field takes no typed input; a tap opens the
        // search screen instead.
        text.setInputType(InputType.TYPE_NULL);

        LinearLayout layout=findViewById(R.id.parent_layout);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                // Any keyboard shown implicitly is closed before SearchDistrictActivity is
                // started.
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

                Intent i = new Intent(DistrictActivity.this, SearchDistrictActivity.class);
                startActivity(i);
            }
        });



        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideSoftKeyboard(view);
                text.setCursorVisible(false);
                // Returning false lets the layout's normal touch handling run after the keyboard
                // is hidden.
                return false;
            }
        });

        imgspinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                status = true;
                loadSpinnerDataOnAutoTextView();
            }
        });

        // Each tap on the district arrow builds a new dropdown over the current districtlist, so
        // districts that arrived after an earlier tap appear on the next one.
        imgspinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                status = true;

                ArrayAdapter adapter = new ArrayAdapter(DistrictActivity.this,
                        android.R.layout.simple_dropdown_item_1line, districtlist);
                text.setAdapter(adapter);
                text.showDropDown();

                text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        // Position i reads the id and the name at the same index of the two
                        // district lists, then the stations of that district are fetched.
                        district = districtlist_id.get(i);

                        district_name = districtlist.get(i);
                        loadPoliceStationData(district);
                        if(status) {
                            status = false;

                        }else{
                            loadPoliceStationData(district);
                        }

                    }
                });
            }
        });

        imgspinner1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the station spinner's popup as if the spinner itself had been tapped.
                status = true;
                spinnerps.performClick();
            }
        });

        spinnerps.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes both station lists; position 0 gives the "Select PS"
                // placeholder with id "0".
                policeStation = policestationlist.get(position);
                policeStationIndex = policestationlist_id.get(position);
                if(status){
                    status = false;

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        getnumberbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A placeholder in either choice blocks the next screen. If no station list
                    // was ever loaded, policeStation is still null, equals throws and the catch
                    // below shows the same message.
                    if (policeStation.equals("Select PS") || district_name.equals("Select Districts")) {

                        Toast.makeText(DistrictActivity.this, "Please select district and police station", Toast.LENGTH_LONG).show();
                    } else {

                        // Saving overwrites the one favourite slot with this district and station,
                        // under the same keys onCreate reads back.
                        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(mypreference, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("District", district_name);
                        editor.putString("Policestation", policeStation);
                        // Appending "" turns a null index into the text "null" rather than storing
                        // a null value.
                        editor.putString("index", policeStationIndex+"");
                        editor.putString("district", district);
                        editor.apply();

                        Intent intent = new Intent(DistrictActivity.this, PSDescActivity.class);
                        intent.putExtra("Policestation", policeStation);
                        intent.putExtra("index", policeStationIndex+"");
                        intent.putExtra("District", district_name);
                        intent.putExtra("district", district);

                        // Request code 2 is sent with the launch, and finish() then removes this
                        // activity from the back stack.
                        startActivityForResult(intent, 2);
                        finish();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached when a selection is still null; the user gets the same prompt as for
                    // a placeholder.
                    Toast.makeText(getApplicationContext(), "Please select district and police station", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnfooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The call is attempted only from Confirm; Not Now or dismissing the dialog does
                // nothing.
                new MaterialStyledDialog.Builder(DistrictActivity.this)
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
                                // Stored before the permission request so
                                // onRequestPermissionsResult can place this same call after a
                                // grant.
                                pendingCall = intent;
                                // askForPermission returns true only when it had to issue a
                                // request, and false when CALL_PHONE is already held.
                                status = askForPermission(Manifest.permission.CALL_PHONE, PHONE);
                                // Until CALL_PHONE is granted, the call is skipped here. The
                                // grant places it through onRequestPermissionsResult.
                                if (ActivityCompat.checkSelfPermission(DistrictActivity.this,
                                        Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                // Reached only when CALL_PHONE is already granted; ACTION_CALL
                                // dials without a further confirmation step.
                                startActivity(intent);
                            }
                        })

                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        }).build().show();

            }
        });

        toolbarimgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // The district fetch runs after all views and listeners are set up and shows the shared
        // progress dialog until it answers.
        loadSpinnerData();


    }

    /**
     * Requests the permission when it is not granted and reports whether a request went out: a
     * first confirm without CALL_PHONE issues the request and returns true, while a confirm after
     * granting returns false. Both rationale branches send the same request.
     */
    private Boolean askForPermission(String permission, Integer requestCode) {
        Boolean result = false;

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                //This is called if user has denied the permission before
                //In this case I am just asking the permission again
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }

            result = true;

        }
        return result;
    }

    /**
     * Places the call that was confirmed while CALL_PHONE was missing, once the user grants it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested with PHONE, so grantResults[0] holds its outcome; an
        // empty array, as when the request is interrupted, places no call.
        if (requestCode == PHONE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(pendingCall);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadPoliceStationData(final String district_id) {
        // Each call shows its own dialog, separate from the loading_chk field, and every response
        // path dismisses it.
        ProgressDialog loading_chk = new ProgressDialog(this);
        loading_chk.setMessage("Please wait ...");
        loading_chk.setIndeterminate(true);
        loading_chk.show();
        loading_chk.setCancelable(false);
        // Both lists are cleared and reseeded with the placeholder before the request, so a failed
        // or empty reply leaves only "Select PS" with id "0".
        policestationlist.clear();
        policestationlist_id.clear();

        policestationlist.add("Select PS");
        policestationlist_id.add("0");
        // No station of an earlier district stays chosen, even when this load fails.
        policeStation = "Select PS";
        policeStationIndex = "0";


        String ps_listing = ServerAPILink.ps_listing;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ps_listing, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The reply must carry a data array and status 1; a missing data key throws
                    // here and the catch only closes the dialog.
                    JSONObject jsonObject = new JSONObject(response);

                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    int status_res = jsonObject.optInt("status");

                    if (status_res == 1) {

                        // Entries are appended after the placeholder, so station k of the reply
                        // lands at index k + 1 in both lists.
                        for (int i = 0; i < jsonArray.length(); i++) {


                            JSONObject json = jsonArray.getJSONObject(i);
                            String policeStationId = json.optString("id");
                            String policeStation = json.optString("ps_name");


                            policestationlist_id.add(policeStationId);
                            policestationlist.add(policeStation);
                        }

                        // A new adapter over the refreshed list replaces the spinner's previous
                        // one, with the placeholder as its first item.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(DistrictActivity.this, R.layout.spinner_item, R.id.spiner_item, policestationlist);
                        adapter.setDropDownViewResource(R.layout.spinner_item);
                        spinnerps.setAdapter(adapter);

                        loading_chk.dismiss();

                    } else {

                        loading_chk.dismiss();

                        Toast.makeText(DistrictActivity.this, "No result found, Try again!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loading_chk.dismiss();
                }

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading_chk.dismiss();
                        Toast.makeText(DistrictActivity.this, "Could not load, try again!", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("dist_id", district_id);
                return params;
            }
        };
        // 30 s timeout, one retry and multiplier 1: Volley grows the timeout by itself times the
        // multiplier, so the retry waits up to 60 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // The queue's threads end once its one request has finished.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    private void loadSpinnerData() {
        /// progressbar initialization
        loading_chk.setMessage("Please wait ...");
        loading_chk.setIndeterminate(true);
        loading_chk.show();
        loading_chk.setCancelable(false);
        // The placeholder pair is seeded first, so the district at reply index k ends up at list
        // index k + 1, with name and id appended together.
        districtlist.clear();
        districtlist_id.clear();
        districtlist.add("Select Districts");
        districtlist_id.add("0");

        String district_listing = ServerAPILink.district_listing;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, district_listing, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // optJSONArray gives null for a missing data key, so length() throws
                            // and the catch closes the dialog; an empty array shows "No result
                            // found".
                            JSONArray jsonArray = response.optJSONArray("data");
                            if (jsonArray.length() > 0) {


                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    String districtId = json.optString("id");
                                    String districtName = json.optString("district_name");
                                    districtlist.add(districtName);

                                    districtlist_id.add(districtId);
                                }

                                // No adapter is set here; the dropdown reads districtlist when the
                                // arrow is tapped.
                                loading_chk.dismiss();

                            } else {
                                loading_chk.dismiss();

                                Toast.makeText(DistrictActivity.this, "No result found", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loading_chk.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading_chk.dismiss();
                        Toast.makeText(DistrictActivity.this, "Could not load, try again!", Toast.LENGTH_SHORT).show();
                    }
                });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // The queue's threads end once its one request has finished.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Builds a dropdown over districtlist and, on a pick, sets the district id and name from the
     * same index and loads that district's stations.
     */
    private void loadSpinnerDataOnAutoTextView() {
        ArrayAdapter adapter = new ArrayAdapter(this,
                android.R.layout.simple_dropdown_item_1line, districtlist);
        text.setAdapter(adapter);
        text.showDropDown();

        text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                district = districtlist_id.get(i);

                district_name = districtlist.get(i);
                loadPoliceStationData(district);
            }
        });
    }

    @Override
    protected void onPause() {
        // Sets the enter and exit animations for the screen change that takes this activity away.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSharedPreferences(mypreference, Context.MODE_PRIVATE);
    }

    protected void hideSoftKeyboard(View view) {

        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(
                Activity.INPUT_METHOD_SERVICE);

        // HIDE_NOT_ALWAYS closes the keyboard unless it was opened with a forced show.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
