/*
 * Fetches one news item, chosen by the news_id intent extra, from the server and shows it with
 * buttons to open its source and to share it. onCreate first checks connectivity. When neither the
 * mobile nor the Wi-Fi network is connected, it sends the user to No_Internet_Activity and
 * finishes before any view or request is set up. Otherwise it adds a banner ad, binds the views
 * and calls getnews. The response callback of getnews fills the views and the heading, detail and
 * cover_pic fields, and only then attaches the source and share listeners, so those listeners
 * exist only after a status-1 reply. The two image-sharing buttons call getLocalBitmapUri, which
 * saves the image then showing in the ImageView as a JPEG and returns a FileProvider URI for it.
 */
package com.RalviLio.Diary.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.RalviLio.Diary.R;
import com.RalviLio.Diary.utils.ServerAPILink;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationPage extends AppCompatActivity {

    ImageView image, share, share_fb, share_whtsp, share_gmail, feedback;
    ShareDialog shareDialog;
    TextView news_details, newsDate;
    TextView news_heading, newssource;
    TextView news_cat;
    TextView _title;
    TextView _imageUrl;
    TextView _id;
    ProgressDialog progressDialog;
    /**
     * heading, detail and cover_pic are set by the getnews response and read later by the share
     * listeners. They stay null until a status-1 reply has been parsed.
     */
    String cover_pic, heading, detail, cat_id;
    String news_id;
    boolean connected;
    /**
     * Overwritten on each tap of an image-sharing button with the URI from getLocalBitmapUri,
     * which may be null.
     */
    Uri bmpUri;
    private AdView mAdView;
    AdView adView;
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FLAG_ACTIVITY_CLEAR_TOP makes an existing NewActivity in this task come forward
                // with the activities above it, this one included, removed, instead of a second
                // copy being stacked.
                Intent i = new Intent(NotificationPage.this, NewActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        shareDialog = new ShareDialog(this);
//        GET INTENT FROM PREVIOUS ACTIVITY
        Intent intent = getIntent();
        intent.getStringExtra("title");
        intent.getStringExtra("imageUrl");
        // If the extra is absent, newsid is null, and the string concatenation in getnews and in
        // the share links turns it into the text "null".
        String newsid = intent.getStringExtra("news_id");

        share_whtsp = findViewById(R.id.share_whtsp);
        share_gmail = findViewById(R.id.share_gmail);
        share_fb = findViewById(R.id.share_fb);

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Either a connected mobile network or a connected Wi-Fi network counts. The mobile entry
        // is checked for null first because getNetworkInfo returns null for a network type the
        // device does not support.
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            //we are connected to a network
            connected = true;
        } else {
            connected = false;
            Toast.makeText(getApplicationContext(), "No internet connection available try again!", Toast.LENGTH_LONG).show();
            Intent i = new Intent(this, No_Internet_Activity.class);
            startActivity(i);
            finish();
            // The return stops onCreate here, so no ad, view binding or request is started for an
            // activity that is already finishing.
            return;
        }
        LinearLayout adContainer = findViewById(R.id.banner_container_n);
        // The banner is built in code and added to the container.
        AdView mAdView = new AdView(getApplicationContext());
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adContainer.addView(mAdView);

        AdRequest banner_adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(banner_adRequest);
        image = findViewById(R.id.pf_pic);
        news_details = findViewById(R.id.news_details);
        news_cat = findViewById(R.id.news_cat);
        news_heading = findViewById(R.id.news_heading);
        newssource = findViewById(R.id.news_source);
        newsDate = findViewById(R.id.newsDate);
        // Must exist before getnews runs, because getnews shows it at once.
        progressDialog = new ProgressDialog(this);

        getnews(newsid);
    }

    /**
     * Appends newsid to ServerAPILink.noti_news, sends a GET on a new Volley queue and handles the
     * reply on the main thread. The reply must have status and message at the top level. For
     * status 1 it also needs image_path and a data object holding id, user_id, cat_id, heading,
     * detail, date, cover_pic, news_source and source_url. Any missing key throws JSONException,
     * which the catch turns into a toast. Any status other than 1 only closes the dialog, with no
     * message.
     */
    private void getnews(String newsid) {
        progressDialog.setMessage("Loading news");
        progressDialog.show();

        String news_url = ServerAPILink.noti_news + newsid;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, news_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is closed before parsing, so it goes away whatever the body
                        // holds.
                        progressDialog.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response);
                            String message = obj.getString("message");
                            int res_status = obj.getInt("status");

                            if (res_status == 1) {
                                String imagePath = obj.getString("image_path");
                                JSONObject data = obj.getJSONObject("data");
                                String data_id = data.getString("id");
                                String user_id = data.getString("user_id");
                                cat_id = data.getString("cat_id");
                                heading = data.getString("heading");
                                detail = data.getString("detail");
                                String date = data.getString("date");
                                //for picture
                                cover_pic = imagePath + data.getString("cover_pic");
                                String news_source = data.getString("news_source");
                                final String source_url = data.getString("source_url");

                                // Picasso loads in the background and shows the placeholder
                                // meanwhile. A share tap before loading ends hands
                                // getLocalBitmapUri whatever drawable is then showing.
                                Picasso.get()
                                        .load(cover_pic)
                                        .placeholder(R.drawable.placeholder)
                                        .into(image);
                                // The views get rendered text, while the fields keep the raw HTML
                                // for the share texts.
                                news_heading.setText(Html.fromHtml(heading));
                                news_details.setText(Html.fromHtml(detail));
                                newssource.setText(news_source);
                                newsDate.setText(date);


                                image.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });

                                newssource.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        // source_url is used as the server sent it. When no app
                                        // can open it, the tap does nothing.
                                        intent.setData(Uri.parse(source_url));
                                        try {
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException ex) {
                                        }
                                    }
                                });

                                // Builds an Open Graph story from the heading, the plain-text
                                // detail, the cover picture and a link ending in newsid, and shows
                                // it in the share dialog. When ShareDialog.canShow returns false
                                // for link content, the tap does nothing.
                                share_fb.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String shareLinkUrl = "https://portal.example/admin/index.php/home/ret/" + newsid;
                                        if (ShareDialog.canShow(ShareLinkContent.class)) {
                                            SharePhoto share_photo = new SharePhoto.Builder()
                                                    .setImageUrl(Uri.parse(cover_pic))
                                                    .build();
                                            // og:description takes detail with its markup removed
                                            // by stripHtml below.
                                            String desc = stripHtml(detail);
                                            ShareOpenGraphObject obj = new ShareOpenGraphObject.Builder()
                                                    .putString("fb:app_id", "YOUR_FACEBOOK_APP_ID")
                                                    .putString("og:type", "books.book")
                                                    .putString("og:title", heading)
                                                    .putString("og:description", desc)
                                                    .putPhoto("og:image", share_photo)
                                                    .putString("og:url", shareLinkUrl)
                                                    .putString("books:isbn", "0-553-57340-3")
                                                    .build();
                                            ShareOpenGraphAction share_action = new ShareOpenGraphAction.Builder()
                                                    .setActionType("books.reads")
                                                    .putPhoto("image", share_photo)
                                                    .putObject("book", obj)
                                                    .build();
                                            ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                                                    .setPreviewPropertyName("book")
                                                    .setAction(share_action)
                                                    .build();
                                            shareDialog.show(content);
                                        }
                                    }

                                    // Renders the HTML and keeps only its text through
                                    // String.valueOf on the Spanned. For example, "<b>Hi</b>
                                    // there" becomes "Hi there". API 24 and later use the overload
                                    // that takes a mode flag, and older versions use the
                                    // one-argument form.
                                    @SuppressWarnings("deprecation")
                                    public String stripHtml(String html) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            return String.valueOf(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
                                        } else {
                                            return String.valueOf(Html.fromHtml(html));
                                        }
                                    }
                                });


                                // Sends the saved image plus the heading and a link ending in
                                // newsid to the single package set below. When that package is not
                                // installed, startActivity throws ActivityNotFoundException, which
                                // is swallowed, so the tap does nothing.
                                share_whtsp.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String shareUrl = "https://portal.example/admin/index.php/home/whatsapp/" + newsid;
                                        // This is null when the drawable is not a BitmapDrawable
                                        // or the file write failed, and the intent then carries a
                                        // null stream.
                                        bmpUri = getLocalBitmapUri(image);

                                        Intent share = new Intent(Intent.ACTION_SEND);
                                        share.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                        share.setType("text/plain");
                                        // Each setType call replaces the previous one, so the
                                        // intent goes out as image/jpeg.
                                        share.setType("image/jpeg");
                                        share.setPackage("com.whatsapp");
                                        share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                        // The FileProvider URI is unreadable by other apps unless
                                        // this grant travels with the intent.
                                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        share.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(heading) + "\n" + shareUrl + "\n");
                                        try {
                                            startActivity(share);
                                        } catch (ActivityNotFoundException ex) {
                                        }
                                    }
                                });

                                // Sends the heading and a link as text/plain, with the saved image
                                // attached, to the first resolved activity whose class name
                                // contains android.gm. It starts that activity explicitly, and if
                                // none matches, nothing starts.
                                share_gmail.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String shareUrl = "https://portal.example/admin/index.php/home/whatsapp/" + newsid;
                                        bmpUri = getLocalBitmapUri(image);

                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                        intent.setType("text/plain");
                                        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(heading) + "\n Download the app here : \n" + shareUrl);
                                        intent.putExtra(Intent.EXTRA_SUBJECT, "OP Directory  \uD83D\uDD14");
                                        intent.putExtra(Intent.EXTRA_STREAM, bmpUri);

                                        // Lists every activity that can handle this send intent.
                                        // The loop takes the first match in the order the
                                        // PackageManager returns them and then breaks.
                                        List<ResolveInfo> resInfoList = v.getContext().getPackageManager().queryIntentActivities(intent, 0);
                                        for (ResolveInfo resInfo : resInfoList) {
                                            if (resInfo.activityInfo.name.contains("android.gm")) {
                                                ActivityInfo activity = resInfo.activityInfo;
                                                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                                // setFlags replaces any flags set before with
                                                // exactly these two.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                                intent.setComponent(name);
                                                v.getContext().startActivity(intent);
                                                break;
                                            }
                                        }
                                    }
                                });

                            }
                        } catch (JSONException e) {
                            // Reached when a required key is missing or the body is not JSON.
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(NotificationPage.this, "Could not load, try again!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on a network failure, a timeout or an HTTP error status.
                progressDialog.dismiss();
                Toast.makeText(NotificationPage.this, "Could not load, try again!", Toast.LENGTH_SHORT).show();
            }
        });

        RequestQueue queue = Volley.newRequestQueue(this);
        // The queue's threads end once its one request has finished.
        queue.addRequestFinishedListener(request -> queue.stop());
        // newRequestQueue has already started the queue, so adding the request sends it.
        queue.add(stringRequest);
    }

    /**
     * Returns a content URI for a JPEG copy of the ImageView's bitmap. It returns null when the
     * drawable is not a BitmapDrawable or writing throws IOException.
     */
    public Uri getLocalBitmapUri(ImageView imageView) {
        Uri bmpUri = null;
        if (imageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
            Bitmap  bitmap = bitmapDrawable.getBitmap();

            try {
                // The file goes into the app's external files DCIM folder, named with the current
                // time in milliseconds so that taps at different times write different files.
                File file = new File(this.getExternalFilesDir(Environment.DIRECTORY_DCIM), "share_image_" + System.currentTimeMillis() + ".jpeg");
                FileOutputStream out = new FileOutputStream(file);
                // Quality 10 out of 100 gives a small file with heavy compression loss.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 10, out);
                out.close();

                // The authority string has to match a FileProvider declared for the app whose
                // paths cover this folder. Otherwise FileProvider throws IllegalArgumentException,
                // which this catch does not handle.
                bmpUri = FileProvider.getUriForFile(this, "com.RalviLio.Diary.provider", file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bmpUri;
    }

    /**
     * super is not called. Instead, NEW_TASK together with CLEAR_TASK empties the current task,
     * this activity included, and starts NewActivity as its new root.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, NewActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }
}
