/*
 * Runs LeadBoltConversionTester on its own thread against a loopback server and checks several
 * behaviours. It posts devid and sid, keeps polling until the answer is TRUE and then reports
 * success once. kill() ends a loop that never succeeds and reports a cancellation. A raw socket
 * shows that each poll closes its connection after reading the reply.
 */
package jalravan.framework.leadbolt;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.net.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;

public class LeadBoltConversionTesterTest {
	@Test
	public void pollsUntilTrueAndStopsOnKill() throws Exception {
		List<String> bodies = new CopyOnWriteArrayList<>(), ends = new CopyOnWriteArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", x -> {
			bodies.add(new String(x.getRequestBody().readAllBytes()));
			// The body is recorded before the size check, so /yes answers "TRUE\n" only from the
			// third request on, and success needs exactly three polls.
			byte[] b = (x.getRequestURI().getPath().equals("/yes") && bodies.size() > 2 ? "TRUE\n" : "false\n").getBytes();
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		LeadBoltConversionTester.LeadBoltConversionListener l = new LeadBoltConversionTester.LeadBoltConversionListener() {
			public void onConversionSuccess() { ends.add("success"); }
			public void onTestCancelled() { ends.add("cancelled"); }
		};
		try {
			Thread t = new Thread(new LeadBoltConversionTester(l, url + "/yes", "dev1", "s2"));
			t.start();
			// The join timeout bounds a tester that never stops, and the assertions then show the
			// failure.
			t.join(10000);
			assertEquals(List.of("success"), ends);
			// Exactly three identical bodies show that polling stops right after the TRUE answer.
			assertEquals(List.of("devid=dev1&sid=s2", "devid=dev1&sid=s2", "devid=dev1&sid=s2"), bodies);

			LeadBoltConversionTester never = new LeadBoltConversionTester(l, url + "/no", "dev1", "s2");
			t = new Thread(never);
			t.start();
			// Leaves time for some polls of /no, answered false; more than 4 bodies in all means
			// at least two beyond the three earlier ones.
			Thread.sleep(300);
			never.kill();
			t.join(10000);
			assertFalse(t.isAlive());
			assertEquals(List.of("success", "cancelled"), ends);
			assertTrue(bodies.size() > 4);
		} finally {
			server.stop(0);
		}

		// each poll closes its connection once the answer is read
		try (ServerSocket raw = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			LeadBoltConversionTester once = new LeadBoltConversionTester(l, "http://127.0.0.1:" + raw.getLocalPort(), "dev1", "s2");
			new Thread(once).start();
			try (Socket s = raw.accept()) {
				// If the tester keeps the connection open after reading, the read loop below
				// throws on the 5 s timeout and the test fails.
				s.setSoTimeout(5000);
				s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 6\r\n\r\nfalse\n".getBytes());
				while (s.getInputStream().read() != -1) ; // a connection left open times out here
			} finally {
				// Stops the tester in all cases so its thread does not outlive the test.
				once.kill();
			}
		}
	}
}
