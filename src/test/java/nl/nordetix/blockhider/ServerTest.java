package nl.nordetix.blockhider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts BlockHider on the stand-in server in a new folder and runs console lines on it.
 */
public abstract class ServerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	protected void start(boolean worldEdit) throws IOException {
		new Server(folder.getRoot(), worldEdit, new PrintStream(out, true, "UTF-8"));
	}

	/** What the server printed while running the lines. */
	protected String run(String... lines) throws IOException {
		out.reset();
		for (String line : lines) {
			org.bukkit.Bukkit.getServer().command(line);
		}
		return out.toString("UTF-8");
	}

	protected String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(folder.getRoot(), path).toPath()), StandardCharsets.UTF_8);
	}

	protected void write(String path, String text) throws IOException {
		Files.write(new File(folder.getRoot(), path).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
