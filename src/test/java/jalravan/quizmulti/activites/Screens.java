package jalravan.quizmulti.activites;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;

/** Drives the screens as a user does: taps labelled buttons, opens the screen the app started. */
final class Screens {

    /** Taps the view of the activity showing this text (a layout button, its android:onClick runs). */
    static void tap(Activity a, String label) {
        // Searches the whole window depth-first and takes the first view whose text matches
        // exactly.
        View v = find(a.getWindow().getDecorView(), label);
        if (v == null) throw new AssertionError("no " + label + " on " + a.getClass().getSimpleName());
        // checkedPerformClick fails on a hidden or disabled view instead of clicking it silently.
        shadowOf(v).checkedPerformClick();
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), label);
            if (f != null) return f;
        }
        return null;
    }

    /** The intent of the screen the activity started, which must be of this type. */
    static Intent started(Activity from, Class<?> type) {
        // Takes the intent off the queue, so each started screen is read only once.
        Intent i = shadowOf(from).getNextStartedActivity();
        // A missing intent gives a readable mismatch instead of a NullPointerException.
        assertEquals(type.getName(), i == null ? null : i.getComponent().getClassName());
        return i;
    }

    /** The screen the activity started, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** Lets the main thread run for this long (animations, posted work). */
    static void idle(long ms) {
        // Advances the looper's virtual clock; real sleeps do not move it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The questions of an asset file (fields split on "§"), by question text. */
    static Map<String, String[]> questions(Activity a, String csv) throws IOException {
        Map<String, String[]> all = new HashMap<>();
        for (String line : new String(a.getAssets().open(csv).readAllBytes(), UTF_8).split("\n")) {
            // Field 0, the question text, is the key; a repeated question keeps its last line.
            all.put(line.split("§")[0], line.split("§"));
        }
        return all;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
