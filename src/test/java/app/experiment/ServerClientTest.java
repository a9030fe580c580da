package app.experiment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Login, score upload and score table through ServerClient against the lab server stand-in, and the replies it refuses. */
public class ServerClientTest {
	static HttpServer lab;
	static String base;

	@BeforeClass
	public static void startLab() throws Exception {
		lab = LabServer.start(0, "stubs/lab-accounts.txt");
		base = "http://localhost:" + lab.getAddress().getPort() + "/";
	}

	@AfterClass
	public static void stopLab() {
		lab.stop(0);
	}

	static void useServer(String url) {
		ServerClient.setBasePath(url);
		ServerClient.alsUrl = null;
	}

	static byte[] bytes(DataRecord record) {
		PixelBuffer out = new PixelBuffer();
		record.write(out);
		out.allocate();
		record.write(out);
		return out.data;
	}

	/** the login request as LoginScene sends it, the reply read as LoginScene reads it */
	static UserInfo login(String account, String password) {
		useServer(base);
		UserInfo request = new UserInfo(0, account, password, "Linux", new String[] { "0A1B2C3D4E5F" });
		PixelBuffer out = new PixelBuffer();
		request.writeTo(out);
		out.allocate();
		request.writeTo(out);
		PixelBuffer in = new PixelBuffer();
		in.data = ServerClient.postLoginRequest(out.data, true);
		UserInfo user = new UserInfo();
		user.readFrom(in);
		return user;
	}

	@Test
	public void loginSucceeds() {
		UserInfo user = login("xs20240101", "pass2024");
		assertEquals(1, user.getLoginID());
		assertEquals("xs20240101", user.getAccount());
		assertEquals("张三", user.getName());
		assertEquals("20240101", user.getIdNumber());
		assertEquals(11, user.getRemainDays().length);
	}

	@Test
	public void wrongPasswordFailsWithItsCode() {
		UserInfo user = login("xs20240101", "wrong999");
		assertEquals(0, user.getLoginID());
		assertEquals(20, user.getFailLoginMes());
	}

	@Test
	public void uploadShowsInScoreTables() {
		DataRecord mine = new DataRecord();
		mine.name = "xs20240101";
		mine.password = "pass2024";
		mine.items[1] = new SaveRecord();
		mine.items[1].author = "xs20240101";
		mine.items[1].setScore(87);
		useServer(base);
		ServerClient.uploadScore(bytes(mine), "xs20240101", "pass2024", "20240101", "0A1B2C3D4E5F&");

		DataRecord own = ServerClient.fetchData("xs20240101", "pass2024", "").getElements()[0];
		assertEquals(87, own.items[1].score, 0);
		DataRecord student = ServerClient.fetchData("js#T000001", "pass2024", "").getElements()[0];
		assertEquals("xs20240101", student.name);
		assertEquals(87, student.items[1].score, 0);
		login("xs20240101", "pass2024");
		assertEquals(87, ServerClient.scores[1], 0);
	}

	@Test
	public void imageUploadReturnsTheWholeReply() throws Exception {
		String[] reply = { "" };
		HttpServer images = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		images.createContext("/", ex -> {
			ex.getRequestBody().readAllBytes();
			LabServer.reply(ex, 200, reply[0].getBytes(StandardCharsets.UTF_8));
		});
		images.start();
		File image = File.createTempFile("valve", ".png");
		image.deleteOnExit();
		Files.write(image.toPath(), new byte[3000]);
		try {
			useServer("http://localhost:" + images.getAddress().getPort() + "/");
			for (String text : new String[] { "图片已上传", "图片已上传".repeat(30) }) { // 15 and 450 bytes
				reply[0] = text;
				assertEquals(text, ServerClient.uploadImage(image, "xs20240101", "pass2024", "0A1B2C3D4E5F&"));
			}
		} finally {
			images.stop(0);
		}
	}

	@Test
	public void replyWithoutHeadersIsRefused() throws Exception {
		HttpServer bare = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		bare.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 4);
			ex.getResponseBody().write(new byte[4]);
			ex.close();
		});
		bare.start();
		try {
			useServer("http://localhost:" + bare.getAddress().getPort() + "/");
			assertNull(ServerClient.postLoginRequest(new byte[4], true));
			assertEquals("操作失败", ServerClient.uploadScore(new byte[4], "xs20240101", "pass2024", "", ""));
		} finally {
			bare.stop(0);
		}
	}

	@Test
	public void nonOkReplyIsRefused() throws Exception {
		HttpServer failing = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		failing.createContext("/", ex -> {
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		failing.start();
		try {
			useServer("http://localhost:" + failing.getAddress().getPort() + "/");
			assertEquals("联网失败", ServerClient.uploadScore(new byte[4], "xs20240101", "pass2024", "", ""));
			assertNull(ServerClient.fetchData("xs20240101", "pass2024", ""));
		} finally {
			failing.stop(0);
		}
	}
}
