package app.experiment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for the lab server, which cannot be had: a small HTTP server on localhost answering the three
 * requests the client sends, ALS (login), USS (score upload) and MS (score table), in the program's own
 * UserInfo, DataRecord and ElementList bytes. Its accounts come from a plain file (stubs/lab-accounts.txt);
 * uploaded scores are kept while it runs.
 * Start: java -cp target/classes app.experiment.LabServer [port, default 5151] [accounts file]
 */
class LabServer {
	/** score slot of each position of the Score header (the client's order) */
	static final int[] SLOTS = { 2, 4, 5, 6, 7, 8, 9, 10, 0, 1, 3 };

	Map<String, String[]> accounts = new LinkedHashMap<String, String[]>();
	Map<String, DataRecord> records = new LinkedHashMap<String, DataRecord>();
	/** the last score upload as it arrived */
	static DataRecord lastUpload;

	LabServer(String accountsFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(accountsFile), StandardCharsets.UTF_8)) {
			String[] a = line.trim().split(",");
			if (line.startsWith("#") || a.length < 7) {
				continue;
			}
			accounts.put(a[0], a);
			DataRecord record = new DataRecord();
			record.name = a[0];
			record.comment = a[3];
			record.hint = a[5];
			records.put(a[0], record);
		}
	}

	static HttpServer start(int port, String accountsFile) throws IOException {
		LabServer lab = new LabServer(accountsFile);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/ALS", lab::login);
		server.createContext("/USS", lab::upload);
		server.createContext("/MS", lab::table);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 5151;
		start(port, args.length > 1 ? args[1] : "stubs/lab-accounts.txt");
		System.out.println("lab server stand-in on http://localhost:" + port + "/");
	}

	void login(HttpExchange ex) throws IOException {
		UserInfo user = new UserInfo();
		user.readFrom(body(ex));
		String[] a = accounts.get(user.getAccount());
		int code = empty(user.getAccount()) ? 9 : a == null ? 10 : empty(user.getPassword()) ? 19
				: !a[1].equals(user.getPassword()) ? 20 : 0;
		String score = "";
		for (int i = 0; i < SLOTS.length; i++) {
			SaveRecord best = code == 0 ? records.get(a[0]).items[SLOTS[i]] : null;
			score += (i > 0 ? "&" : "") + (best == null ? 999 : (int) best.score);
		}
		if (code == 0) {
			user.setLoginID(1);
			user.setSchool(a[2]);
			user.setName(a[3]);
			user.setIdNumber(a[4]);
			user.setClassName(a[5]);
			int[] days = new int[11];
			Arrays.fill(days, Integer.parseInt(a[6]));
			user.setRemainDays(days);
		} else {
			user.setLoginID(0);
			user.setFailLoginMes(code);
		}
		String now = "" + System.currentTimeMillis();
		ex.getResponseHeaders().set("STime", now);
		ex.getResponseHeaders().set("DTime", now);
		ex.getResponseHeaders().set("NTime", now);
		ex.getResponseHeaders().set("OsNo", "103");
		ex.getResponseHeaders().set("Score", score);
		reply(ex, 200, bytes(user::writeTo));
	}

	void upload(HttpExchange ex) throws IOException {
		String account = ex.getRequestHeaders().getFirst("Account");
		if (!known(ex)) {
			reply(ex, 200, "账号或密码错误".getBytes(StandardCharsets.UTF_8));
			return;
		}
		DataRecord sent = new DataRecord();
		sent.read(body(ex));
		lastUpload = sent;
		SaveRecord[] kept = records.get(account).items;
		String text = "已有更高成绩";
		for (int i = 0; i < sent.items.length && i < kept.length; i++) {
			SaveRecord s = sent.items[i];
			if (s != null && account.equals(s.author) && (kept[i] == null || s.score >= kept[i].score)) {
				kept[i] = s;
				text = "成绩已上传";
			}
		}
		reply(ex, 200, text.getBytes(StandardCharsets.UTF_8));
	}

	void table(HttpExchange ex) throws IOException {
		String account = ex.getRequestHeaders().getFirst("Account");
		if (!known(ex)) {
			reply(ex, 403, new byte[0]);
			return;
		}
		List<DataRecord> rows = new ArrayList<DataRecord>();
		for (String name : records.keySet()) {
			if (teacher(account) ? !teacher(name) : name.equals(account)) {
				rows.add(records.get(name));
			}
		}
		ElementList list = new ElementList();
		list.setElements(rows.toArray(new DataRecord[0]));
		reply(ex, 200, bytes(list::write));
	}

	boolean known(HttpExchange ex) {
		String[] a = accounts.get(ex.getRequestHeaders().getFirst("Account"));
		return a != null && a[1].equals(ex.getRequestHeaders().getFirst("Password"));
	}

	static boolean teacher(String account) {
		return account.contains(AppConst.teacherMarkerA) || account.contains(AppConst.teacherMarkerB);
	}

	static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	static PixelBuffer body(HttpExchange ex) throws IOException {
		PixelBuffer buffer = new PixelBuffer();
		buffer.data = ex.getRequestBody().readAllBytes();
		return buffer;
	}

	static byte[] bytes(Consumer<PixelBuffer> writer) {
		PixelBuffer buffer = new PixelBuffer();
		writer.accept(buffer);
		buffer.allocate();
		writer.accept(buffer);
		return buffer.data;
	}

	static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Length", "" + body.length);
		ex.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
