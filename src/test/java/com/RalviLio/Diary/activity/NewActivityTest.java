/*
 * Drives the home screen through Robolectric against the test backend and checks what it shows and
 * which screens it starts. Most tests launch it with the inherited launch helper, then call
 * waitFor until the current tab's list has the expected rows. Started screens are read back one at
 * a time from the activity's shadow, so each read takes the next intent in start order. Deep-link
 * tests instead build the activity from a crafted intent, and the last two tests read the
 * backend's device map or swap the inherited backend server for a failing one.
 */
package com.RalviLio.Diary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.RalviLio.Diary.AppTest;
import com.RalviLio.Diary.R;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;

import backend.BackendServer;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NewActivityTest extends AppTest {

    /**
     * Set by each test that starts the screen; the helpers below read it, so start or an explicit
     * assignment must come first.
     */
    private NewActivity home;

    /** Starts home and waits until the current tab's list shows its first row's heading. */
    private RecyclerView start(String firstHeading) throws Exception {
        home = launch();
        return rowsOf(firstHeading);
    }

    /**
     * Used after a tab switch as well as at launch: it matches on the first row's heading, so rows
     * left from the previous tab do not satisfy it. The list is looked up again after waiting
     * because the lambda cannot hand its view back.
     */
    private RecyclerView rowsOf(String firstHeading) throws Exception {
        waitFor(() -> {
            RecyclerView list = home.findViewById(R.id.recycler_view);
            // A null list or zero children means layout or data is not ready yet, so the condition
            // stays false instead of throwing.
            return list != null && list.getChildCount() > 0
                    && heading(list, 0).getText().toString().equals(firstHeading);
        });
        return home.findViewById(R.id.recycler_view);
    }

    private static TextView heading(RecyclerView list, int row) {
        // The index counts only rows currently attached to the list, not adapter positions.
        return list.getChildAt(row).findViewById(R.id.heading);
    }

    /**
     * Fires a drawer menu item by id without opening the drawer, and returns the intent it
     * started, or null when nothing was started.
     */
    private Intent drawer(int item) {
        NavigationView navigation = home.findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(item, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    /** The activity that Android picks for intent, from the manifest's filters. */
    private static String launcherOf(Intent intent) {
        // resolveActivity returns null when no intent filter matches, so a wrong filter makes this
        // throw instead of returning a name.
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    @Test
    public void opensOnTheNewsTabWithTheBackendsNewsAndNoUpdateOffered() throws Exception {
        RecyclerView news = start("Road safety week begins");
        assertEquals(2, news.getChildCount());
        assertEquals("New cyber cell opens", heading(news, 1).getText().toString());
        // The update check ran through Play's app-update library; without a Play Store nothing is offered.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aNewsCardOpensAllNewsWhoseRowOpensThatItemsPage() throws Exception {
        // The first card is expected to open the full news list, not that item's page.
        start("Road safety week begins").getChildAt(0).performClick();
        Intent all = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsListActivity.class.getName(), all.getComponent().getClassName());

        NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class, all).setup().get();
        // The list screen loads on its own, so both rows must be attached before the second one is
        // clicked.
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildCount() == 2);
        ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(NotificationPage.class.getName(), page.getComponent().getClassName());

        // The item page is built from the intent the list started, which carries the chosen item's
        // id.
        NotificationPage item = Robolectric.buildActivity(NotificationPage.class, page).setup().get();
        waitFor(() -> ((TextView) item.findViewById(R.id.news_heading)).getText().toString().equals("New cyber cell opens"));
        assertEquals("2026-12-12", ((TextView) item.findViewById(R.id.newsDate)).getText().toString());
        item.findViewById(R.id.news_source).performClick();
        Intent source = shadowOf(item).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, source.getAction());
        assertEquals("https://news.example/cyber-cell", source.getDataString());
    }

    @Test
    public void transferAndOrderTabsListTheirRowsAndOpenTheirDocuments() throws Exception {
        start("Road safety week begins");
        // Switching tabs refills the same recycler view, which rowsOf detects by the new first
        // heading.
        home.findViewById(R.id.transfer).performClick();
        // Only the heading view is clicked, not the whole row, so the heading itself must carry
        // the listener that opens the document.
        heading(rowsOf("Transfer of inspectors, December 2026"), 0).performClick();
        Intent document = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, document.getAction());
        assertTrue(document.getDataString().endsWith("/files/order.txt"));

        home.findViewById(R.id.order).performClick();
        RecyclerView orders = rowsOf("Office order on night patrolling");
        assertEquals(2, orders.getChildCount());
        heading(orders, 1).performClick();
        // The transfer row and the second order row point at the same document path in the test
        // data.
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().endsWith("/files/order.txt"));
    }

    @Test
    public void drawerItemsOpenTheirScreensAndShareSendsTheStoreLink() throws Exception {
        start("Road safety week begins");
        // Each drawer call takes its own started intent, so the four checks do not depend on one
        // another.
        assertEquals(ImpWebsiteActivity.class.getName(), drawer(R.id.websites).getComponent().getClassName());
        assertEquals(DistrictActivity.class.getName(), drawer(R.id.dist).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), drawer(R.id.about).getComponent().getClassName());
        assertEquals(SearchActivity.class.getName(), drawer(R.id.search).getComponent().getClassName());

        // Share wraps its send intent in a chooser, so the inner intent is read from the chooser's
        // extra.
        Intent chooser = drawer(R.id.share_app);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.RalviLio.Diary"));
    }

    @Test
    public void dialConfirmsAndCalls112() throws Exception {
        start("Road safety week begins");
        // assertCalls runs the click, including the confirmation, and checks that a call to 112
        // follows.
        assertCalls(home, () -> home.findViewById(R.id.dial).performClick(), "112");
    }

    @Test
    public void backAsksBeforeExitingAndRateOpensTheStore() throws Exception {
        start("Road safety week begins");
        // Back does not finish at once; it shows a dialog whose text is read from the platform
        // message view.
        home.onBackPressed();
        assertEquals("Do you want to Exit?", ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // Neutral opens the store page; its link uses http, while the share text uses https.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("http://play.google.com/store/apps/details?id=com.RalviLio.Diary", shadowOf(home).getNextStartedActivity().getDataString());

        home.onBackPressed();
        // Positive starts the launcher's home and finishes this screen; the dialog is reopened
        // before each press because every press closes it.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.isFinishing());
    }

    @Test
    public void aNotificationLaunchOpensTheNewsItsMessageNames() {
        // The message names a news id before the slash, so 7/2 is expected to start the item page
        // with news_id 7 and finish home.
        Intent launch = new Intent("com.androidsrc.launchfromopdbrowser").putExtra("msg_from_opd", "7/2");
        assertEquals(NewActivity.class.getName(), launcherOf(launch));
        home = Robolectric.buildActivity(NewActivity.class, launch).setup().get();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(NotificationPage.class.getName(), page.getComponent().getClassName());
        assertEquals("7", page.getStringExtra("news_id"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void aNotificationMessageOrLinkThatNamesNoNewsKeepsHome() throws Exception {
        // A message with no slash and a link with no trailing id segment both leave home showing,
        // with nothing started and the screen not finishing.
        Intent message = new Intent("com.androidsrc.launchfromopdbrowser").putExtra("msg_from_opd", "7");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/admin/index.php/home/ret"));
        assertEquals(NewActivity.class.getName(), launcherOf(link));
        for (Intent launch : new Intent[]{message, link}) {
            home = Robolectric.buildActivity(NewActivity.class, launch).setup().get();
            assertNull(shadowOf(home).getNextStartedActivity());
            assertFalse(home.isFinishing());
        }
    }

    @Test
    public void aShareLinkOpensThatNewsItem() throws Exception {
        // The link's last path segment is taken as the news id, here 8, and the page it starts
        // then loads that item from the backend.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/admin/index.php/home/ret/8"));
        assertEquals(NewActivity.class.getName(), launcherOf(link));
        home = Robolectric.buildActivity(NewActivity.class, link).setup().get();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals("8", page.getStringExtra("news_id"));

        NotificationPage item = Robolectric.buildActivity(NotificationPage.class, page).setup().get();
        waitFor(() -> ((TextView) item.findViewById(R.id.news_heading)).getText().toString().equals("New cyber cell opens"));
    }

    /**
     * Writes the secure ANDROID_ID setting, which the registration is expected to send as the
     * device key.
     */
    private static void androidId(String androidId) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    @Test
    public void theDeviceIsRegisteredWithItsMessagingToken() throws Exception {
        String androidId = "test-device-1";
        androidId(androidId);
        // Removing any earlier entry for this id makes the wait below pass only if this launch
        // registers again.
        BackendServer.devices.remove(androidId);
        home = launch();
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // Passes once the backend's device map holds the current messaging token under this id.
        waitFor(() -> token.equals(BackendServer.devices.get(androidId)));
    }

    @Test
    public void aRegistrationThatTheServerFailsIsRetriedThreeTimesOnly() throws Exception {
        // The shared backend is stopped and a failing server is bound to its address, so requests
        // the app sends there now reach the failing one.
        InetSocketAddress address = backend.getAddress();
        backend.stop(0);
        AtomicInteger posts = new AtomicInteger();
        HttpServer failing = HttpServer.create(address, 0);
        // Only device registration posts are counted, but every request gets a 500.
        failing.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("device_create.php")) {
                posts.incrementAndGet();
            }
            // A response length of 0 asks HttpServer for chunked encoding, and closing the
            // exchange ends the empty body.
            exchange.sendResponseHeaders(500, 0);
            exchange.close();
        });
        failing.start();
        androidId("test-device-2");
        try {
            home = launch();
            // Four posts are one first attempt plus three retries.
            waitFor(() -> posts.get() >= 4);
            // After four arrive, a further second gives any extra retry time to arrive, so the
            // exact count shows retrying stopped.
            long end = System.currentTimeMillis() + 1000;
            waitFor(() -> System.currentTimeMillis() > end);
            assertEquals(4, posts.get());
        } finally {
            failing.stop(0);
            // The shared backend is restarted on the same port in finally so later tests find it
            // even if this one fails.
            backend = BackendServer.start(address.getPort());
        }
    }
}
