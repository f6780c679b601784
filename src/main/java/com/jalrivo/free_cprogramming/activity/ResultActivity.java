/*
 * Shows the outcome of a finished quiz and keeps the previous result for comparison. The score and
 * question count come in as intent extras, and the right, wrong and total figures are built from
 * them. The last stored score and date are shown first and then replaced in AppDefaults with this
 * run's values. An interstitial from AdManager is shown on entry if one is ready, and leaving the
 * screen asks AdManager for a new one.
 */
package com.jalrivo.free_cprogramming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalrivo.free_cprogramming.R;
import com.jalrivo.free_cprogramming.services.MyApplication;
import com.jalrivo.free_cprogramming.utilities.AdManager;
import com.jalrivo.free_cprogramming.utilities.AppDefaults;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormat;
import java.util.Date;

public class ResultActivity extends BannerActivity {
    TextView Score, RightAnswer, WrongAnswer;
    Button Test;
    TextView LastResult, Date;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        Intent intent = getIntent();

        //Google Analytics
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getTracker(MyApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName(getResources().getString(R.string.app_name)+": Result Activity ");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        setupAdAtBottom();
        // Both extras default to 0 when missing. For example, score 7 with 10 questions gives
        // wrong = 3, and the screen shows "7 Out of 10", "3 Out of 10" and "7/10".
        int score = intent.getIntExtra("score", 0);
        int no_of_queation = intent.getIntExtra("No. of Question", 0);
        int wrong = no_of_queation-score;
        String MyScore = String.valueOf(score);
        // The static AdManager.getAd() may return null, and the ad is shown only when it is not
        // null.
        InterstitialAd interstitialAd =AdManager.getAd();
        if(interstitialAd!=null){
            interstitialAd.show();
        }
        RightAnswer = (TextView) findViewById(R.id.right_answer);
        WrongAnswer = (TextView) findViewById(R.id.wrong_answer);
        Score = (TextView) findViewById(R.id.result);
        LastResult = (TextView) findViewById(R.id.last_score);
        Date = (TextView) findViewById(R.id.date);
        Test = (Button) findViewById(R.id.test);
        //for action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("My Test Result");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        // A new QuizActivity is started on top, and this result screen stays on the back stack.
        Test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Another Test Clicked").build());
                Intent intent = new Intent(ResultActivity.this,QuizActivity.class);
                startActivity(intent);
            }
        });

        // The stored values are read before the two saveResult calls below overwrite them, so
        // "last score" and its date are the previous test's. Swapping the order would make them
        // repeat the current result.
        LastResult.setText(AppDefaults.getResult(ResultActivity.this, AppDefaults.RESULT));
        Date.setText(AppDefaults.getResult(ResultActivity.this, AppDefaults.DATE));
        // The timestamp uses the default locale's date-time format and is saved as text for the
        // next result screen.
        String currentDateTime = DateFormat.getDateTimeInstance().format(new Date());
        RightAnswer.setText(score + " Out of " + no_of_queation);
        WrongAnswer.setText(wrong + " Out of " + no_of_queation);
        Score.setText(score + "/" + no_of_queation);
        AppDefaults.saveResult(ResultActivity.this, AppDefaults.RESULT, MyScore);
        AppDefaults.saveResult(ResultActivity.this, AppDefaults.DATE, currentDateTime);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            default:
                // Any menu item, including the up arrow, builds an AdManager and calls createAd
                // before the screen closes.
                AdManager adManager = new AdManager(ResultActivity.this, "ca-app-pub-0000000000000000/0000000000");
                adManager.createAd();
                finish();
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Back does the same as the menu: it builds an AdManager, calls createAd, and then
        // finishes instead of using the default back handling.
        AdManager adManager = new AdManager(ResultActivity.this, "ca-app-pub-0000000000000000/0000000000");
        adManager.createAd();
        finish();
    }
}
