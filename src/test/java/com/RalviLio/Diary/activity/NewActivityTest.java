package com.RalviLio.Diary.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.RalviLio.Diary.AppTest;
import com.RalviLio.Diary.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewActivityTest extends AppTest {

    @Test
    public void opensOnTheNewsTabWithTheBackendsNews() throws Exception {
        NewActivity activity = Robolectric.setupActivity(NewActivity.class);
        waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            return list != null && list.getChildCount() == 2;
        });
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals("Road safety week begins", ((TextView) list.getChildAt(0).findViewById(R.id.heading)).getText().toString());
    }
}
