package cpdt.client;

import cpdt.stubs.server.CarrierServerStub;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.sun.net.httpserver.HttpServer;

/**
 * Base of the job tests: the program's Spring context on a new Derby database in a temporary folder,
 * with the carrier server stand-in on a free localhost port.
 */
public abstract class ClientContextTestSupport {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected HttpServer server;

	protected ClassPathXmlApplicationContext context;

	@Before
	public void startClient() throws Exception {
		server = CarrierServerStub.start(0, "test-init-value");
		String url = "http://localhost:" + server.getAddress().getPort();
		// Set before the context is built so its beans see them. They are set again for every
		// test, which undoes a test's changes, such as an unknown server host.
		System.setProperty("dop.server.url", url);
		System.setProperty("ship.server.url", url);
		System.setProperty("itemkey.init.value", "test-init-value");
		// A new database folder for each test, so no rows carry over.
		System.setProperty("client.db.dir", new File(folder.getRoot(), "db").getPath());
		context = new ClassPathXmlApplicationContext("applicationContext.xml");
	}

	@After
	public void stopClient() {
		context.close();
		server.stop(0);
	}

	/** Runs one command of the program, as ClientMain does after its login. */
	protected String run(String... args) {
		// Logs in before every command, as the program does.
		ClientMain.login(context);
		return ClientMain.run(context, args);
	}

	/** Writes a file into the temporary folder. */
	protected File write(String name, String content) throws Exception {
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), content.getBytes("UTF-8"));
		return file;
	}
}
