/*
 * Checks Jalravan's static lookup tables for its catalogue of apps: market URLs in their two store
 * forms, icon, name and package per id, the reverse lookup from a package name, ad resources, and
 * which apps carry an ad. It also draws random apps to advertise.
 */
package jalravan.framework.jalravan;

import static jalravan.framework.jalravan.Jalravan.*;
import static org.junit.Assert.*;

import android.content.Context;
import jalravan.framework.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JalravanTest {
	@Test
	public void linksLookupsAndAdvertisedApp() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		assertEquals("market://details?id=jalravan.wordfinder", getMarketUrl(WORD_EXPERT, false));
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=jalravan.wordfinder&showAll=1", getMarketUrl(WORD_EXPERT, true));
		assertEquals(R.drawable.icone_qc, getIconResource(QUIZ_CLASS));
		assertEquals("Lazy SMS", c.getString(getAppName(LAZY_SMS)));
		assertEquals(R.drawable.icone_mc, getIconResource(MOTS_CACHES));
		assertEquals(R.drawable.icone_mcf, getIconResource(MOTS_CACHES_FULL));
		assertEquals("Mots Caches Full", c.getString(getAppName(MOTS_CACHES_FULL)));
		assertEquals("jalravan.indice", getAppPackageName(QUI_SUIS_JE));
		// The test application's own package maps to GENIUS_CHALLENGE, while an unknown package
		// gives -1.
		assertEquals(GENIUS_CHALLENGE, getJalravanId(c.getPackageName()));
		assertEquals(-1, getJalravanId("com.example"));
		assertEquals(R.drawable.pub_we, getPubResource(WORD_EXPERT));
		// An app without an ad image gives -1, matching possedePub being false for it below.
		assertEquals(-1, getPubResource(LAZY_SMS));
		assertTrue(possedePub(IMPOSSIBLE_MEAL) && possedePub(QUI_SUIS_JE));
		assertFalse(possedePub(LAZY_SMS));
		// Draws 40 times, 1 ms apart. Each pick must carry an ad and must not be the calling app.
		for (int i = 0; i < 40; i++, Thread.sleep(1)) {
			int app = getRandomAppForAdvertisement(WORD_EXPERT);
			assertTrue(app != WORD_EXPERT && possedePub(app));
			// LAZY_SMS has no ad itself, so the pick still has to be another app that has one.
			assertTrue(possedePub(getRandomAppForAdvertisement(LAZY_SMS)));
		}
	}
}
