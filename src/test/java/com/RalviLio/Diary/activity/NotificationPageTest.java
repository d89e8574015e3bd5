/*
 * Opens the news item page for a given id against the test backend and checks its fields, share
 * buttons and navigation. Each test builds the page through open, which waits until the page's own
 * progress dialog is hidden, taken as the sign that loading finished. Share and navigation results
 * are read as the next intent started from the page's shadow.
 */
package com.RalviLio.Diary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.RalviLio.Diary.AppTest;
import com.RalviLio.Diary.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NotificationPageTest extends AppTest {

    private NotificationPage open(String newsId) throws Exception {
        Intent intent = new Intent().putExtra("news_id", newsId);
        NotificationPage page = Robolectric.buildActivity(NotificationPage.class, intent).setup().get();
        // Reads the page's progressDialog field directly, so it must stay visible to this package
        // and exist after setup, or the lambda throws.
        waitFor(() -> !page.progressDialog.isShowing());
        return page;
    }

    private static String text(NotificationPage page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheItemsImageHeadingDetailSourceAndDate() throws Exception {
        NotificationPage page = open("7");
        assertEquals("Road safety week begins", text(page, R.id.news_heading));
        // The detail text is trimmed before comparing, so surrounding whitespace does not affect
        // the check.
        assertEquals("Traffic police hold road safety drives in every district this week.", text(page, R.id.news_details).trim());
        assertEquals("Police Headquarters", text(page, R.id.news_source));
        assertEquals("2026-12-10", text(page, R.id.newsDate));
        // A non-null drawable shows that the item image was set on the view.
        assertNotNull(((ImageView) page.findViewById(R.id.pf_pic)).getDrawable());
    }

    @Test
    public void anUnknownIdLeavesThePageEmptyAndTheSharesIdle() throws Exception {
        NotificationPage page = open("999");
        // Id 999 has no item in the test data; the heading stays empty rather than showing an
        // error.
        assertEquals("", text(page, R.id.news_heading));
        page.findViewById(R.id.share_whtsp).performClick();
        // With nothing loaded, the share button starts no activity.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aSourceLinkThatNoAppOpensLeavesThePageAsItIs() throws Exception {
        NotificationPage page = open("7");
        // checkActivities makes Robolectric throw when an intent resolves to no activity, so the
        // click passing without an exception and the page staying open show the failure is
        // handled.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        page.findViewById(R.id.news_source).performClick();
        assertFalse(page.isFinishing());
    }

    @Test
    public void whatsAppGetsTheImageThroughTheFileProviderAndTheLink() throws Exception {
        NotificationPage page = open("7");
        page.findViewById(R.id.share_whtsp).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("image/jpeg", share.getType());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content URI under the app's file provider authority, not as a
        // file path, so the receiving app can read it.
        assertEquals("content", image.getScheme());
        assertEquals("com.RalviLio.Diary.provider", image.getAuthority());
        // The shared text carries a link built from the item id, 7 here.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://portal.example/admin/index.php/home/whatsapp/7"));
    }

    @Test
    public void gmailShareTargetsAnInstalledGmailActivity() throws Exception {
        NotificationPage page = open("8");
        // The page is expected to find the compose activity among the handlers of a plain-text
        // send, so one is registered with the shadow package manager for that intent.
        ResolveInfo gmail = new ResolveInfo();
        gmail.activityInfo = new ActivityInfo();
        gmail.activityInfo.applicationInfo = new ApplicationInfo();
        gmail.activityInfo.applicationInfo.packageName = "com.google.android.gm";
        gmail.activityInfo.packageName = "com.google.android.gm";
        gmail.activityInfo.name = "com.google.android.gm.ComposeActivityGmail";
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), gmail);

        page.findViewById(R.id.share_gmail).performClick();
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail"), mail.getComponent());
        // The mail text starts with the item heading, which for id 8 is the second test item.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("New cyber cell opens"));
    }

    @Test
    public void facebookShareRunsThroughTheShareSdk() throws Exception {
        NotificationPage page = open("7");
        page.findViewById(R.id.share_fb).performClick();
        // With no Facebook app here the SDK falls back to its own web dialog activity.
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", share.getComponent().getClassName());
    }

    @Test
    public void upAndBackLeadHome() throws Exception {
        NotificationPage page = open("7");
        Toolbar toolbar = page.findViewById(R.id.toolbar);
        // The toolbar's up arrow is an ImageButton child with no id of its own, so every
        // ImageButton child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        Intent up = shadowOf(page).getNextStartedActivity();
        assertEquals(NewActivity.class.getName(), up.getComponent().getClassName());

        page.onBackPressed();
        Intent back = shadowOf(page).getNextStartedActivity();
        assertEquals(NewActivity.class.getName(), back.getComponent().getClassName());
        // Back restarts home with the clear-task flag, so the page does not stay beneath it.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
