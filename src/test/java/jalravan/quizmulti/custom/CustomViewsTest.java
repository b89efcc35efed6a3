/*
 * Draws each custom view onto a recording canvas and checks what was painted: the colour and width
 * of the progress bar, a player's box, name and score, and the confetti. draw lays the view out at
 * 200 by 40, records the paint colour of every rounded rectangle through a Canvas subclass, and
 * returns the canvas shadow with its draw history.
 */
package jalravan.quizmulti.custom;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.*;
import android.os.SystemClock;
import android.view.View;
import jalravan.quizmulti.jeu.Joueur;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
	final List<Integer> colours = new ArrayList<>(); // paint colour of each round rect when drawn

	ShadowLegacyCanvas draw(View v) {
		colours.clear();
		// The 200 px width is the full width the bar's fill is measured against.
		v.layout(0, 0, 200, 40);
		Canvas c = new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)) {
			public void drawRoundRect(RectF r, float rx, float ry, Paint p) {
				colours.add(p.getColor());
				super.drawRoundRect(r, rx, ry, p);
			}
		};
		v.draw(c);
		return Shadow.extract(c);
	}

	@Test
	public void barPlayersAndConfettiDraw() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		ColorProgressBar bar = new ColorProgressBar(c);
		// With no maximum set, the bar draws nothing.
		assertEquals(0, draw(bar).getRoundRectPaintHistoryCount());
		bar.setMax(100);
		bar.setProgress(25);
		ShadowLegacyCanvas s = draw(bar);
		assertEquals(200f, s.getDrawnRoundRect(0).right, 0);
		// 25 of 100 fills a quarter of 200, which is 50. The fill is painted orange over the white
		// background.
		assertEquals(50f, s.getDrawnRoundRect(1).right, 0);
		assertEquals(List.of(Color.WHITE, Color.rgb(255, 127, 0)), colours);
		bar.setProgress(75);
		assertEquals(150f, draw(bar).getDrawnRoundRect(1).right, 0);
		assertEquals(List.of(Color.WHITE, Color.rgb(128, 255, 0)), colours);
		bar.setMax(1);
		bar.setProgress(1);
		draw(bar);
		// At full progress the fill is pure green.
		assertEquals(List.of(Color.WHITE, Color.GREEN), colours);

		Joueur ann = new Joueur("Ann", Color.BLUE);
		Joueur[] clicked = {null};
		PlayerView pv = new PlayerViewWithScore(c, ann, v -> clicked[0] = ((PlayerView) v).getJoueur());
		pv.performClick();
		assertSame(ann, clicked[0]);
		ann.ajouterPoint();
		ann.ajouterPoint();
		s = draw(pv);
		// The player's colour is painted first and the white box after it.
		assertEquals(List.of(Color.BLUE, Color.WHITE), colours);
		assertEquals("Ann", s.getDrawnTextEvent(0).text);
		assertEquals(Color.BLACK, s.getDrawnTextEvent(0).paint.getColor());
		assertEquals("2 points", s.getDrawnTextEvent(1).text);
		ann.resetScore();
		ann.ajouterPoint();
		// One point is written in the singular, two in the plural.
		assertEquals("1 point", draw(pv).getDrawnTextEvent(1).text);
		ann.eliminer();
		s = draw(pv);
		assertEquals(List.of(Color.GRAY, Color.WHITE), colours);
		// An eliminated player is drawn in grey with only the name, and no score text.
		assertEquals(1, s.getTextHistoryCount());
		assertEquals(Color.GRAY, s.getDrawnTextEvent(0).paint.getColor());

		ConfettiView confetti = new ConfettiView(c);
		confetti.start(4);
		s = draw(confetti);
		// start(4) gives four ovals, all still at the top.
		assertEquals(4, s.getOvalPaintHistoryCount());
		for (int i = 0; i < 4; i++)
			assertEquals(0f, s.getDrawnOval(i).oval.top, 0); // drawing moves none, only the driver's steps do
		confetti.layout(0, 0, 300, 200); // each new size, a new driver: the old ones must stop
		confetti.layout(0, 0, 200, 40);
		confetti.stop();
		long t = -1; // a running driver keeps moving the clock
		// The clock is sampled every 100 ms, for at most 30 tries, until it stops moving.
		for (int i = 0; t != SystemClock.uptimeMillis() && i < 30; i++) {
			t = SystemClock.uptimeMillis();
			Thread.sleep(100);
		}
		assertEquals(t, SystemClock.uptimeMillis());
		shadowOf(getMainLooper()).idle();
		assertTrue(shadowOf(getMainLooper()).isIdle());
		// After stop, nothing is drawn.
		assertEquals(0, draw(confetti).getOvalPaintHistoryCount());
	}
}
