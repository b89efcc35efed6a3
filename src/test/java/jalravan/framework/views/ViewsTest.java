/*
 * Exercises the custom views under Robolectric. AsyncImageView loads from a loopback server.
 * JalravanTextView swaps gradient and solid text colour. RoundProgressBar arcs are read back from
 * the shadow canvas. TimerBar countdowns run on the paused looper clock. ConfettiView's animation
 * driver has to stop.
 */
package jalravan.framework.views;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.*;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import com.sun.net.httpserver.HttpServer;
import java.net.*;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	/**
	 * Lays the view out at 200x300, draws it into a real bitmap canvas and returns that canvas's
	 * shadow, whose recorded arcs and ovals the assertions read.
	 */
	static ShadowLegacyCanvas draw(View v) {
		v.layout(0, 0, 200, 300);
		Canvas c = new Canvas(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888));
		v.draw(c);
		return Shadow.extract(c);
	}

	@Test
	public void viewsLoadDrawCountAndFall() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		ShadowLooper main = shadowOf(getMainLooper());
		// The relative path needs the module directory as the working directory.
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/tick.png"));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/tick.png", x -> {
			x.sendResponseHeaders(200, png.length);
			x.getResponseBody().write(png);
			x.close();
		});
		server.start();
		List<Boolean> loaded = new ArrayList<>();
		AsyncImageView img = new AsyncImageView(c, null);
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort();
			// Three sources in turn: a served PNG, a path the server does not handle, and a string
			// that is not a URL. Each waits up to about 5 s for its callback before the next
			// starts.
			for (String u : new String[] {url + "/tick.png", url + "/none.png", "none"}) {
				int n = loaded.size();
				img.setImageURL(u, loaded::add);
				for (int i = 0; i < 500 && loaded.size() == n; i++) {
					Thread.sleep(10);
					main.idle();
				}
			}
		} finally {
			server.stop(0);
		}
		assertEquals(List.of(true, false, false), loaded);
		// The image from the first successful load stays in place after the two failures.
		assertNotNull(((ImageView) img.getChildAt(0)).getDrawable());

		JalravanTextView tv = new JalravanTextView(c);
		tv.setTextColors(Color.RED, Color.BLUE, JalravanTextView.GRADIENT_UP_DOWN);
		Shader s = tv.getPaint().getShader();
		assertTrue(s instanceof LinearGradient);
		tv.layout(0, 0, 100, 40);
		// Laying the view out replaces the gradient with a new shader sized to the view.
		assertNotSame(s, tv.getPaint().getShader());
		assertNotNull(tv.getPaint().getShader());
		tv.setTextColor(Color.GREEN);
		assertNull(tv.getPaint().getShader());
		assertEquals(Color.GREEN, tv.getCurrentTextColor());
		tv.layout(0, 0, 150, 40); // a solid colour stays solid when resized
		assertNull(tv.getPaint().getShader());

		RoundProgressBar round = new RoundProgressBar(c);
		// Before any max or progress is set, no arc is drawn.
		assertEquals(0, draw(round).getArcPaintHistoryCount());
		round.setMax(100);
		round.setProgress(25);
		ShadowCanvas.ArcPaintHistoryEvent arc = draw(round).getDrawnArc(0);
		assertEquals(-90f, arc.startAngle, 0);
		// The arc starts at the top, -90 degrees, and sweeps counterclockwise by the progress
		// share: 25 of 100 gives -90 and 75 gives -270.
		assertEquals(-90f, arc.sweepAngle, 0);
		// The colour moves from red towards green with progress: 25% gives rgb(255,127,0), 75%
		// gives rgb(128,255,0) and 100% plain green.
		assertEquals(Color.rgb(255, 127, 0), arc.paint.getColor());
		round.setProgress(75);
		arc = draw(round).getDrawnArc(0);
		assertEquals(-270f, arc.sweepAngle, 0);
		assertEquals(Color.rgb(128, 255, 0), arc.paint.getColor());
		round.setMax(1);
		round.setProgress(1);
		assertEquals(Color.GREEN, draw(round).getDrawnArc(0).paint.getColor());

		TimerBar bar = new TimerBar(c);
		List<Boolean> ends = new ArrayList<>();
		TimerBar.OnTimeEnd end = (ms, t, cancelled) -> ends.add(cancelled);
		bar.startTimer(1000, end);
		main.idleFor(Duration.ofMillis(500));
		// Halfway through, the bar shows partial progress and is not in indeterminate mode.
		assertTrue(bar.getProgress() > 0 && bar.getProgress() < 1000);
		assertFalse(bar.isIndeterminate());
		main.idleFor(Duration.ofMillis(600));
		// After 1100 ms of looper time the 1000 ms countdown has ended once, with cancelled false.
		assertEquals(List.of(false), ends);
		bar.startTimer(10000, end);
		// Ending early returns a positive value, resets progress to 0 and reports cancelled true.
		// No second callback follows in the next 11 s.
		assertTrue(bar.endTimer(true) > 0);
		assertEquals(0, bar.getProgress());
		main.idleFor(Duration.ofSeconds(11));
		assertEquals(List.of(false, true), ends);
		bar.startTimer(1000, end);
		bar.startTimer(2000, end); // the first countdown ends with the restart
		main.idleFor(Duration.ofMillis(1500));
		// The replaced 1000 ms countdown reports nothing; only the 2000 ms one reports, between
		// 1500 and 2100 ms.
		assertEquals(List.of(false, true), ends);
		main.idleFor(Duration.ofMillis(600));
		assertEquals(List.of(false, true, false), ends);

		ConfettiView confetti = new ConfettiView(c);
		confetti.start(5);
		ShadowLegacyCanvas canvas = draw(confetti);
		// start(5) gives five ovals, all still at the top edge.
		assertEquals(5, canvas.getOvalPaintHistoryCount());
		for (int i = 0; i < 5; i++)
			assertEquals(0f, canvas.getDrawnOval(i).oval.top, 0); // drawing moves none, only the driver's steps do
		confetti.layout(0, 0, 300, 200); // a new size, a new driver: the old one must stop
		confetti.stop();
		long t = -1; // a running driver keeps moving the clock
		// Reads the uptime clock every 100 ms, up to 30 times, until two reads match; a driver
		// still running would keep it moving.
		for (int i = 0; t != SystemClock.uptimeMillis() && i < 30; i++) {
			t = SystemClock.uptimeMillis();
			Thread.sleep(100);
		}
		assertEquals(t, SystemClock.uptimeMillis());
		main.idle();
		// No messages remain on the main looper once the confetti has stopped.
		assertTrue(main.isIdle());
	}
}
