/*
 * Runs the upgrade check's steps one by one against an HttpServer on 127.0.0.1. It fetches the
 * version file, compares it with the running version, then downloads the installer into the
 * Upgrade folder. The thread is created and joined so that its private target path and source URL
 * can be read. The source URL keeps its path, but its host is replaced by the local server's. A
 * second test feeds versionIsHigher a series of version strings.
 */
package Tests;

import static org.junit.jupiter.api.Assertions.*;

import Constants.CL_Constants;

import Upgrade.CL_AutomaticUpgradeThread;
import Upgrade.CL_HTTPGetFile;
import Upgrade.CL_HTTPGetFileWithProgress;
import Upgrade.CL_UpgradeSoftwares;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The upgrade check's steps, as CL_AutomaticUpgradeThread runs them, against a local server.
 */
class UpgradeTest extends CL_TestCase {

	@Test
	void aNewerVersionIsFoundAndItsInstallerLandsInUpgrade() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The zero-filled body is used only for its 300000-byte size.
		byte[] installer = new byte[300000];
		// 2025.1.0 must rank above CL_Constants.VERSION for versionIsHigher to pass.
		server.createContext("/UPGRADE/presence.txt", ex -> { byte[] b = "2025.1.0\n".getBytes(); ex.sendResponseHeaders(200, b.length); ex.getResponseBody().write(b); ex.close(); });
		// Any path under /DOWNLOADS/ returns the installer, so the test need not know the exact
		// file name.
		server.createContext("/DOWNLOADS/", ex -> { ex.sendResponseHeaders(200, installer.length); ex.getResponseBody().write(installer); ex.close(); });
		server.start();
		String sHost = "http://127.0.0.1:" + server.getAddress().getPort();
		CL_AutomaticUpgradeThread thread = new CL_AutomaticUpgradeThread(true);
		thread.join();
		String sTarget = field(thread, "PATH_AUTO_UPGRADE_OTHER");
		String sSource = sHost + new URL((String) field(thread, "URL_AUTO_UPGRADE_OTHER")).getPath();

		assertTrue(CL_HTTPGetFile.getFile(sHost + "/UPGRADE/presence.txt", CL_Constants.PATH_UPGRADE));
		assertTrue(CL_UpgradeSoftwares.versionIsHigher(CL_Constants.PATH_UPGRADE, CL_Constants.VERSION));
		assertEquals("2025.1.0", CL_UpgradeSoftwares.VERSIONUPGRADE);
		assertTrue(CL_HTTPGetFileWithProgress.getFile(sSource, sTarget));
		// getCanonicalFile resolves a relative or dotted target path before it is compared with
		// the expected file.
		assertEquals(new File(m_dir, "Upgrade/java_presence_install.jar"), new File(sTarget).getCanonicalFile());
		assertEquals(installer.length, Files.size(Paths.get(sTarget)));

		server.stop(0);
		// With the server stopped, getFile must return false rather than throw.
		assertFalse(CL_HTTPGetFile.getFile(sHost + "/UPGRADE/presence.txt", CL_Constants.PATH_UPGRADE), "no server: nothing breaks");
	}

	@Test
	void versionsAreComparedPartByPart() throws Exception {
		// Each case pairs a version with whether it beats 2024.0.0. 2024.0.10 wins on its third
		// part and 2024.1 on its second, while 2024.0.0.0 only adds a zero part and does not win.
		// Unparsable text is never higher.
		String[][] cases = { { "2024.0.0", "false" }, { "2023.9.9", "false" }, { "2024.0.10", "true" }, { "2024.1", "true" }, { "2024.0.0.0", "false" }, { "garbage", "false" } };
		for (String[] c : cases) {
			// The file is rewritten for each case, with a trailing newline as the server sends it.
			Files.write(Paths.get(CL_Constants.PATH_UPGRADE), (c[0] + "\n").getBytes());
			assertEquals(Boolean.parseBoolean(c[1]), CL_UpgradeSoftwares.versionIsHigher(CL_Constants.PATH_UPGRADE, "2024.0.0"), c[0]);
		}
	}
}
