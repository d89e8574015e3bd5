/*
 * Runs the app's home screen. onCreate starts an in-app update check, then tests the network:
 * offline, it forwards to No_Internet_Activity and stops. Online, it loads the News fragment,
 * registers the device's messaging token with the server, forwards launch intents that name a news
 * item to NotificationPage, and wires the emergency-call dialog, three tab buttons and a
 * navigation drawer. pendingCall links the call dialog to onRequestPermissionsResult, and
 * registrationRetries bounds the registration resends. The install listener is registered in
 * onCreate and removed once the update is installed or the activity is destroyed.
 */
package com.RalviLio.Diary.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.RalviLio.Diary.BuildConfig;
import com.RalviLio.Diary.Fragments.News;
import com.RalviLio.Diary.Fragments.OfficerOrderFragment;
import com.RalviLio.Diary.Fragments.TransferedOfficer;
import com.RalviLio.Diary.R;
import com.RalviLio.Diary.utils.ServerAPILink;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Duration;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own drawer-menu listener; onCreate points the NavigationView at it.
 */
public class NewActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{
    private Toolbar toolbar;
    private LinearLayout fragment_Container;
    private TabLayout tabLayout;
    private ActionBarDrawerToggle mToggle;
    private DrawerLayout mDrawerLayout;
    private int id;
    ConstraintLayout Number, Name, District, Websites;
    TextView Search, About, Dist, ImpWebsites, News, Transfer, Order,Dial;
    boolean isColor = true;
    /**
     * Request code for the CALL_PHONE request. Being an Integer, it unboxes to 1 when compared
     * with the int requestCode in onRequestPermissionsResult.
     */
    static final Integer PHONE = 0x1;
    /** The call last confirmed; onRequestPermissionsResult places it once CALL_PHONE is granted. */
    Intent pendingCall;
    /**
     * status receives askForPermission's result, true when a request dialog was raised. connected
     * records the outcome of the network check in onCreate.
     */
    boolean status,connected;
    boolean wifiConnected;
    boolean mobileConnected;
    LinearLayout adContainer;
    boolean isConnected;
    /**
     * Request code passed with the immediate update flow so its result can be told apart.
     */
    private static final int RC_APP_UPDATE = 11;
    private AppUpdateManager mAppUpdateManager;
    private static final String TAG = "tag";
    /**
     * How often a failed device registration is sent again, and how often it has been.
     */
    private static final int REGISTRATION_RETRIES = 3;
    /**
     * Starts at 0 for each activity instance and is never reset, so the limit covers the
     * instance's whole life.
     */
    private int registrationRetries;
    /**
     * Custom intent action; a launch carrying it is forwarded to NotificationPage with data from
     * its "msg_from_opd" extra.
     */
    private static final String LAUNCH_FROM_URL = "com.androidsrc.launchfromopdbrowser";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById below, which search this layout.
        setContentView(R.layout.activity_new);

        mDrawerLayout = findViewById(R.id.home_page_drawer);
        toolbar = findViewById(R.id.toolbar_new);
        fragment_Container = findViewById(R.id.fragment_container);

        //main page navigation id connection

        News = findViewById(R.id.news);
        Transfer = findViewById(R.id.transfer);
        Order = findViewById(R.id.order);
        Dial=findViewById(R.id.dial);

        // The listener is registered before the check starts, so a download that finishes during
        // the flow still reaches completeUpdate.
        mAppUpdateManager = AppUpdateManagerFactory.create(this);
        mAppUpdateManager.registerListener(installStateUpdatedListener);

        Task<AppUpdateInfo> appUpdateInfoTask = mAppUpdateManager.getAppUpdateInfo();
        // Runs later, when Play answers, so onCreate has finished by then. A failed check has no
        // listener here and is dropped.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {

            // An immediate (blocking) update starts only when one is both available and allowed.
            // Otherwise an already finished download is installed, and any other state is just
            // logged.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, RC_APP_UPDATE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }

            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                // Installs the downloaded update, which restarts the app.
                mAppUpdateManager.completeUpdate();
            } else {

                Log.e(TAG, "checkForAppUpdateAvailability: something else");
            }
        });
        // In the test below, && binds tighter than ||, so the null check guards only the mobile
        // clause. The Wi-Fi state is read directly.
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Only a CONNECTED mobile or Wi-Fi network counts as online. Otherwise the user is sent to
        // No_Internet_Activity and onCreate ends there.
        if (connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            connected = true;
            // News is the default tab; its button is highlighted below to match.
            loadFragment(new News());
        } else {
            connected = false;
            Toast.makeText(getApplicationContext(), "No internet connection available try again!", Toast.LENGTH_LONG).show();
            startActivity(new Intent(NewActivity.this, No_Internet_Activity.class));
            finish();
            return;
        }

        News.setBackgroundResource(R.drawable.tab_background_selected);

        try {
            // Lets Firebase Messaging create the token automatically; the request below then reads
            // it.
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);

            // Asynchronous. On success, the token and this device's ANDROID_ID go to
            // notification(); on failure, the error is logged and nothing is sent or retried.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @SuppressLint("HardwareIds")
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                Log.w("ff", "getInstanceId failed", task.getException());
                                return;
                            }
                            String regId = task.getResult().getToken();
                            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                            notification(androidId, regId);
                            Log.v("device::::::::::::", "my device id is " + androidId);
                        }
                    });
        } catch (Exception e) {

        }
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
        try {
            // A launch intent without an action makes getAction() return null, and the equals call
            // throws. The catch below absorbs that and setup goes on with the home screen.
            if (intent != null && intent.getAction().equals(LAUNCH_FROM_URL)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String message = bundle.getString("msg_from_opd");
                    // Appending "0" turns a null message into "null0". A message without "/"
                    // leaves one element, so reading element 1 throws, the catch below takes it,
                    // and the home screen stays. For "news/7", the result is "news/70", giving
                    // category "news".
                    message = message + "0";
                    String[] arrOfStrs = message.split("/");
                    String category = arrOfStrs[0];
                    String news_id = arrOfStrs[1];
                    Intent i = new Intent(this, NotificationPage.class);
                    // Only the first part, the category, is sent, under the key "news_id".
                    i.putExtra("news_id", category);
                    startActivity(i);
                    // Finishing here drops the home screen from the back stack. The rest of
                    // onCreate still runs on the finishing activity.
                    finish();
                }
            }
        }
        catch (Exception e){e.printStackTrace();}

            // Link launches take the news id from the path. The leading "/" makes element 0 empty.
            // For example, "/a/b/c/cat/42" splits to ["", "a", "b", "c", "cat", "42"], giving
            // news_id "42". A path with fewer than five segments names no news and keeps the home
            // screen.
            if (Intent.ACTION_VIEW.equals(action) && data != null && data.getPathSegments().size() >= 5) {
            String[] arrOfStrs = data.getPath().split("/");
            // For a path like the one in the comment above, the split has six elements, so index 5
            // is the fifth segment.
            String news_id = arrOfStrs[5];

            Intent i = new Intent(this, NotificationPage.class);
            i.putExtra("news_id", news_id);
            startActivity(i);
            finish();
        }


        // Calling 112 always passes through this confirmation dialog first; "Not Now" does nothing
        // beyond closing it.
        Dial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //call permit
                MaterialStyledDialog Call = new MaterialStyledDialog.Builder(NewActivity.this)
                        .setTitle("Are you sure want to call ?")
                        .setDescription("Emergency number:112")
                        .setStyle(Style.HEADER_WITH_ICON)
                        .setIcon(R.mipmap.ic_call)
                        .setHeaderColor(R.color.colorPrimaryDark)
                        .withIconAnimation(true)
                        .withDialogAnimation(true, Duration.FAST)
                        .setCancelable(true)
                        .setPositiveText("Confirm").setNegativeText("Not Now")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // ACTION_CALL dials without showing the dialer and needs
                                // CALL_PHONE. The intent is kept in pendingCall so a grant that
                                // arrives later can still place it.
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:112"));
                                pendingCall = intent;
                                // Requests the permission if missing. The call is placed here when
                                // the permission is already granted at this moment; a grant from
                                // the dialog dials through onRequestPermissionsResult.
                                status = askForPermission(Manifest.permission.CALL_PHONE, PHONE);
                                if (ActivityCompat.checkSelfPermission(NewActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                startActivity(intent);

                            }
                        })

                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        }).build();
                Call.show();
            }
        });

        News.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab highlights itself, clears the other two (resource 0 removes a
                // background) and loads a fresh fragment instance; no fragment is reused.
                News.setBackgroundResource(R.drawable.tab_background_selected);
                Transfer.setBackgroundResource(0);
                Order.setBackgroundResource(0);
                loadFragment(new News());
            }
        });
        Transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Transfer.setBackgroundResource(R.drawable.tab_background_selected);
                News.setBackgroundResource(0);
                Order.setBackgroundResource(0);
                loadFragment(new TransferedOfficer());
            }
        });
        Order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Order.setBackgroundResource(R.drawable.tab_background_selected);
                News.setBackgroundResource(0);
                Transfer.setBackgroundResource(0);
                loadFragment(new OfficerOrderFragment());
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        // The toggle links the toolbar's home button to the drawer. syncState sets the icon to the
        // drawer's current open or closed state.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout,  R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        // Shows the home button that the toggle draws; its presses arrive in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each menu item opens its activity and closes the drawer. The method returns true on
        // every path, so every item counts as handled.
        switch (item.getItemId()) {
            case R.id.websites:
            startActivity(new Intent(NewActivity.this, ImpWebsiteActivity.class));
            mDrawerLayout.closeDrawer(GravityCompat.START);
            break;
            case R.id.dist:
            startActivity(new Intent(NewActivity.this, DistrictActivity.class));
            mDrawerLayout.closeDrawer(GravityCompat.START);
            break;
            case R.id.about:
            startActivity(new Intent(NewActivity.this, SettingsActivity.class));
            mDrawerLayout.closeDrawer(GravityCompat.START);
            break;
            case R.id.search:
            startActivity(new Intent(NewActivity.this, SearchActivity.class));
            mDrawerLayout.closeDrawer(GravityCompat.START);
            break;
            case R.id.share_app:
            try {
                Intent sharrIntent = new Intent(Intent.ACTION_SEND);
                sharrIntent.setType("text/plain");
                String shareBodyText = "\nLet me recommend you this application\n\n";
                sharrIntent.putExtra(Intent.EXTRA_SUBJECT, "OP Directory");
                // The store link is built from this build's application id, so it always points at
                // the running app's listing.
                sharrIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText + "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID + "\n\n");
                startActivity(Intent.createChooser(sharrIntent, "choose one"));
                // When the share throws, this break is skipped. Control falls into default, which
                // returns true without closing the drawer.
                break;
            } catch (Exception e) {
            }
            default:
                return true;
            }
    return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button press to open or close the drawer; other items go to
        // the default handling.
        if(mToggle.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Swaps the current fragment in fragment_container. addToBackStack records each swap, but this
     * class's onBackPressed never calls super, so the back key shows the exit dialog instead of
     * popping these entries.
     */
    private void loadFragment(Fragment fragment) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    private Boolean askForPermission(String permission, Integer requestCode) {
        // Returns true when it raised a request, false when the permission is already held.
        // Whether or not a rationale is due, the same request goes out, and its answer arrives in
        // onRequestPermissionsResult under requestCode.
        if (ContextCompat.checkSelfPermission(NewActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {

            //If the user has denied the permission previously your code will come to this block
            //Here you can explain why you need this permission
            if (ActivityCompat.shouldShowRequestPermissionRationale(NewActivity.this, permission)) {
                ActivityCompat.requestPermissions(NewActivity.this, new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(NewActivity.this, new String[]{permission}, requestCode);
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, so the length is checked
        // before index 0. Only a grant for PHONE dials pendingCall.
        if (requestCode == PHONE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(pendingCall);
        }
    }

    /**
     * Sends the device id and messaging token to ServerAPILink.device_create as a form-encoded
     * POST.
     */
    private void notification(final String androiddeviceId, final String regId) {

        StringRequest postRequest = new StringRequest(Request.Method.POST, ServerAPILink.device_create,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        int status = 0;
                        try {
                            // A body that is not JSON, or has no integer "status", is logged
                            // through the stack trace and otherwise ignored.
                            JSONObject result = new JSONObject(response);
                            status = result.getInt("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String errors = error.getMessage();

                        // retry only when the error carries no message, and
                        // REGISTRATION_RETRIES times at most
                        if (errors != null) {

                        } else if (registrationRetries++ < REGISTRATION_RETRIES) {
                            // The counter starts at 0, and the post-increment lets resends go out
                            // at 0, 1 and 2. That makes at most four POSTs in all per activity
                            // instance.
                            notification(androiddeviceId, regId);

                        }

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the body, turning the map into form fields.
                Map<String, String> params = new HashMap<String, String>();
                params.put("device_id", androiddeviceId);
                params.put("device_token", regId);
                return params;
            }
        };
        // Builds a new request queue on every call, including each retry. Its threads end once its
        // one request has finished.
        RequestQueue queue = Volley.newRequestQueue(NewActivity.this);
        // Stops the queue after its single request finishes, whether it succeeded or failed. A
        // retry from the error listener builds its own queue, so it does not depend on this one.
        queue.addRequestFinishedListener(request -> queue.stop());
        queue.add(postRequest);
    }
    /**
     * Created with the activity, before onCreate registers it. Inside, the field name refers to
     * this same listener object.
     */
    InstallStateUpdatedListener installStateUpdatedListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(@NonNull InstallState state) {

            // Reports from a download running in the background also arrive here; a completed
            // download is installed at once.
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                mAppUpdateManager.completeUpdate();
            } else if (state.installStatus() == InstallStatus.INSTALLED) {
                // Once the update is installed, the listener removes itself, since there is
                // nothing more to report.
                if (mAppUpdateManager != null) {
                    mAppUpdateManager.unregisterListener(installStateUpdatedListener);
                }
            } else {
                Log.i(TAG, "InstallStateUpdatedListener: state: " + state.installStatus());
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The install listener holds this activity, so it goes with it.
        mAppUpdateManager.unregisterListener(installStateUpdatedListener);
        // The listener is removed before the activity is torn down.
        super.onDestroy();
    }

    //Dialogue App Exit

    @Override
    public void onBackPressed() {
        // The back key always opens this three-way dialog instead of leaving the screen: exit,
        // stay, or rate the app.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Rate Us if u like");
        builder.setMessage("Do you want to Exit?")
                .setPositiveButton("yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        // The home screen must start in its own task, which this flag ensures;
                        // finish then closes this activity behind it.
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);
                        finish();
                    }
                });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only closes the dialog; the activity stays.
                dialog.cancel();
            }
        });
        builder.setNeutralButton("Rate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String applicationPackageName = getPackageName();
                try {
                    // Tries the web store address first. The market: address is used only when no
                    // app can open the web address and ActivityNotFoundException is thrown.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("http://play.google.com/store/apps/details?id="
                                    + applicationPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id="
                                    + applicationPackageName)));
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
