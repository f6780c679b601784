/*
 * Runs QuizActivity against the endpoint and checks the hand-off from quiz to result, polling with
 * the inherited waitFor until the first question arrives. It then builds ResultActivity directly
 * with score and question-count extras to check its texts, its memory of the previous score and
 * how it handles back and up.
 */
package com.jalrivo.free_cprogramming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jalrivo.free_cprogramming.activity.QuizActivity;
import com.jalrivo.free_cprogramming.activity.ResultActivity;
import com.jalrivo.free_cprogramming.utilities.AdManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

public class QuizTest extends RestTest {

    private static String text(ResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds a ResultActivity the way QuizActivity starts it, with the same two extras.
     */
    private static ResultActivity result(int score, int questions) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("score", score).putExtra("No. of Question", questions);
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    @Test
    public void quizAsksEachQuestionThenHandsTheScoreToResult() throws Exception {
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class).setup().get();
        TextView question = quiz.findViewById(R.id.question);
        // The request is asynchronous, so the test waits for non-empty question text before
        // reading it.
        waitFor(() -> question.length() > 0);
        assertEquals("Which of these is not a basic data type of C?", question.getText().toString());
        assertEquals("string", ((TextView) quiz.findViewById(R.id.choice3)).getText().toString());
        // The third button sends index 2; the three taps together must give a score of 2 out of 3,
        // so exactly one of them misses.
        quiz.findViewById(R.id.choice3).performClick();
        assertEquals("What is the index of the first element of an array?", question.getText().toString());
        quiz.findViewById(R.id.choice1).performClick();
        quiz.findViewById(R.id.choice1).performClick();

        Intent result = shadowOf(quiz).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("score", -1));
        assertEquals(3, result.getIntExtra("No. of Question", -1));
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void resultShowsScoreAndThePreviousOneAndStartsAnotherTest() {
        // 2 of 3 shows as "2/3", with wrong answers shown as 3 minus 2; no earlier result is
        // stored yet, so the last score and date stay empty.
        ResultActivity first = result(2, 3);
        assertEquals("2/3", text(first, R.id.result));
        assertEquals("2 Out of 3", text(first, R.id.right_answer));
        assertEquals("1 Out of 3", text(first, R.id.wrong_answer));
        assertEquals("", text(first, R.id.last_score));
        assertEquals("", text(first, R.id.date));
        first.findViewById(R.id.test).performClick();
        assertEquals(QuizActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // The second result shows the first one's score, so ResultActivity keeps the previous
        // score between launches.
        ResultActivity second = result(3, 3);
        assertEquals("2", text(second, R.id.last_score));
        assertTrue(text(second, R.id.date).length() > 0);
    }

    @Test
    public void backAndUpLoadAnInterstitialAndClose() {
        ResultActivity back = result(1, 3);
        back.onBackPressed();
        assertTrue(back.isFinishing());
        ResultActivity up = result(1, 3);
        up.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(up.isFinishing());
        // getAd stays null because no interstitial has finished loading.
        assertNull(AdManager.getAd());
    }
}
