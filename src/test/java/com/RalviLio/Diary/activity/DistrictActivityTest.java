/*
 * Checks the district and station screens against the backend replacement: choosing a station,
 * listing its contacts and calling them, footers calling 112, unknown ids, the district search,
 * and the saved favourite. open builds DistrictActivity and waits for its district reply.
 * getNumber chains a district choice and a station choice to the get-number button and returns the
 * intent that was started. Names such as Khordha, Capital, Cuttack and Mangalabag, and the
 * numbers, come from the backend replacement's data.
 */
package com.RalviLio.Diary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.RalviLio.Diary.AppTest;
import com.RalviLio.Diary.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DistrictActivityTest extends AppTest {

    /**
     * Network replies arrive asynchronously, so every test that opens the screen waits here before
     * touching the lists.
     */
    static DistrictActivity open(Intent intent) throws Exception {
        DistrictActivity screen = Robolectric.buildActivity(DistrictActivity.class, intent).setup().get();
        // The wait ends only when districtlist holds more than one entry, which means the reply
        // has added districts beyond the first.
        waitFor(() -> screen.districtlist.size() > 1);
        return screen;
    }

    /** Chooses a district from the dropdown and a station, presses "get number" and returns what it started. */
    static Intent getNumber(int district, int station) throws Exception {
        DistrictActivity screen = open(new Intent());
        // The image button is clicked before a district is chosen from the dropdown.
        screen.findViewById(R.id.imgbtn).performClick();
        AutoCompleteTextView field = screen.findViewById(R.id.spinnerdistrict);
        // Calls the dropdown's click listener directly, with position and id both set to district
        // and no views. This chooses a district without showing the popup.
        field.getOnItemClickListener().onItemClick(null, null, district, district);
        // Choosing a district fetches its stations. The spinner only has an adapter once that
        // reply has been applied, so both conditions are waited for.
        waitFor(() -> screen.policestationlist.size() > 1 && ((Spinner) screen.findViewById(R.id.spinnerps)).getAdapter() != null);
        ((Spinner) screen.findViewById(R.id.spinnerps)).setSelection(station);
        // Runs the main looper so the spinner's selection listener fires before the button reads
        // the choice.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.getnumberbtn).performClick();
        // Returns the next started intent, or null if the button started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aChosenStationsNumbersAreListedAndCalled() throws Exception {
        // District 1 and station 1 are Khordha and Capital, as the extras below confirm.
        Intent numbers = getNumber(1, 1);
        assertEquals("Capital", numbers.getStringExtra("Policestation"));
        assertEquals("Khordha", numbers.getStringExtra("District"));

        PSDescActivity station = Robolectric.buildActivity(PSDescActivity.class, numbers).setup().get();
        ListView contacts = station.findViewById(R.id.psdesc_list);
        waitFor(() -> contacts.getAdapter() != null);
        // Capital has two contacts, and each row shows a description, a mobile number and a
        // landline.
        assertEquals(2, contacts.getAdapter().getCount());
        View row = contacts.getAdapter().getView(0, null, contacts);
        assertEquals("Inspector in charge, Capital PS", text(row, R.id.desc_textView));
        assertEquals("9000000101", text(row, R.id.mob_textView));
        assertEquals("0674-2530101", text(row, R.id.mob_textView1));
        // The header joins district and station with ">>".
        assertEquals("Khordha>>Capital", text(station.getWindow().getDecorView(), R.id.pageno_textview));

        assertCalls(station, () -> {
            // A click on the first contact offers a choice of its numbers, and entry 1, the
            // landline, leads to the confirm dialog.
            contacts.performItemClick(null, 0, 0);
            latestDialog().getListView().performItemClick(null, 1, 1);
        }, "0674-2530101");
        // For the second contact, a click alone reaches the confirm dialog and calls 0674-2530102.
        assertCalls(station, () -> contacts.performItemClick(null, 1, 1), "0674-2530102");
    }

    @Test
    public void districtAndStationFootersCall112() throws Exception {
        Activity district = open(new Intent());
        // getNumber(1, 2) opens another Khordha station, so the footer is checked on a second
        // station screen.
        Activity station = Robolectric.buildActivity(PSDescActivity.class, getNumber(1, 2)).setup().get();
        for (Activity screen : new Activity[]{district, station}) {
            // The same footer button on both screens goes through the permission flow and calls
            // 112.
            assertCalls(screen, () -> screen.findViewById(R.id.buttonCall).performClick(), "112");
        }
    }

    @Test
    public void aDistrictOrStationWithoutEntriesSaysSo() throws Exception {
        // District id 99 has no stations in the backend replacement.
        DistrictActivity district = open(new Intent().putExtra("id", "99").putExtra("district_name", "Nowhere"));
        waitFor(() -> "No result found, Try again!".equals(ShadowToast.getTextOfLatestToast()));
        // The station list keeps only its first entry when the reply has no stations.
        assertEquals(1, district.policestationlist.size());

        // Station index 999 is unknown, so the contact list gets no adapter at all.
        Intent unknown = new Intent().putExtra("District", "Khordha").putExtra("district", "1").putExtra("index", "999");
        PSDescActivity station = Robolectric.buildActivity(PSDescActivity.class, unknown).setup().get();
        waitFor(() -> "No office in this post".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ((ListView) station.findViewById(R.id.psdesc_list)).getAdapter());
    }

    @Test
    public void getNumberWithNothingChosenAsksForAChoice() throws Exception {
        DistrictActivity screen = open(new Intent());
        // No district or station has been chosen, so only a toast appears and no screen starts.
        screen.findViewById(R.id.getnumberbtn).performClick();
        assertEquals("Please select district and police station", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theDistrictSearchNarrowsByTypedTextAndOpensThatDistrictsStations() throws Exception {
        DistrictActivity screen = open(new Intent());
        // A click on the district field starts SearchDistrictActivity rather than opening the
        // dropdown, and that intent is replayed here.
        screen.findViewById(R.id.spinnerdistrict).performClick();
        Intent searchIntent = shadowOf(screen).getNextStartedActivity();
        SearchDistrictActivity search = Robolectric.buildActivity(SearchDistrictActivity.class, searchIntent).setup().get();
        RecyclerView rows = search.findViewById(R.id.recycler_view);
        // With no text typed, all three districts are shown.
        waitFor(() -> rows.getChildCount() == 3);

        ((EditText) search.findViewById(R.id.search_district)).setText("CUT");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.getChildCount());
        assertEquals("Cuttack", text(rows.getChildAt(0), R.id.txtName));
        rows.getChildAt(0).performClick();
        Intent chosen = shadowOf(search).getNextStartedActivity();
        // Choosing a district finishes the search screen and hands the choice back through the
        // started intent.
        assertTrue(search.isFinishing());

        DistrictActivity district = open(chosen);
        // The wait lasts until the chosen district's stations have loaded.
        waitFor(() -> district.policestationlist.contains("Mangalabag"));
        assertEquals("Cuttack", ((TextView) district.findViewById(R.id.spinnerdistrict)).getText().toString());
        // Cuttack's spinner holds three entries.
        assertEquals(3, ((Spinner) district.findViewById(R.id.spinnerps)).getAdapter().getCount());
    }

    @Test
    public void theSavedChoiceShowsAsTheFavouriteAndOpensItsStation() throws Exception {
        // Choosing Cuttack and Mangalabag saves them. The screen opened next shows that choice as
        // the first favourite.
        getNumber(2, 2);
        DistrictActivity screen = open(new Intent());
        ListView favourites = screen.findViewById(R.id.llistview);
        View favourite = favourites.getAdapter().getView(0, null, favourites);
        assertEquals("Cuttack", text(favourite, R.id.l_distText));
        assertEquals("Mangalabag", text(favourite, R.id.l_psText));

        favourites.performItemClick(null, 0, 0);
        Intent station = shadowOf(screen).getNextStartedActivity();
        assertEquals(PSDescActivity.class.getName(), station.getComponent().getClassName());
        assertEquals("Mangalabag", station.getStringExtra("Policestation"));
        // The favourite reopens the station with the same index and district ids that the choice
        // was saved with.
        assertEquals("202", station.getStringExtra("index"));
        assertEquals("Cuttack", station.getStringExtra("District"));
        assertEquals("2", station.getStringExtra("district"));
    }
}
