// Stand-in for the vendor's web servers (not part of the program), JDK only. HTTPS on 127.0.0.1:
// every path is served from the folder given (UPGRADE/presence.txt, DOWNLOADS/...), and every
// activation request (/install.aspx) is refused, as a licence server stand-in must.
//   java stubs/VendorServer.java FOLDER KEYSTORE.p12 PASSWORD PORT      (stubs/vendor.sh runs it)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class VendorServer {
	public static void main(String[] args) throws Exception {
		Path root = Paths.get(args[0]).toAbsolutePath().normalize();
		char[] password = args[2].toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(args[1])) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[3])), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/install.aspx", ex -> reply(ex, 200, "REFUSED".getBytes(StandardCharsets.UTF_8)));
		server.createContext("/", ex -> {
			Path file = root.resolve(ex.getRequestURI().getPath().substring(1)).normalize();
			if (file.startsWith(root) && Files.isRegularFile(file))
				reply(ex, 200, Files.readAllBytes(file));
			else
				reply(ex, 404, new byte[0]);
		});
		server.start();
		System.out.println("vendor stand-in on https://127.0.0.1:" + args[3] + "/ serving " + root);
	}

	private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
		System.out.println(code + " " + ex.getRequestURI());
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
