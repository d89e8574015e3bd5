/*
 * Shows a fixed disclaimer page. onCreate sets up a custom toolbar with its own title view, points
 * its image button at the back handling, and renders a built-in HTML string in a WebView. Both
 * that button and the system back key end in onBackPressed, which opens SettingsActivity and
 * finishes this screen. onPause sets the slide animation for whatever transition takes the screen
 * away.
 */
package com.RalviLio.Diary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.RalviLio.Diary.R;

public class LegalActivity extends AppCompatActivity {
      /**
       * Image button in the toolbar layout; its click is the in-app way back.
       */
      ImageButton toolbarimgbtn2;
    WebView webview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, since every findViewById below looks in it.
        setContentView(R.layout.activity_legal);
       Toolbar toolbar = findViewById(R.id.toolbar);

        final TextView toolbar_title =  findViewById(R.id.main_toolbar_title);
        // The title shows in this TextView inside the toolbar, not in the action bar's own title,
        // which is hidden below.
        toolbar_title.setText("Odisha Police Directory");
        setSupportActionBar(toolbar);
        // Only valid after setSupportActionBar has made this toolbar the action bar. Hiding its
        // built-in title keeps it from drawing alongside main_toolbar_title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarimgbtn2 = findViewById(R.id.toolbar_imgbtn2);
        toolbarimgbtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls this class's own override rather than the default back handling, so the
                // button leads to SettingsActivity just as the back key does.
                onBackPressed();
            }
        });


        webview = findViewById(R.id.webview);
        // HTML collapses whitespace, so each "\n\n" pair inside a paragraph renders as a single
        // space. Only the heading, hr and p tags break lines, and each paragraph is justified by
        // its align attribute.
        String customHtml = "<html><body>" +
                "<h4 align=\"left\">Disclaimer</h4><hr><h5 align=\"left\">1.Content</h5>"+
                "<p align=\"justify\">The author reserves the right not to be responsible for the topicality, correctness, completeness or\n\n" +
                "quality of the information provided. Liability claims regarding damage caused by the use of any\n\n" +
                "information provided, including any kind of information which is incomplete or incorrect,will therefore\n\n" +
                "be rejected.</p>"+
                "<p align=\"justify\">All offers are not-binding and without obligation. Parts of the pages or the complete publication\n\n" +
                "including all offers and information might be extended, changed or partly or completely deleted by the\n\n" +
                "author without separate announcement.</p>"+
                "<h5 align=\"left\">2.Referrals and links</h5>"+
                "<p align=\"justify\">The author is not responsible for any contents linked or referred to from his pages - unless he has full\n\n" +
                "knowledge of illegal contents and would be able to prevent the visitors of his site fromviewing those\n\n" +
                "pages. If any damage occurs by the use of information presented there, only the author of the\n\n" +
                "respective pages might be liable, not the one who has linked to these pages. Furthermore the author is\n\n" +
                "not liable for any postings or messages published by users of discussion boards, guestbooks or\n\n" +
                "mailinglists provided on his page.</p>"+
                "<h5 align=\"left\">3.Copyright</h5>"+
                "<p align=\"justify\">The author intended not to use any copyrighted material for the publication or, if not possible, to\n\n" +
                "indicate the copyright of the respective object.</p>"+
                "<p align=\"justify\">The copyright for any material created by the author is reserved. Any duplication or use of objects such\n\n" +
                "as images, diagrams, sounds or texts in other electronic or printed publications is not permitted without\n\n" +
                "the author's agreement.</p>"+
                "<h5 align=\"left\">4.Privacy policy</h5>"+
                "<p align=\"justify\">If the opportunity for the input of personal or business data (email addresses, name, addresses) is\n\n" +
                "given, the input of these data takes place voluntarily. The use and payment of all offered services are\n\n" +
                "permitted - if and so far technically possible and reasonable - without specification of any personal data\n\n" +
                "or under specification of anonymized data or an alias. The use of published postal addresses, telephone\n\n" +
                "or fax numbers and email addresses for marketing purposes is prohibited, offenders sending unwanted\n\n" +
                "spam messages will be punished.</p>"+
                "<h5 align=\"left\">5.Legal validity of this disclaimer</h5>"+
                "<p align=\"justify\">This disclaimer is to be regarded as part of the internet publication which you were referred from. If\n\n" +
                "sections or individual terms of this statement are not legal or correct, the content or validity of the other\n\n" +
                "parts remain uninfluenced by this fact.</p>"+
               "</body></html>";

            // Loads the string as the whole page. It has no links, images or scripts, so nothing
            // outside it is fetched.
            webview.loadData(customHtml, "text/html", "utf-8");

    }
    @Override
    protected void onPause() {
        // Set on every pause, just before the screen leaves view. This way the right_in and
        // left_out animations apply to the outgoing transition, including the move to
        // SettingsActivity.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        super.onPause();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed() has already started finishing this activity. A new
        // SettingsActivity is started whatever lies below in the task, so back always lands on the
        // settings screen.
        startActivity(new Intent(LegalActivity.this, SettingsActivity.class));
        finish();
    }
}
