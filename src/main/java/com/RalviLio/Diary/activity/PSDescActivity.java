/*
 * Shows the contact numbers of one police station and lets the user call one of them. onCreate
 * reads the display names and ids from the intent, shows the names in the header and calls
 * loadPoliceStationDesc. That method POSTs the ids, fills policestationdesc and the list from the
 * reply, and attaches the row click handler. A tapped row offers its mobile and contact numbers,
 * or only the contact number when the mobile is "N/A", and a footer button offers a fixed number.
 * Each confirmed call stores its intent in pendingCall and asks for CALL_PHONE through
 * askForPermission. The call starts at once if the permission is already granted, and otherwise
 * onRequestPermissionsResult starts pendingCall after the user grants it.
 */
package com.RalviLio.Diary.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.RalviLio.Diary.adapter.DescListViewAdapter;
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

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PSDescActivity extends AppCompatActivity {

    // for toolbar
    ImageButton toolbarimgbtn1;
    TextView date;

    TextView pagedesc_textview;
    // policestationdesc_listview ps_listview click sections
    ListView pslistview;
    DescListViewAdapter adapter;

    String policestation;
    String district;

    Button btnfooter;

    /**
     * Request code for the CALL_PHONE request. onRequestPermissionsResult acts only on results
     * carrying this code.
     */
    static final Integer PHONE = 1;
    /** The call last confirmed; onRequestPermissionsResult places it once CALL_PHONE is granted. */
    Intent pendingCall;
    Boolean status;

    /**
     * Rows in the order the server sends them. The adapter is built over this same list, so the
     * row position given to the click handler indexes it directly.
     */
    final ArrayList<Police> policestationdesc = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psdesc);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView mTitle = findViewById(R.id.main_toolbar_title);
        mTitle.setText("Odisha Police Directory");
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        // Make sure the toolbar exists in the activity and is not null
        setSupportActionBar(toolbar);
        // Hides the action bar's own title so that only the custom title TextView shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //calling back button function
        toolbarimgbtn1 = findViewById(R.id.toolbar_imgbtn1);
        toolbarimgbtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's image button takes the same path as the system back key.
                onBackPressed();
            }
        });

        LinearLayout adContainer = findViewById(R.id.banner_container);
        AdView mAdView = new AdView(getApplicationContext());
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adContainer.addView(mAdView);

        AdRequest banner_adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(banner_adRequest);

        pagedesc_textview = findViewById(R.id.pageno_textview);
        date = findViewById(R.id.date);
        pslistview = findViewById(R.id.psdesc_list);
        btnfooter = findViewById(R.id.buttonCall);
        // Clearing the transformation method drops the button's default all-caps display, so its
        // text appears as written.
        btnfooter.setTransformationMethod(null);


        // getting intent values
        Intent intent = getIntent();
        // "Policestation" and "District" are display names, while "index" and "district" below are
        // the ids sent to the server as ps_id and dist_id.
        policestation = intent.getStringExtra("Policestation");
        district = intent.getStringExtra("District");

        String index = intent.getStringExtra("index");
        String district_id = intent.getStringExtra("district");

        TextView ps_name_text = findViewById(R.id.psname_text);
        ps_name_text.setText(policestation);
        // For example, district "A" and station "B" give "A>>B". A missing extra shows up as the
        // text "null".
        pagedesc_textview.setText(district + ">>" + policestation);

        loadPoliceStationDesc(index, district_id);

//        for footer
        btnfooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialStyledDialog.Builder(PSDescActivity.this)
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
                                // The intent is stored before the permission request so that the
                                // grant callback has the intent to start.
                                pendingCall = intent;
                                // Requests the permission when it is missing. The call is placed
                                // here only if the permission is already granted; otherwise the
                                // grant places it through onRequestPermissionsResult.
                                status = askForPermission(Manifest.permission.CALL_PHONE, PHONE);
                                if (ActivityCompat.checkSelfPermission(PSDescActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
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
                        .build()
                        .show();
            }
        });
    }

    @Override
    protected void onPause() {
        // Runs on every pause, so the right_in and left_out animation pair is requested for
        // whichever transition caused the pause, forward or back.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        super.onPause();
    }

    /**
     * Shows a progress dialog, POSTs dist_id, ps_id and page_num "1", so only the first page is
     * asked for, and turns each entry of the data array into a row. It also registers the row
     * click handler right away. Rows appear only after a status-1 reply, so taps cannot come
     * earlier.
     */
    private void loadPoliceStationDesc(final String index, final String district) {

        final ProgressDialog loading_chk = new ProgressDialog(this);
        loading_chk.setMessage("Please wait ...");
        loading_chk.setIndeterminate(true);
        loading_chk.show();
        // Takes effect even though the dialog is already showing. After this, only the response or
        // error callbacks close it, and every path through them does.
        loading_chk.setCancelable(false);

        String police_details = ServerAPILink.police_details;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, police_details,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // data is read before status, so a reply without a data array throws
                            // into the catch, which closes the dialog with no message. A reply
                            // that has the array but a status other than 1 shows the "No office"
                            // toast.
                            JSONArray arr = obj.getJSONArray("data");
                            // optInt gives 0 when status is missing, which leads to the else
                            // branch.
                            int status_res = obj.optInt("status");
                            if (status_res == 1) {
                                loading_chk.dismiss();
                                for (int i = 0; i < arr.length(); i++) {
                                    Police post = new Police();
                                    JSONObject jsonObject = arr.getJSONObject(i);
                                    // optString gives "" for a missing key, never null.
                                    String contact_no = jsonObject.optString("contact_no");
                                    String mobile = jsonObject.optString("mobile");
                                    String name = jsonObject.optString("name");

                                    post.setContact_number(contact_no);
                                    post.setMobile(mobile);
                                    post.setName(name);
                                    policestationdesc.add(post);
                                }
                                // A new adapter is built over the whole list after all rows are
                                // added.
                                adapter = new DescListViewAdapter(PSDescActivity.this, policestationdesc);
                                pslistview.setAdapter(adapter);
                            } else {
                                loading_chk.dismiss();
                                Toast.makeText(PSDescActivity.this, "No office in this post", Toast.LENGTH_SHORT).show();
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
                        Toast.makeText(PSDescActivity.this, "Could not load, try again!", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable rejects null values, so both district and index must be non-null. A
                // null one makes put throw NullPointerException while Volley builds the body.
                Map<String, String> stringMap = new Hashtable<>();
                stringMap.put("dist_id", district);
                stringMap.put("ps_id", index);
                stringMap.put("page_num", "1");
                return stringMap;
            }
        };
        // Sets a 30-second first timeout, one retry and a backoff multiplier of 1. Volley raises
        // the timeout by timeout × multiplier before retrying, so the retry waits 30000 + 30000 =
        // 60000 ms, about 90 seconds in the worst case.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // The queue's threads end once its one request has finished.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(stringRequest);

        pslistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                final String name = policestationdesc.get(i).getName();
                // Index 0 holds the mobile number and index 1 the landline contact number. Both
                // are "" rather than null when the server left them out.
                final String[] numbers = new String[]{policestationdesc.get(i).getMobile(), policestationdesc.get(i).getContact_number()};

                // The comparison is exact and case-sensitive. An empty mobile number is not "N/A",
                // so it still leads to the chooser, which then lists an empty entry.
                if (!numbers[0].equals("N/A")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PSDescActivity.this);
                    builder.setTitle("Select a number to call");
                    builder.setItems(numbers, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, final int which) {
                            // which is the index of the tapped entry in numbers. For example,
                            // which = 1 selects the contact number.
                            new MaterialStyledDialog.Builder(PSDescActivity.this)
                                    .setTitle("Are you sure want to call "+ name +"?")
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
                                            // The number is used as the server sent it, with
                                            // "tel:" in front.
                                            intent.setData(Uri.parse("tel:" + numbers[which]));
                                            pendingCall = intent;
                                            status = askForPermission(Manifest.permission.CALL_PHONE, PHONE);
                                            if (ActivityCompat.checkSelfPermission(PSDescActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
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
                                    .build()
                                    .show();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    // With no mobile number, the chooser is skipped and the contact number goes
                    // straight to confirmation.
                    new MaterialStyledDialog.Builder(PSDescActivity.this)
                            .setTitle("Are you sure want to call "+ name +"?")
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
                                    if (ActivityCompat.checkSelfPermission(PSDescActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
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
                            .build()
                            .show();
                }
            }
        });
    }

    /**
     * Returns true when CALL_PHONE was missing and a request was made, and false when it was
     * already granted. Both rationale branches make the same request. The request is asynchronous,
     * so the result does not reflect the user's answer, which is why callers check the permission
     * again right afterwards.
     */
    private Boolean askForPermission(String permission, Integer requestCode) {
        Boolean result = false;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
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
        // grantResults is empty when the request was interrupted, so the length check comes before
        // index 0 is read. The call started is the most recently confirmed one.
        if (requestCode == PHONE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(pendingCall);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
