package app.experiment;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The remembered login, written to and read back from jME's storage folder. */
public class GameStorageTest {
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	@Test
	public void rememberedLoginReadsBack() throws Exception {
		String userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getRoot().getPath());
		try {
			DataRecord saved = new DataRecord();
			saved.name = "xs20240101";
			saved.password = "pass2024";
			saved.comment = "20240101";
			GameStorage.saveGlobal(saved);
			DataRecord read = new DataRecord();
			GameStorage.loadGlobal(read);
			assertEquals("xs20240101", read.name);
			assertEquals("pass2024", read.password);
			assertEquals("20240101", read.comment);
		} finally {
			System.setProperty("user.home", userHome);
		}
	}
}
