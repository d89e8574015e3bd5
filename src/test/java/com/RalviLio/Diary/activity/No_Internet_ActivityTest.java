package com.RalviLio.Diary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.RalviLio.Diary.AppTest;
import com.RalviLio.Diary.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class No_Internet_ActivityTest extends AppTest {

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

    @Test
    public void aScreenOpenedOfflineLeadsToTheNoInternetScreen() {
        SearchResultsActivity screen = Robolectric.buildActivity(SearchResultsActivity.class,
                new Intent().putExtra("search_number", "9000000101")).setup().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(No_Internet_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tryAgainStaysWhileOfflineAndOpensHomeOnceWiFiConnects() {
        No_Internet_Activity screen = Robolectric.setupActivity(No_Internet_Activity.class);
        screen.findViewById(R.id.retry).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());

        network(ConnectivityManager.TYPE_WIFI, true);
        screen.findViewById(R.id.retry).performClick();
        assertEquals(NewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
