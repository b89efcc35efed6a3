/*
 * Starts a StatisticsServer before each test and stops it after. Each test drives
 * PresentationActivity, then reads the stats request it sent. One path selects a cover, waits for
 * the texts to change, and downloads through a market intent that finishes the activity. The other
 * waits out the countdown that keeps the exit button disabled, then exits.
 */
package jalravan.framework.presentation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import jalravan.device.StatisticsServer;
import jalravan.framework.R;
import java.time.Duration;
import java.util.Locale;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PresentationActivityTest {
	private StatisticsServer server;

	@Before
	public void startServer() throws Exception {
		server = new StatisticsServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void checkStats(String app, String clicked) throws Exception {
		// Waits up to 5 s for the next stats.php request and checks its fields. Only appli_pub and
		// pub_cliquee vary between the two tests.
		Map<String, String> s = server.take("stats.php", 5000);
		assertEquals("7", s.get("appli_source"));
		assertEquals(app, s.get("appli_pub"));
		assertEquals(Locale.getDefault().toString(), s.get("langue"));
		assertEquals(clicked, s.get("pub_cliquee"));
		assertEquals("c", s.get("source_pub"));
	}

	@Test
	public void selectionChangesTextsAndDownloadOpensLink() throws Exception {
		PresentationActivity a = Robolectric.setupActivity(PresentationActivity.class);
		CoverFlow cf = a.findViewById(R.id.cvf_presentationactivity_coverflow);
		TextView titre = a.findViewById(R.id.txt_presentationactivity_titre);
		TextView contenu = a.findViewById(R.id.txt_presentationactivity_contenu);
		// Six covers are offered. Selecting index 1 brings up the quiz class texts and link
		// checked below.
		assertEquals(6, cf.getCount());
		cf.setSelection(1);
		// the texts change at the end of the fade-out
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(a.getString(R.string.qcl_titre), titre.getText().toString());
		assertEquals(a.getString(R.string.qcl_contenu), contenu.getText().toString());
		a.findViewById(R.id.btn_presentationactivity_download).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("market://details?id=net.jalravan.quizclass", i.getDataString());
		assertTrue(a.isFinishing());
		// The download path reports app "4" with pub_cliquee "o".
		checkStats("4", "o");
	}

	@Test
	public void exitOnlyAfterCountdown() throws Exception {
		long start = System.currentTimeMillis();
		ActivityController<PresentationActivity> c = Robolectric.buildActivity(PresentationActivity.class).create();
		PresentationActivity a = c.get();
		View exit = a.findViewById(R.id.btn_presentationactivity_exit);
		// the countdown's updates wait on the paused main looper
		assertFalse(exit.isEnabled());
		// Back is ignored while the countdown runs, so the activity is not finishing.
		a.onBackPressed();
		assertFalse(a.isFinishing());
		// Once resumed, the countdown runs; this loop polls up to 10 s of real time, idling the
		// main looper every 100 ms so its posted updates apply.
		c.start().resume().visible();
		long end = System.currentTimeMillis() + 10000;
		while (!exit.isEnabled() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// At least 3000 ms of wall time must pass between building the activity and the exit
		// button being enabled.
		assertTrue(System.currentTimeMillis() - start >= 3000);
		assertEquals(a.getString(R.string.exit), ((TextView) exit).getText().toString());
		exit.performClick();
		assertTrue(a.isFinishing());
		// Leaving through exit reports app "2" with pub_cliquee "n".
		checkStats("2", "n");
	}
}
