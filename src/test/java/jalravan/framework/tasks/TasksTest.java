/*
 * Runs BlinkTask, ClockTask, LoadingTask and WaitingTask as AsyncTasks under Robolectric. Their
 * work runs on background threads while UI updates are posted to the main looper, so every wait
 * goes through until, which idles that looper between checks.
 */
package jalravan.framework.tasks;

import static android.os.AsyncTask.Status.FINISHED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
	/**
	 * Tries up to 300 times at 10 ms, about 3 s, idling the main looper so progress and completion
	 * callbacks run, then asserts once more so a timeout fails with the condition still false.
	 */
	static void until(BooleanSupplier b) throws InterruptedException {
		for (int i = 0; i < 300 && !b.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(b.getAsBoolean());
	}

	@Test
	public void blinkTickLoadAndWait() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		View v = new View(c);
		// The view array includes a null entry, and the task must cope with it while toggling v
		// every 20 ms.
		BlinkTask blink = new BlinkTask(new View[] {v, null}, 20);
		blink.execute();
		until(() -> v.getVisibility() == View.INVISIBLE);
		until(() -> v.getVisibility() == View.VISIBLE);
		// cancel(false) does not interrupt, so the task's own loop has to notice and finish.
		blink.cancel(false);
		until(() -> blink.getStatus() == FINISHED);

		int[] ticks = {0};
		ClockTask clock = new ClockTask(10, new ClockTask.TickListener() {
			public void onTick() { ticks[0]++; }
		});
		clock.execute();
		until(() -> ticks[0] >= 3);
		// The idle after 50 ms drains ticks already posted before the pause; only the next 100 ms
		// must add none.
		clock.pause(true);
		Thread.sleep(50);
		shadowOf(getMainLooper()).idle();
		int paused = ticks[0];
		Thread.sleep(100);
		shadowOf(getMainLooper()).idle();
		assertEquals(paused, ticks[0]);
		clock.pause(false);
		until(() -> ticks[0] > paused);
		clock.kill();
		until(() -> clock.getStatus() == FINISHED);

		TextView tv = new TextView(c);
		tv.setText("Load");
		LoadingTask load = new LoadingTask(tv);
		load.execute();
		// execute() appends a space at once, before any background work, and dots follow through
		// progress updates.
		assertEquals("Load ", tv.getText().toString());
		until(() -> tv.getText().toString().equals("Load ."));
		load.stop();
		// stop() restores the original text immediately, and finishing afterwards does not change
		// it.
		assertEquals("Load", tv.getText().toString());
		until(() -> load.getStatus() == FINISHED);
		assertEquals("Load", tv.getText().toString());
		LoadingTask cancelled = new LoadingTask(tv);
		cancelled.execute();
		until(() -> tv.getText().toString().equals("Load ."));
		cancelled.cancel(true);
		until(() -> cancelled.getStatus() == FINISHED);
		// Cancelling while dots are showing also puts the original "Load" back.
		assertEquals("Load", tv.getText().toString());

		boolean[] done = {false};
		new WaitingTask(300) {
			protected void onProgressUpdate(Void... x) { done[0] = true; }
		}.execute();
		// The first idle runs too early for the 300 ms wait, so no progress update has arrived
		// yet.
		shadowOf(getMainLooper()).idle();
		assertFalse(done[0]);
		until(() -> done[0]);
	}
}
