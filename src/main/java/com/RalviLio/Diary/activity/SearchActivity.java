/*
 * Offers two independent searches. Each button reads its own field, trims it, and refuses to
 * continue when the field is empty. Otherwise it starts a result screen and passes the text as a
 * single extra.
 */
package com.RalviLio.Diary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.RalviLio.Diary.R;

/**
 * Searches the directory by a name (SearchNameResult) or by a mobile number
 * (SearchResultsActivity).
 */
public class SearchActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate, before the click listeners that read them can run.
     */
    EditText searchName, searchNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        searchName = findViewById(R.id.search_name);
        searchNumber = findViewById(R.id.search_number);

        findViewById(R.id.search_name_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming first means a field holding only spaces counts as empty and gets the
                // toast.
                String name = searchName.getText().toString().trim();
                if (name.equals("")) {
                    Toast.makeText(SearchActivity.this, "Please enter a name", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(SearchActivity.this, SearchNameResult.class);
                    // The result screen reads the name from this extra key, so the key has to
                    // match there.
                    intent.putExtra("search_name", name);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.search_number_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is trimmed but not otherwise checked; any non-blank text is passed
                // on.
                String number = searchNumber.getText().toString().trim();
                if (number.equals("")) {
                    Toast.makeText(SearchActivity.this, "Please enter a mobile number", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(SearchActivity.this, SearchResultsActivity.class);
                    // Sent under its own key, separate from search_name, to a different result
                    // screen.
                    intent.putExtra("search_number", number);
                    startActivity(intent);
                }
            }
        });
    }
}
