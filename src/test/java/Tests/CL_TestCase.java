package Tests;

import Application.CL_Application;
import Application.Controller.CL_Controller;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Base of the tests: each test class runs in its own JVM (see the pom) on a fresh copy of the
 * shipped install folder, and answers the program's message boxes the way a user would.
 */
public abstract class CL_TestCase {

	protected static File m_dir;
	/** Text of every message box shown, in order */
	protected static final List<String> MESSAGES = Collections.synchronizedList(new ArrayList<String>());
	/** What the user answers to a question box */
	protected static volatile int m_iAnswer = JOptionPane.YES_OPTION;

	private static final Map<JOptionPane, Integer> ANSWERED = Collections.synchronizedMap(new WeakHashMap<JOptionPane, Integer>());

	@BeforeAll
	static void install() throws Exception {
		m_dir = Files.createTempDirectory("presence").toFile();
		copyTree(Paths.get("src/main/install"), m_dir.toPath());
		// The user's preferences (trial start, licence) are new too, whatever ran before
		System.setProperty("java.util.prefs.userRoot", new File(m_dir, "prefs").getPath());
		CL_Application.DEFAULT_JAR = m_dir.getPath() + File.separator;
		CL_Application.m_sLang = "GBR";
		CL_Application.m_sStyle = "Java";
		// System.exit ends a test with a SecurityException instead of the JVM
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission _perm) {}

			@Override
			public void checkExit(int _iStatus) {
				throw new SecurityException("exit " + _iStatus);
			}
		});
		Thread user = new Thread(CL_TestCase::answerMessages);
		user.setDaemon(true);
		user.start();
	}

	@AfterAll
	static void allowExit() {
		System.setSecurityManager(null);
	}

	private static void answerMessages() {
		while (true) {
			for (Window w : Window.getWindows()) {
				JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(w, JOptionPane.class) : null;
				if (pane == null || !waiting((JDialog) w))
					continue;
				if (!ANSWERED.containsKey(pane)) {
					Object message = pane.getMessage();
					MESSAGES.add(message instanceof JLabel ? ((JLabel) message).getText() : String.valueOf(message));
					ANSWERED.put(pane, m_iAnswer);
				}
				// Again at each pass while it shows: the pane resets its value once it is shown
				int iAnswer = ANSWERED.get(pane);
				SwingUtilities.invokeLater(() -> { pane.setValue(null); pane.setValue(iAnswer); });
			}
			try { Thread.sleep(100); } catch (InterruptedException e) { return; }
		}
	}

	/**
	 * True once a modal dialog's show() waits in its loop: shown from another thread than the
	 * EDT, a dialog hidden before that keeps show() waiting for ever (java.awt.Dialog.show)
	 */
	private static boolean waiting(JDialog _dlg) {
		try {
			return !_dlg.isModal() || field(_dlg, "secondaryLoop") != null;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The first component of that class inside _c, or null */
	protected static <T> T find(Component _c, Class<T> _class) {
		if (_class.isInstance(_c))
			return _class.cast(_c);
		if (_c instanceof Container)
			for (Component child : ((Container) _c).getComponents()) {
				T found = find(child, _class);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The showing window of that class, or null */
	protected static <T> T showing(Class<T> _class) {
		for (Window w : Window.getWindows())
			if (_class.isInstance(w) && w.isShowing())
				return _class.cast(w);
		return null;
	}

	/** A private field of the object, declared in its class or a superclass */
	@SuppressWarnings("unchecked")
	protected static <T> T field(Object _o, String _sName) throws Exception {
		for (Class<?> c = _o.getClass(); ; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(_sName);
				f.setAccessible(true);
				return (T) f.get(_o);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null)
					throw e;
			}
	}

	/** The controller as CL_Application.start() makes it, without the licence dialog */
	protected static CL_Controller controller() {
		CL_Application.m_controller = new CL_Controller(new CL_Application());
		return CL_Application.m_controller;
	}

	/** Stops the controller's update thread once it runs, as Exit does */
	protected static void stop(CL_Controller _c) throws Exception {
		waitFor(() -> { try { return !(Boolean) field(_c, "m_isFinished"); } catch (Exception e) { return true; } }, 10000);
		_c.m_bAlive = false;
		waitFor(() -> { try { return (Boolean) field(_c, "m_isFinished"); } catch (Exception e) { return true; } }, 3000);
	}

	/** The controller once the trial start has run CL_Controller.initialize(), its update thread stopped */
	protected static CL_Controller started() throws Exception {
		CL_Controller c = controller();
		c.initialize();
		stop(c);
		return c;
	}

	protected static String xml(String _sName) throws IOException {
		return new String(Files.readAllBytes(new File(m_dir, "XML/" + _sName).toPath()), "UTF-8");
	}

	protected static void waitFor(java.util.function.BooleanSupplier _condition, long _lMillis) throws InterruptedException {
		long lEnd = System.currentTimeMillis() + _lMillis;
		while (!_condition.getAsBoolean() && System.currentTimeMillis() < lEnd)
			Thread.sleep(100);
	}

	protected static void copyTree(Path _from, Path _to) throws IOException {
		try (Stream<Path> paths = Files.walk(_from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path target = _to.resolve(_from.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(target);
				else
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
