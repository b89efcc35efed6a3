/*
 * Robolectric tests of the promotion and unlock screens. Each test is checked against the
 * statistics request its screen sends to a local StatisticsServer, which is started before and
 * stopped after each test. The promotion tests hold AsyncTask work on a paused executor, so the
 * exit countdown runs only when the test releases it. The unlock tests pick an app from the list
 * and simulate installing a package through the shadow package manager. They then poll the main
 * looper until the screen reacts or a timeout passes.
 */
package jalravan.framework.advertisement;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.mobfox.sdk.MobFoxView;
import jalravan.device.StatisticsServer;
import jalravan.framework.R;
import jalravan.quizmulti.activites.PromotionActivity;
import java.util.Locale;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementTest {
	/**
	 * A fresh server for each test, so take only sees requests from the current test.
	 */
	private StatisticsServer server;

	@Before
	public void startServer() throws Exception {
		server = new StatisticsServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void checkPromotionStats(String clicked) throws Exception {
		// Waits up to 5000 ms for a request to stats.php and returns its parameters; the two tests
		// expect pub_cliquee to be o after a download click and n after leaving.
		Map<String, String> s = server.take("stats.php", 5000);
		assertEquals("7", s.get("appli_source"));
		assertEquals("12", s.get("appli_pub"));
		assertEquals(Locale.getDefault().toString(), s.get("langue"));
		assertEquals(clicked, s.get("pub_cliquee"));
		assertEquals("p", s.get("source_pub"));
	}

	@Test
	public void promotionDownloadOpensStore() throws Exception {
		// the countdown is held, so it does not stay on AsyncTask's serial queue after the test
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
		// setupActivity drives the activity through create, start and resume, so the ad view is
		// already in place when it is checked.
		PromotionActivity a = Robolectric.setupActivity(PromotionActivity.class);
		assertTrue(((ViewGroup) a.findViewById(R.id.pub)).getChildAt(0) instanceof MobFoxView);
		a.findViewById(R.id.telecharger).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("market://details?id=jalravan.indice", i.getDataString());
		// Opening the store also finishes the promotion screen.
		assertTrue(a.isFinishing());
		checkPromotionStats("o");
	}

	@Test
	public void promotionExitsOnlyAfterCountdown() throws Exception {
		PausedExecutorService countdown = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(countdown);
		PromotionActivity a = Robolectric.setupActivity(PromotionActivity.class);
		View exit = a.findViewById(R.id.sortir);
		// Both the exit button and back are tried while the countdown is held, and neither of them
		// finishes the activity.
		exit.performClick();
		a.onBackPressed();
		assertFalse(a.isFinishing());
		// runAll releases the held background work, and idling the main looper delivers its UI
		// updates, after which the button shows the exit string.
		countdown.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.exit), ((TextView) exit).getText().toString());
		exit.performClick();
		assertTrue(a.isFinishing());
		checkPromotionStats("n");
	}

	/**
	 * Opens the unlock screen with caller excluded and checks that the list has count entries,
	 * with app at position item. It then clicks that item and checks that the store opens and the
	 * progress bar replaces the list. The controller is returned so a test can destroy the screen.
	 */
	private ActivityController<JalravanUnlockContentActivity> pick(int caller, int count, int item, int app) {
		Intent intent = new Intent()
				.putExtra(JalravanUnlockContentActivity.INTENT_EXCLUDE, caller)
				.putExtra(JalravanUnlockContentActivity.INTENT_TEXT_DEBUT, "Install one")
				.putExtra(JalravanUnlockContentActivity.INTENT_TEXT_FIN, "Unlocked");
		ActivityController<JalravanUnlockContentActivity> screen = Robolectric.buildActivity(JalravanUnlockContentActivity.class, intent).setup();
		JalravanUnlockContentActivity a = screen.get();
		TextView texte = a.findViewById(R.id.texte);
		assertEquals("Install one", texte.getText().toString());
		ListView liste = a.findViewById(R.id.liste);
		assertEquals(count, liste.getCount());
		assertEquals(app, liste.getItemAtPosition(item));
		liste.performItemClick(liste.getChildAt(item), item, item);
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + jalravan.framework.jalravan.Jalravan.getAppPackageName(app), store.getDataString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.progressbar).getVisibility());
		assertEquals(View.INVISIBLE, liste.getVisibility());
		return screen;
	}

	private void checkUnlockStats(String caller, String app, String clicked) throws Exception {
		// Same wait as checkPromotionStats but on unlockingstats.php; clique is o after an unlock
		// and n when the screen is left early.
		Map<String, String> s = server.take("unlockingstats.php", 5000);
		assertEquals(caller, s.get("appli_source"));
		assertEquals(app, s.get("appli_pub"));
		assertEquals(clicked, s.get("clique"));
	}

	@Test
	public void unlockAfterInstall() throws Exception {
		// this app (7) has no tile: every app with a tile is offered
		JalravanUnlockContentActivity a = pick(7, 4, 1, 2).get();
		View tick = a.findViewById(R.id.tick);
		// After half a second with no install, the tick must still be hidden.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, tick.getVisibility());
		install(a, "jalravan.wordfinder");
		// Polls for up to 10 s: each sleep lets the screen's background check run, and idling the
		// looper delivers its result to the views.
		long end = System.currentTimeMillis() + 10000;
		while (tick.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, tick.getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.progressbar).getVisibility());
		assertEquals("Unlocked", ((TextView) a.findViewById(R.id.texte)).getText().toString());
		a.onBackPressed();
		// Back after an unlock gives RESULT_OK, while quitting early gives RESULT_CANCELED in the
		// next test.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		checkUnlockStats("7", "2", "o");
	}

	@Test
	public void unlockLeftEarlyIsCanceled() throws Exception {
		// a caller with a tile (Word Expert, 2) is left out of the list
		JalravanUnlockContentActivity a = pick(2, 3, 1, 4).get();
		a.findViewById(R.id.quitter).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		checkUnlockStats("2", "4", "n");

		// a screen destroyed while it waits stops waiting
		ActivityController<JalravanUnlockContentActivity> gone = pick(2, 3, 1, 4);
		// Destroyed before the install, so the tick staying hidden afterwards shows the wait ended
		// with the screen.
		gone.destroy();
		Thread.sleep(500);
		install(gone.get(), "net.jalravan.quizclass");
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, gone.get().findViewById(R.id.tick).getVisibility());
	}

	/**
	 * Adds a package with only its name set to the shadow package manager, which is how these
	 * tests make an app appear installed.
	 */
	private static void install(Activity a, String app) {
		PackageInfo p = new PackageInfo();
		p.packageName = app;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = p.packageName;
		shadowOf(a.getPackageManager()).installPackage(p);
	}
}
