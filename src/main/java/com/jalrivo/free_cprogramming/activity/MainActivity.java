/*
 * Home screen whose four buttons each start one screen. onCreate inflates the layout first and
 * only then wires each button id to its target activity through open, since findViewById finds the
 * buttons only after setContentView.
 */
package com.jalrivo.free_cprogramming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalrivo.free_cprogramming.R;

/**
 * The home screen: leads to the units, search, reminders and the quiz.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        open(R.id.units, SubjectActivity.class);
        open(R.id.search, SearchActivity.class);
        open(R.id.reminders, ReminderActivity.class);
        open(R.id.quiz, QuizActivity.class);
    }

    /**
     * screen is final so the listener can still use it at click time to build an explicit intent
     * to that class.
     */
    private void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
