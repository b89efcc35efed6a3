/*
 * Robolectric test of the one-player quiz, driven from the home screen. It picks a theme in the
 * dialog, plays ten multiple-choice questions answered right, wrong and too late, and checks the
 * final score text. The answer helper looks up the current question in the asset CSV, checks that
 * the four answers shown are that question's own, and returns the right or a wrong view to tap.
 * The timer's executor is paused, so the time limit runs out only when the test runs it.
 */
package jalravan.quizmulti.activites;

import static jalravan.quizmulti.activites.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import jalravan.quizmulti.R;
import jalravan.quizmulti.custom.ColorProgressBar;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class OnePlayerActivityTest {

    /**
     * Set by the test before answer() is called, because the helper reads the current screen and
     * CSV through these fields.
     */
    private OnePlayerActivity quiz;
    private Map<String, String[]> csv;

    @Test
    public void tenQuestionsOfTheChosenThemeScoredRightWrongAndTooLateThenTheFinalScore() throws Exception {
        PausedExecutorService timeBar = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(timeBar);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, "One player");
        // Item 3 of the theme dialog is the theme shown as "Sport", whose CSV theme field is "3".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        quiz = next(home, OnePlayerActivity.class);
        csv = questions(quiz, "csv/questionsone.csv");
        assertEquals("Sport", text(quiz, R.id.txt_oneplayeractivity_nomtheme));
        TextView message = quiz.findViewById(R.id.txt_oneplayeractivity_message);

        assertEquals("Question 1", text(quiz, R.id.txt_oneplayeractivity_titre));
        // A right answer shows one of the messages from R.array.messages and turns that answer
        // green.
        answer(true).performClick();
        assertEquals(View.VISIBLE, message.getVisibility());
        assertTrue(Arrays.asList(quiz.getResources().getStringArray(R.array.messages)).contains(message.getText().toString()));
        assertEquals(Color.GREEN, answer(true).getCurrentTextColor());
        idle(1500);

        assertEquals("Question 2", text(quiz, R.id.txt_oneplayeractivity_titre));
        TextView wrong = answer(false);
        wrong.performClick();
        // After a wrong tap, the wrong answer turns red, the right one is shown in green, and the
        // answers are disabled.
        assertEquals(Color.RED, wrong.getCurrentTextColor());
        assertEquals(Color.GREEN, answer(true).getCurrentTextColor());
        assertFalse(answer(true).isEnabled());
        idle(400); // the correction's pulse, then a 1.5 s real wait
        long end = System.currentTimeMillis() + 10000;
        // The wait is measured in real time, not on the looper's clock, so the loop sleeps and
        // idles until the title changes, giving up after 10 s.
        while (text(quiz, R.id.txt_oneplayeractivity_titre).equals("Question 2") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Question 3", text(quiz, R.id.txt_oneplayeractivity_titre));
        // Answer colours go back to black when a new question is shown.
        assertEquals(Color.BLACK, answer(true).getCurrentTextColor());
        ColorProgressBar bar = quiz.findViewById(R.id.pgb_oneplayeractivity_cpb);
        // Each question starts with the bar at 2000.
        assertEquals(2000, bar.getProgress());
        timeBar.runAll(); // the 20 s bar runs out
        while (message.getVisibility() != View.VISIBLE) shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("Too late!", message.getText().toString());
        touch(answer(true)); // late taps count for nothing and skip no question
        touch(answer(false));
        idle(1500); // the message's animation ran, then the next question
        Thread.sleep(1700); // when a correction would have moved the quiz on once more
        shadowOf(Looper.getMainLooper()).idle();
        // Questions 4 to 10 are all answered right.
        for (int n = 4; n <= 10; n++) {
            assertEquals("Question " + n, text(quiz, R.id.txt_oneplayeractivity_titre));
            answer(true).performClick();
            idle(1500);
        }
        assertTrue(quiz.isFinishing());
        FinalOneActivity end10 = next(quiz, FinalOneActivity.class);
        // 8 / 10 comes from 1 right, then 1 wrong and 1 too late, then 7 right.
        assertEquals("Your score: 8 / 10\nExcellent, well done!", text(end10, R.id.txt_finaloneactivity_texte));
    }

    private static void touch(View v) {
        // Raw down and up events go through the view's touch handling, rather than calling its
        // click listener directly as performClick does.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The right answer's view, or a wrong one, checking the four answers are the question's own. */
    private TextView answer(boolean right) {
        // CSV fields are: 0 the question, 1 the right answer, 2 to 4 the wrong answers, 5 the
        // theme.
        String[] q = csv.get(text(quiz, R.id.txt_oneplayeractivity_question));
        assertEquals("3", q[5]);
        int[] ids = {R.id.txt_oneplayeractivity_reponse1, R.id.txt_oneplayeractivity_reponse2,
                R.id.txt_oneplayeractivity_reponse3, R.id.txt_oneplayeractivity_reponse4};
        HashSet<String> shown = new HashSet<>();
        TextView found = null;
        for (int id : ids) {
            shown.add(text(quiz, id));
            // If right is false, the last wrong answer in id order is the one returned.
            if (text(quiz, id).equals(q[1]) == right) found = quiz.findViewById(id);
        }
        // The four texts shown must be exactly the four answers of this question.
        assertEquals(new HashSet<>(Arrays.asList(q).subList(1, 5)), shown);
        return found;
    }
}
