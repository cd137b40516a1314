package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

import server.UpdateServer;

/** What the tests share: the main looper pump, the process-exit trap, the server and fresh singletons. */
public final class Env {
	/** Thrown instead of ending the test JVM when the code calls System.exit. */
	public static final class Exit extends SecurityException {
		public final int status;

		Exit(int status) {
			super("System.exit(" + status + ")");
			this.status = status;
		}
	}

	/** The status of the last System.exit that the trap stopped, on any thread. */
	public static volatile Integer lastExit;

	private static final class ExitTrap extends SecurityManager {
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			lastExit = status;
			throw new Exit(status);
		}
	}

	/** Traps System.exit while a test class runs. */
	public static TestRule exitTrap() {
		return new ExternalResource() {
			@Override
			protected void before() {
				lastExit = null;
				System.setSecurityManager(new ExitTrap());
			}

			@Override
			protected void after() {
				System.setSecurityManager(null);
			}
		};
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static boolean pump(BooleanSupplier until) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (until.getAsBoolean())
				return true;
			Thread.sleep(10);
		}
		return false;
	}

	/** The sample folder of the update server, copied to dir so that a test may change it. */
	public static UpdateServer serve(File dir) throws IOException {
		Path from = new File("stubs/update-server").toPath();
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path to = dir.toPath().resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(to);
				else
					Files.copy(p, to);
			}
		}
		UpdateServer server = new UpdateServer(dir, new File(dir, "reports"), UpdateServer.PORT);
		server.start();
		return server;
	}

	/** The singletons of the bridge and the SDK framework, as a new process has them. */
	public static void freshSingletons() throws Exception {
		String[][] fields = { { "com.elvorix.u3dplugins.SDKMiddleware", "instance" },
				{ "com.elvorix.u3dplugins.PluginMiddleware", "instance" }, { "com.sy.framework.SYSDK", "sInstance" },
				{ "com.sy.framework.platform.SYSDKPlatform", "sInstance" },
				{ "com.sy.framework.share.SYSDKShare", "sInstance" }, { "com.app.core.plugin.PluginManager", "instance" },
				{ "com.s.core.event.EventCenter", "instance" }, { "com.s.core.common.CoreManager", "instance" },
				{ "com.s.core.notification.SNotificationCenter", "instance" } };
		for (String[] f : fields) {
			Field field = Class.forName(f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
	}
}
