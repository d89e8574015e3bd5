/*
 * Checks the settings list's rows, the screens they open and where each screen's toolbar back
 * button leads. The row helper taps a settings row, expects settings to finish, and builds the
 * started screen reflectively from the intent's class name; back then clicks that screen's toolbar
 * button and returns the short class name it started. Pages shown in a WebView are checked through
 * the shadow's last loaded URL or last loaded data.
 */
package com.RalviLio.Diary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.RalviLio.Diary.AppTest;
import com.RalviLio.Diary.R;
import com.RalviLio.Diary.utils.ServerAPILink;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsActivityTest extends AppTest {

    /** Taps row of the settings list and returns the screen that it opened, set up. */
    private static Activity row(int row) {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        ListView list = settings.findViewById(R.id.l_pslist);
        list.performItemClick(null, row, row);
        assertTrue(settings.isFinishing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        try {
            // The started class is loaded by name and narrowed to Activity, so any row's screen
            // can be built with the intent it was started with.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            // A class that cannot be found fails the test as an assertion instead of a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /** Presses the screen's toolbar back button and returns the name of the screen it led to. */
    private static String back(Activity screen) {
        screen.findViewById(R.id.toolbar_imgbtn2).performClick();
        assertTrue(screen.isFinishing());
        // The short name is relative to the app package, hence the leading dot in the expected
        // values.
        return shadowOf(screen).getNextStartedActivity().getComponent().getShortClassName();
    }

    private static WebView web(Activity screen) {
        return screen.findViewById(R.id.webview);
    }

    @Test
    public void websitesShowAsAGridWhoseTapOpensTheSite() {
        ImpWebsiteActivity websites = Robolectric.setupActivity(ImpWebsiteActivity.class);
        GridView grid = websites.findViewById(R.id.grid);
        // The grid holds three sites; cell 1 is built by the adapter and passed to the click.
        assertEquals(3, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("Cyber Crime Reporting", ((TextView) cell.findViewById(R.id.grid_text)).getText().toString());
        grid.performItemClick(cell, 1, 1);
        Intent site = shadowOf(websites).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://cybercrime.gov.in", site.getDataString());
    }

    @Test
    public void aboutThisAppLoadsItsPageAndBackLeadsHome() {
        Activity about = row(0);
        assertTrue(about instanceof AboutUSActivity);
        // The about page URL adds an n query parameter after the server link, so only the prefix
        // is compared.
        assertTrue(shadowOf(web(about)).getLastLoadedUrl().startsWith(ServerAPILink.aboutapp + "?n="));
        assertEquals(".activity.NewActivity", back(about));
    }

    @Test
    public void aboutTheAuthorLoadsItsPageAndBackLeadsToSettings() {
        Activity contact = row(1);
        assertTrue(contact instanceof ContactActivity);
        assertTrue(shadowOf(web(contact)).getLastLoadedUrl().startsWith(ServerAPILink.authorpublisher + "?n="));
        assertEquals(".activity.SettingsActivity", back(contact));
    }

    @Test
    public void aboutDeveloperShowsTheAboutTextAndBackLeadsToSettings() {
        Activity version = row(2);
        assertTrue(version instanceof VersionActivity);
        // The developer screen loads inline HTML rather than a URL, so the check reads the last
        // loaded data for the heading string resource.
        assertTrue(shadowOf(web(version)).getLastLoadData().data.contains(version.getString(R.string.heading)));
        assertEquals(".activity.SettingsActivity", back(version));
    }

    @Test
    public void settingsFooterCalls112AndBackLeadsHome() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        assertCalls(settings, () -> settings.findViewById(R.id.buttonCall).performClick(), "112");
        settings.onBackPressed();
        // Back from settings starts home instead of only finishing.
        assertEquals(NewActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void legalOpensWithItsDisclaimer() {
        LegalActivity legal = Robolectric.setupActivity(LegalActivity.class);
        assertTrue(shadowOf(web(legal)).getLastLoadData().data.contains("Disclaimer"));
        assertEquals(".activity.SettingsActivity", back(legal));
    }
}
