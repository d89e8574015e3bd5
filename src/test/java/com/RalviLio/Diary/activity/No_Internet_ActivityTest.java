/*
 * Checks how screens behave when connectivity reports no network, using Robolectric's shadow
 * connectivity manager. Before each test both mobile and Wi-Fi are set disconnected; tests then
 * connect Wi-Fi or drop the mobile entry to vary that state. Screens that need data are expected
 * to start only the no-internet screen and finish, and that screen's retry button opens home once
 * Wi-Fi is connected.
 */
package com.RalviLio.Diary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.RalviLio.Diary.AppTest;
import com.RalviLio.Diary.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class No_Internet_ActivityTest extends AppTest {

    /**
     * Sets one network type's info on the shadow; the detailed state and the coarse state are set
     * together so either check sees the same answer. The subtype is 0 and the network is marked
     * available.
     */
    private static void network(int type, boolean connected) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Before
    public void offline() {
        network(ConnectivityManager.TYPE_MOBILE, false);
        network(ConnectivityManager.TYPE_WIFI, false);
    }

    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens screen offline: it leads to No_Internet_Activity alone and finishes. */
    private static void leadsToNoInternet(Class<? extends Activity> screen, Intent intent) {
        Activity activity = open(screen, intent);
        assertEquals(No_Internet_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A second read returning null shows that exactly one screen was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aScreenOpenedOfflineLeadsToTheNoInternetScreenAndStopsThere() {
        Intent search = new Intent().putExtra("search_number", "9000000101").putExtra("search_name", "das");
        leadsToNoInternet(SearchResultsActivity.class, search);
        leadsToNoInternet(SearchNameResult.class, search);
        leadsToNoInternet(DistrictActivity.class, new Intent().putExtra("id", ""));
        leadsToNoInternet(NotificationPage.class, new Intent().putExtra("news_id", "7"));
        leadsToNoInternet(NewActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/admin/index.php/home/ret/8")));
        // No screen may show a dialog while offline, so a loading dialog shown before the
        // connectivity check would fail here.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void aDeviceWithoutAMobileRadioIsOnlineOnWiFi() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Leaving no info for the mobile type gives a device without a mobile radio; every screen
        // below must cope with that and treat connected Wi-Fi as online.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network(ConnectivityManager.TYPE_WIFI, true);
        Intent search = new Intent().putExtra("search_number", "9000000101").putExtra("search_name", "das");
        // All screens are built before the loop, so a crash on the absent mobile info fails during
        // setup.
        Activity[] screens = {open(AboutUSActivity.class, new Intent()), open(ContactActivity.class, new Intent()),
                open(DistrictActivity.class, new Intent().putExtra("id", "")), open(NotificationPage.class, new Intent().putExtra("news_id", "7")),
                open(SearchResultsActivity.class, search), open(SearchNameResult.class, search), AppTest.launch()};
        for (Activity screen : screens) {
            // The class name is the assertion message, so a failure names the screen that
            // finished.
            assertFalse(screen.getLocalClassName(), screen.isFinishing());
        }
        No_Internet_Activity noInternet = Robolectric.setupActivity(No_Internet_Activity.class);
        noInternet.findViewById(R.id.retry).performClick();
        assertEquals(NewActivity.class.getName(), shadowOf(noInternet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tryAgainStaysWhileOfflineAndOpensHomeOnceWiFiConnects() {
        No_Internet_Activity screen = Robolectric.setupActivity(No_Internet_Activity.class);
        screen.findViewById(R.id.retry).performClick();
        // While still offline, retry starts nothing and keeps the screen open.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());

        // Connecting Wi-Fi alone is enough, since mobile stays disconnected from the setup step.
        network(ConnectivityManager.TYPE_WIFI, true);
        screen.findViewById(R.id.retry).performClick();
        assertEquals(NewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
