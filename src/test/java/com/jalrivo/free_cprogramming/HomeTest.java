/*
 * Robolectric test that finds the single launcher activity through the manifest instead of naming
 * it, and starts it. It then clicks each of the four home buttons and checks that the next started
 * activity is the screen paired with that button at the same index.
 */
package com.jalrivo.free_cprogramming;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.jalrivo.free_cprogramming.activity.QuizActivity;
import com.jalrivo.free_cprogramming.activity.ReminderActivity;
import com.jalrivo.free_cprogramming.activity.SearchActivity;
import com.jalrivo.free_cprogramming.activity.SubjectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void launcherOpensHomeWhoseButtonsOpenTheirScreens() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // Exactly one launcher entry is expected for this package; a second one fails here.
        assertEquals(1, found.size());
        Class<? extends Activity> home = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(home, launch).setup().get();

        int[] buttons = {R.id.units, R.id.search, R.id.reminders, R.id.quiz};
        Class<?>[] screens = {SubjectActivity.class, SearchActivity.class, ReminderActivity.class, QuizActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Clicks only record the intent, and getNextStartedActivity removes it from the queue,
            // so each check sees the intent of its own click.
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
