/*
 * Runs a multiple-choice quiz. onCreate wires four choice buttons and then posts a form request to
 * the REST endpoint; the reply's "Response" array becomes questions, and the first item is shown.
 * Each tap goes through answer, which scores against the current item's "answer" index and
 * advances current. It then shows the next item or, after the last, starts ResultActivity with the
 * score and question count and finishes. questions, current and score are state shared by the
 * click and network callbacks.
 */
package com.jalrivo.free_cprogramming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalrivo.free_cprogramming.R;
import com.jalrivo.free_cprogramming.utilities.CommonUtilities;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the questions fetched from the REST endpoint one at a time, each with four choices, then hands the score
 * to ResultActivity.
 */
public class QuizActivity extends AppCompatActivity {
    TextView question;
    /**
     * The position in this array is the choice index compared with each question's "answer" value.
     */
    Button[] choices;
    JSONArray questions;
    /**
     * Both start at 0 as fields: current indexes questions, and score counts matching taps.
     */
    int current, score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        question = (TextView) findViewById(R.id.question);
        choices = new Button[]{(Button) findViewById(R.id.choice1), (Button) findViewById(R.id.choice2),
                (Button) findViewById(R.id.choice3), (Button) findViewById(R.id.choice4)};
        for (int i = 0; i < choices.length; i++) {
            // Copies i into a final local so each listener keeps its own index, 0 to 3.
            final int choice = i;
            choices[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answer(choice);
                }
            });
        }

        StringRequest request = new StringRequest(Request.Method.POST, CommonUtilities.REST_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply that is not JSON or lacks "Response" lands in the catch and leaves
                    // questions null, so later taps do nothing.
                    questions = new JSONObject(response).getJSONArray("Response");
                    showQuestion();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(QuizActivity.this, "Please connect internet to take the test", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields of the POST body when Volley sends the request.
                Map<String, String> params = new HashMap<>();
                params.put("sub_id", CommonUtilities.MY_APP_ID);
                params.put("api_key", CommonUtilities.API_KEY);
                params.put("method", CommonUtilities.GET_QUIZ);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }

    private void showQuestion() {
        // optJSONObject returns null past the end of the array; answer calls this only while
        // current is below the length.
        JSONObject item = questions.optJSONObject(current);
        question.setText(item.optString("question"));
        JSONArray itemChoices = item.optJSONArray("choices");
        for (int i = 0; i < choices.length; i++) {
            // optString gives an empty string where an item has fewer than four choices, so the
            // spare buttons go blank.
            choices[i].setText(itemChoices.optString(i));
        }
    }

    /**
     * Counts the choice when it is the question's answer (its index), then asks the next question or, after the
     * last, opens ResultActivity.
     */
    private void answer(int choice) {
        // Ignores taps made before the reply has arrived.
        if (questions == null) {
            return;
        }
        // The third button passes 2, so it scores only when the item's answer is 2; a missing
        // answer reads as 0 and matches the first button.
        if (questions.optJSONObject(current).optInt("answer") == choice) {
            score++;
        }
        current++;
        // With 3 questions, the tap on the last one makes current 3, so the else branch runs and
        // sends score and 3.
        if (current < questions.length()) {
            showQuestion();
        } else {
            Intent intent = new Intent(this, ResultActivity.class);
            intent.putExtra("score", score);
            intent.putExtra("No. of Question", questions.length());
            startActivity(intent);
            // Finishing removes the answered quiz from the back stack, so going back from the
            // result does not return to it.
            finish();
        }
    }
}
