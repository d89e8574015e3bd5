package com.RalviLio.Diary.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.RalviLio.Diary.AppTest;
import com.RalviLio.Diary.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Screens drawn at a portrait phone's size after their data loaded keep their content and footers. */
@Config(qualifiers = "w360dp-h640dp")
public class PhoneSizeLayoutTest extends AppTest {

    private static int width(Activity screen, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return screen.findViewById(id).getWidth();
    }

    private static int height(Activity screen, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return screen.findViewById(id).getHeight();
    }

    @Test
    public void contentAndFootersHaveRoomBesideTheBannerAndLikeButton() throws Exception {
        DistrictActivity district = Robolectric.buildActivity(DistrictActivity.class, new Intent()).setup().get();
        waitFor(() -> district.districtlist.size() > 1);
        assertTrue(width(district, R.id.getnumberbtn) > 0);
        assertTrue(height(district, R.id.buttonCall) > 0);

        Intent numbers = new Intent().putExtra("District", "Khordha").putExtra("district", "1")
                .putExtra("index", "101").putExtra("Policestation", "Capital");
        PSDescActivity station = Robolectric.buildActivity(PSDescActivity.class, numbers).setup().get();
        waitFor(() -> ((ListView) station.findViewById(R.id.psdesc_list)).getAdapter() != null);
        assertTrue(height(station, R.id.psdesc_list) > 0);

        NotificationPage page = Robolectric.buildActivity(NotificationPage.class, new Intent().putExtra("news_id", "7")).setup().get();
        waitFor(() -> !page.progressDialog.isShowing());
        assertTrue(height(page, R.id.news_heading) > 0);
    }
}
