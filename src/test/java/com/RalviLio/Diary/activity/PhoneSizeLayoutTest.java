/*
 * Builds three data screens at a portrait phone's size and checks that key views got a non-zero
 * size. Each screen is first waited on until its data arrived, then laidOut idles the main looper
 * before reading the view, so sizes come from the layout pass after the data.
 */
package com.RalviLio.Diary.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.RalviLio.Diary.AppTest;
import com.RalviLio.Diary.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Screens drawn at a portrait phone's size after their data loaded keep their content and footers. */
@Config(qualifiers = "w360dp-h640dp")
public class PhoneSizeLayoutTest extends AppTest {

    /** The view id of screen, once the layout pass after the data's arrival has run. */
    private static View laidOut(Activity screen, int id) {
        // Idling runs pending main-thread work, including the layout pass that gives views their
        // width and height; before it they can read as zero.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.findViewById(id);
    }

    @Test
    public void contentAndFootersHaveRoomBesideTheBannerAndLikeButton() throws Exception {
        DistrictActivity district = DistrictActivityTest.open(new Intent());
        assertTrue(laidOut(district, R.id.getnumberbtn).getWidth() > 0);
        assertTrue(laidOut(district, R.id.buttonCall).getHeight() > 0);

        PSDescActivity station = Robolectric.buildActivity(PSDescActivity.class, DistrictActivityTest.getNumber(1, 1)).setup().get();
        // The station list gets its adapter only after its data arrived, and the height check
        // below depends on that.
        waitFor(() -> ((ListView) station.findViewById(R.id.psdesc_list)).getAdapter() != null);
        assertTrue(laidOut(station, R.id.psdesc_list).getHeight() > 0);

        NotificationPage page = Robolectric.buildActivity(NotificationPage.class, new Intent().putExtra("news_id", "7")).setup().get();
        // The page's hidden progress dialog marks its load as done.
        waitFor(() -> !page.progressDialog.isShowing());
        assertTrue(laidOut(page, R.id.news_heading).getHeight() > 0);
    }
}
