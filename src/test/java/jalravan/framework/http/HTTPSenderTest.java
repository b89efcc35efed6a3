/*
 * Runs HTTPSender and HTTPRequest against a loopback HttpServer that records each request's
 * method, URI, User-Agent, Content-Type and body into seen. The server answers 404 for /bad and a
 * two-byte "ok" otherwise. Each send attaches one listener to every callback slot, starts the
 * sender and compares the exact order of events, which covers GET, form POST, multipart upload,
 * HTTP error, refused connection and no network.
 */
package jalravan.framework.http;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import jalravan.framework.http.HTTPRequest.*;
import java.io.File;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HTTPSenderTest {
	/**
	 * seen is appended from the server's handler threads, hence the copy-on-write list; ev is
	 * filled by listener callbacks.
	 */
	final List<String> seen = new CopyOnWriteArrayList<>(), ev = new ArrayList<>();

	class L implements OnStart, OnErrorOccured, OnFinish {
		/**
		 * A callback delivered off the main looper is recorded with a prefix, so the equality
		 * check in send fails on the wrong thread.
		 */
		void on(String e) { ev.add(Looper.myLooper() == getMainLooper() ? e : "off thread " + e); }
		public void onStart(HTTPRequest r) { on("start"); }
		public void onSuccess(String s, HTTPRequest r) { on("ok " + s); }
		public void onFailed(HTTPRequest r) { on("failed"); }
		public void onIOException(HTTPRequest r) { on("io"); }
		public void onClientProtocolException(HTTPRequest r) { on("protocol"); }
		public void onNoInternetFound(HTTPRequest r) { on("no internet"); }
	}

	/**
	 * Polls up to 500 times at 10 ms, about 5 s, idling the main looper so posted callbacks run,
	 * and stops once ev holds as many events as expected. The check is exact, so extra or
	 * reordered events fail.
	 */
	void send(HTTPSender s, String... expected) throws Exception {
		ev.clear();
		L l = new L();
		s.setOnStart(l);
		s.setOnFinish(l);
		s.setOnErrorOccured(l);
		s.start();
		for (int i = 0; i < 500 && ev.size() < expected.length; i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		assertEquals(Arrays.asList(expected), ev);
	}

	@Test
	public void sendsRequestsAndCallsBackOnCallerThread() throws Exception {
		// Port 0 lets the system pick a free port, read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", x -> {
			seen.add(x.getRequestMethod() + " " + x.getRequestURI() + " " + x.getRequestHeaders().getFirst("User-Agent") + " "
					+ x.getRequestHeaders().getFirst("Content-Type") + "\n" + new String(x.getRequestBody().readAllBytes(), "UTF-8"));
			x.sendResponseHeaders(x.getRequestURI().getPath().equals("/bad") ? 404 : 200, 2);
			x.getResponseBody().write("ok".getBytes());
			x.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		Context c = RuntimeEnvironment.getApplication();
		try {
			// The body "ok" arrives in onSuccess as "ok\n". The GET parameters must appear as the
			// query string in order, and "Quiz" must not appear anywhere in the recorded line.
			send(new HTTPSender(c, url + "/get", new ArrayList<>(List.of(new GetParameter("a", "1"), new GetParameter("b", "2"))), "Quiz"),
					"start", "ok ok\n");
			assertTrue(seen.get(0), seen.get(0).startsWith("GET /get?a=1&b=2 ") && !seen.get(0).contains("Quiz"));

			HTTPRequest form = new HTTPRequest(url + "/form", new ArrayList<>(List.of(new PostParameter("nom", "Zoé"))), c);
			assertTrue(form.setUserAgent("Quiz"));
			assertTrue(form.execute());
			assertTrue(form.isSuccessful());
			assertEquals("ok\n", form.getResponse());
			// The form body is URL-encoded as UTF-8, so é becomes %C3%A9, and the User-Agent set
			// on the request is sent.
			assertEquals("POST /form Quiz application/x-www-form-urlencoded; charset=UTF-8\nnom=Zo%C3%A9", seen.get(1));

			File f = File.createTempFile("photo", ".txt");
			Files.writeString(f.toPath(), "file body");
			send(new HTTPSender(c, url + "/up", new ArrayList<>(List.of(new PostParameter("id", "Très bien"))),
					new ArrayList<>(List.of(new PostData("photo", f.getPath()))), "Quiz"), "start", "ok ok\n");
			// Deleting is only done after send returns, which waits for the success event and
			// therefore for the upload.
			f.delete();
			String up = seen.get(2);
			assertTrue(up, up.startsWith("POST /up Quiz multipart/form-data; boundary=") && up.contains("name=\"id\"\r\n") && up.contains("Très bien")
					&& up.contains("name=\"photo\"; filename=\"" + f.getName()) && up.contains("file body"));

			// A 404 gives start then failed with no io event, so an HTTP error status is not
			// treated as an I/O failure.
			send(new HTTPSender(url + "/bad", null, c, null), "start", "failed");
			// Nothing listens on port 1 of loopback, so the refused connection reports io before
			// failed.
			send(new HTTPSender(c, "http://127.0.0.1:1/", null, null), "start", "io", "failed");
			shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			// With no active network the sender reports no internet and failed without ever
			// calling start or reaching the server.
			send(new HTTPSender(c, url, null, null), "no internet", "failed");
			// Four requests reached the server: get, form, up and bad; the refused and offline
			// attempts add nothing.
			assertEquals(4, seen.size());
		} finally {
			server.stop(0);
		}
	}
}
