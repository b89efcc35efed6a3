// Stand-in for the maker's statistics server: takes the form posts of its scripts
// /stats/stats.php and /stats/unlockingstats.php on 127.0.0.1 and keeps what it received.
package jalravan.device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class StatisticsServer {

	private static final String[] SCRIPTS = {"stats.php", "unlockingstats.php"};

	private static final String SETTING = "jalravan.statistics.server";

	private final HttpServer server;
	private final String ancienServeur;
	private final Map<String, BlockingQueue<Map<String, String>>> recus = new ConcurrentHashMap<>();

	/** Starts listening on 127.0.0.1, on a free port, and points the app's statistics setting at it. */
	public StatisticsServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		for (String script : SCRIPTS) {
			BlockingQueue<Map<String, String>> file = new LinkedBlockingQueue<>();
			recus.put(script, file);
			server.createContext("/stats/" + script, echange -> recevoir(echange, file));
		}
		server.start();
		ancienServeur = System.setProperty(SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
	}

	/** The next form posted to script ("stats.php" or "unlockingstats.php"), or null after timeoutMs. */
	public Map<String, String> take(String script, long timeoutMs) throws InterruptedException {
		return recus.get(script).poll(timeoutMs, TimeUnit.MILLISECONDS);
	}

	/** Stops listening and gives the statistics setting back its former value. */
	public void stop() {
		if (ancienServeur == null) System.clearProperty(SETTING);
		else System.setProperty(SETTING, ancienServeur);
		server.stop(0);
	}

	private static void recevoir(HttpExchange echange, BlockingQueue<Map<String, String>> file) throws IOException {
		String corps = new String(echange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> champs = new LinkedHashMap<>();
		for (String paire : corps.split("&")) {
			if (!paire.isEmpty()) {
				int egal = paire.indexOf('=');
				String nom = egal < 0 ? paire : paire.substring(0, egal);
				String valeur = egal < 0 ? "" : paire.substring(egal + 1);
				champs.put(URLDecoder.decode(nom, StandardCharsets.UTF_8), URLDecoder.decode(valeur, StandardCharsets.UTF_8));
			}
		}
		file.add(champs);
		echange.sendResponseHeaders(200, -1);
		echange.close();
	}
}
