package com.RalviLio.Diary;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.RalviLio.Diary.activity.NewActivity;

import org.junit.Test;

/**
 * The app's start on this machine (not part of the test run): launches NewActivity as Android
 * does, against the backend replacement, and prints the texts that the home screen shows.
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        NewActivity home = launch();
        waitFor(() -> {
            RecyclerView news = home.findViewById(R.id.recycler_view);
            return news != null && news.getChildCount() > 0;
        });
        print(home.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
