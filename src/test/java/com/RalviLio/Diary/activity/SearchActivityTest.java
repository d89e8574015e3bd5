/*
 * Exercises the search screen's two fields and the two result screens they start, against the test
 * backend. The search helper types into a field on a fresh search screen and clicks its button;
 * byName and byMobile then build the started result screen from that intent and wait until its
 * loading_chk dialog is hidden. Result rows are read back through the list adapter, and calls are
 * checked with the inherited assertCalls.
 */
package com.RalviLio.Diary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.RalviLio.Diary.AppTest;
import com.RalviLio.Diary.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTest extends AppTest {

    /** Types text into field, presses button and returns the screen that it started. */
    private static Intent search(int field, int button, String text) {
        // A new search screen per call, so text left in a field by an earlier search cannot affect
        // this one.
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        ((EditText) search.findViewById(field)).setText(text);
        search.findViewById(button).performClick();
        return shadowOf(search).getNextStartedActivity();
    }

    private static SearchNameResult byName(String name) throws Exception {
        Intent results = search(R.id.search_name, R.id.search_name_btn, name);
        assertEquals(name, results.getStringExtra("search_name"));
        SearchNameResult screen = Robolectric.buildActivity(SearchNameResult.class, results).setup().get();
        // loading_chk is read directly, so it must stay visible to this package and exist once
        // setup ends.
        waitFor(() -> !screen.loading_chk.isShowing());
        return screen;
    }

    private static SearchResultsActivity byMobile(String mobile) throws Exception {
        Intent results = search(R.id.search_number, R.id.search_number_btn, mobile);
        assertEquals(mobile, results.getStringExtra("search_number"));
        SearchResultsActivity screen = Robolectric.buildActivity(SearchResultsActivity.class, results).setup().get();
        waitFor(() -> !screen.loading_chk.isShowing());
        return screen;
    }

    /** The texts of a result row: name, district, station, mobile, contact number. */
    private static String row(ListView list, int position) {
        // A null convert view makes the adapter inflate a fresh row, so texts come from the
        // adapter, not from attached views.
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder texts = new StringBuilder();
        for (int id : new int[]{R.id.search_textView, R.id.dist_desc, R.id.ps_desc, R.id.number_desc, R.id.alt_number_desc}) {
            // Each text is followed by a pipe, the last one included, matching the expected
            // strings.
            texts.append(((TextView) row.findViewById(id)).getText()).append('|');
        }
        return texts.toString();
    }

    private static void tap(ListView list, int position) {
        // No view is passed, and the position doubles as the row id.
        list.performItemClick(null, position, position);
    }

    @Test
    public void partOfANameInAnyCaseFindsThePeopleWithTheirDistrictStationAndNumbers() throws Exception {
        ListView list = byName("capital PS").findViewById(R.id.search_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Inspector in charge, Capital PS|Khordha|Capital|9000000101|0674-2530101|", row(list, 0));
        // A row without a mobile number shows N/A in that column.
        assertEquals("Sub-Inspector, Capital PS|Khordha|Capital|N/A|0674-2530102|", row(list, 1));
    }

    @Test
    public void aMobileNumberFindsItsPersonAndARowCallsTheChosenNumber() throws Exception {
        SearchResultsActivity screen = byMobile("9000000201");
        ListView list = screen.findViewById(R.id.search_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Inspector in charge, Lalbag PS|Cuttack|Lalbag|9000000201|0671-2310201|", row(list, 0));

        assertCalls(screen, () -> {
            tap(list, 0);
            // A row with both numbers offers a two-item dialog; item 1 is the contact number, so
            // 0671-2310201 is dialled.
            assertEquals(2, latestDialog().getListView().getCount());
            latestDialog().getListView().performItemClick(null, 1, 1);
        }, "0671-2310201");
    }

    @Test
    public void aNameRowsMobileIsOfferedAndOneWithoutMobileCallsTheContactNumber() throws Exception {
        SearchNameResult screen = byName("capital");
        ListView list = screen.findViewById(R.id.search_list);
        assertCalls(screen, () -> {
            tap(list, 0);
            // Item 0 is the mobile, so the first capital row dials 9000000101.
            latestDialog().getListView().performItemClick(null, 0, 0);
        }, "9000000101");
        // The second row's mobile is N/A, so the tap dials its contact number at once with no
        // dialog.
        assertCalls(screen, () -> tap(list, 1), "0674-2530102");
    }

    @Test
    public void resultFootersCall112() throws Exception {
        for (Activity screen : new Activity[]{byName("capital"), byMobile("9000000101")}) {
            assertCalls(screen, () -> screen.findViewById(R.id.buttonCall).performClick(), "112");
        }
    }

    @Test
    public void searchesThatMatchNothingShowNoResult() throws Exception {
        SearchNameResult byName = byName("nobody");
        assertEquals(View.VISIBLE, byName.findViewById(R.id.no_result).getVisibility());
        assertEquals(View.GONE, byName.findViewById(R.id.search_list).getVisibility());
        assertEquals(View.VISIBLE, byMobile("9999999999").findViewById(R.id.no_result).getVisibility());
    }

    @Test
    public void anEmptyFieldSearchesNothing() {
        // A name of only spaces counts as empty, like the empty number below: nothing starts and a
        // toast asks for input.
        assertNull(search(R.id.search_name, R.id.search_name_btn, "  "));
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        assertNull(search(R.id.search_number, R.id.search_number_btn, ""));
        assertEquals("Please enter a mobile number", ShadowToast.getTextOfLatestToast());
    }
}
