package app.experiment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jme3.font.BitmapText;
import com.jme3.math.Vector3f;
import com.sun.net.httpserver.HttpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The Reynolds experiment run through the real Applet: the valve, the data/curve/warning/score pages, upload and score tables. */
public class ReynoldsTest {
	HttpServer lab;
	AppletHarness h;

	@Before
	public void startLab() throws Exception {
		lab = LabServer.start(5151, "stubs/lab-accounts.txt");
	}

	@After
	public void stop() {
		if (h != null) {
			h.stop();
		}
		lab.stop(0);
	}

	/** a fresh program logged in with account/password as a user types them, at the experiment menu */
	AppletHarness login(String account, String password) throws Exception {
		if (h != null) {
			h.stop();
		}
		h = new AppletHarness();
		LoginScene login = h.app.loginScene;
		h.until(() -> login.connected);
		if (h.call(() -> login.agreementDialog.enabled)) {
			h.clickItem(login.agreementDialog, 4);
			h.clickItem(login.agreementDialog, 0);
		}
		type(login, 0, account);
		type(login, 1, password);
		h.clickItem(login, 0);
		h.until(() -> h.app.loginDialog.enabled && login.optionalDialog.enabled);
		h.clickItem(login.optionalDialog, 1);
		return h;
	}

	/** the text the desktop's entry box hands to the dialogManager for the field of text item i */
	void type(ButtonPanel panel, int i, String text) throws Exception {
		h.run(() -> {
			int[] at = middle(panel, i);
			h.app.dialogManager.setMousePosition(at[0], AppletHarness.HEIGHT - at[1]);
			h.app.dialogManager.dispatchText(text);
		});
	}

	/** screen point (y from the top) of the middle of text item i */
	int[] middle(ButtonPanel panel, int i) {
		MenuItemView item = panel.textItems[i];
		Vector3f p = panel.panelNode.getWorldTranslation();
		return new int[] { (int) p.x + item.scrollX + item.width / 2, AppletHarness.HEIGHT - ((int) p.y + item.scrollY + item.height / 2) };
	}

	/** screen point of a room point; room input counts only 666 ms after a dialog was open */
	int[] room(int x, int y) throws Exception {
		h.until(() -> System.currentTimeMillis() - h.app.blockTime > 700);
		return new int[] { Math.round(x * h.app.roomScaleX), Math.round(y * h.app.roomScaleY) };
	}

	void clickRoom(int x, int y) throws Exception {
		int[] at = room(x, y);
		h.click(at[0], at[1]);
	}

	/** holds the button on a room point and moves 48 px an event (right for events > 0) as jME reports a held button */
	void drag(int x, int y, int events) throws Exception {
		int[] at = room(x, y);
		h.press(at[0], at[1], true);
		for (int i = 1; i <= Math.abs(events); i++) {
			int cx = at[0] + Integer.signum(events) * 48 * i;
			h.run(() -> {
				h.app.getInputManager().getCursorPosition().set(cx, AppletHarness.HEIGHT - at[1]);
				h.app.onAnalog(AppConst.inputNames[0], 0.02f, 0.02f);
			});
			Thread.sleep(40);
		}
		h.press(at[0] + 48 * events, at[1], false);
	}

	String board() throws Exception {
		return h.call(() -> {
			StringBuilder text = new StringBuilder();
			for (BitmapText t : h.app.boardCanvas.textList) {
				text.append(t.getText()).append('|');
			}
			return text.toString();
		});
	}

	/** clicks a side-panel page button, reads the open page and comes back with its 返回 */
	<T> T onPage(int button, java.util.concurrent.Callable<T> read) throws Exception {
		h.clickItem(h.app.sidePanel, button);
		T seen = read.call();
		h.clickItem(h.app.sidePanel, 8);
		return seen;
	}

	String page(int button) throws Exception {
		return onPage(button, this::board);
	}

	/** records rows as the user does: 实验报告, then its 记录 */
	void record(int rows) throws Exception {
		for (int row = 0; row < rows; row++) {
			h.clickItem(h.app.sidePanel, 10);
			h.clickItem(h.app.recordDialog, 0);
		}
	}

	/** world y, as the page of side-panel button `button` opens, of its board text that starts with prefix */
	float pageTextY(int button, String prefix) throws Exception {
		return onPage(button, () -> h.call(() -> {
			for (BitmapText t : h.app.boardCanvas.textList) {
				if (t.getText().startsWith(prefix)) {
					return t.getWorldTranslation().y;
				}
			}
			return Float.NaN;
		}));
	}

	/** supply on, some water in the head tank, the flow valve opened by `events` drag steps */
	Window_Road runWater(int events) throws Exception {
		Window_Road w = h.startReynolds();
		clickRoom(w.supply.left + 15, w.supply.top + 8);
		h.until(() -> w.tank.fillRatio > 0.04);
		drag(w.valve.centerX, w.valve.centerY, events);
		h.ticks(2);
		return w;
	}

	@Test
	public void menuStartsReynoldsAndValveDrivesFlowAndRe() throws Exception {
		login("xs20240101", "pass2024");
		Window_Road w = h.startReynolds();
		assertEquals(1, h.app.expIndex);
		assertNotNull(h.app.room);
		assertSame(w.supply, h.app.devices[0]);
		assertSame(w.tank, h.app.devices[1]);
		assertSame(w.valve, h.app.devices[3]);
		assertEquals("水箱液位过低", h.app.lines[0].title);
		assertEquals("墨水空放", h.app.lines[3].title);

		clickRoom(w.supply.left + 15, w.supply.top + 8);
		assertTrue(w.supply.enabled);
		h.until(() -> w.tank.fillRatio > 0.04);
		assertEquals(0.0, w.flow, 0);
		drag(w.valve.centerX, w.valve.centerY, 10);
		h.ticks(2);
		double re = w.reynolds;
		assertTrue(w.valve.percent > 0 && w.flow > 0);
		assertEquals(1, w.regime);
		assertTrue(h.app.lines[0].on);
		drag(w.valve.centerX, w.valve.centerY, 40);
		h.ticks(2);
		assertEquals(100, w.valve.percent);
		assertTrue(w.reynolds > 3 * re);
		assertTrue(h.app.lines[2].on);
	}

	@Test
	public void recordedRunIsScoredUploadedAndTabled() throws Exception {
		login("xs20240101", "pass2024");
		assertEquals("--", table()[11]); // the table opens once before the run and is closed with its back button
		h.clickItem(h.app.scoreTable, 0);
		Window_Road w = runWater(10);
		ExperimentScreen side = h.app.sidePanel;
		record(6);
		assertEquals(6, w.getDataCount());
		assertTrue(page(2).contains("雷诺数Re|流速m/s|流型|1|"));
		assertTrue(page(3).contains("纵坐标：雷诺数 Re"));
		clickRoom(w.offX + 790, 60);
		assertTrue(board().matches("报警信息\\|操作中出现的报警信息\\|报警时间（秒）\\|水箱液位过低\\|超.限 .*"));
		do { // on a busy machine one drag may leave the valve a little open: drag again till it is shut
			drag(w.valve.centerX, w.valve.centerY, -10);
		} while (h.call(() -> w.valve.percent > 0));
		clickRoom(w.supply.left + 15, w.supply.top + 8);
		h.ticks(1);

		h.clickItem(side, 4);
		int[] t = h.call(() -> h.app.scrollMap.counts.clone());
		float lowLevel = Math.min(t[0] * (h.app.simInterval / 1000.0F), 30); // the only alarm; the one warning costs 5
		long score = (long) (100.0 - 1.0 * 10 * lowLevel / 30 - 5 + 0.5);
		assertEquals(score, side.currentRecord.score, 0);
		assertTrue(board().contains("评分：" + score + ".0|"));
		assertTrue(board().contains("未测得湍流数据"));
		assertEquals("上传成绩", side.textItems[4].imagePath);
		SaveRecord other = new SaveRecord(); // the local table still holds a record of an account used before on this machine
		other.author = "xs20230101";
		h.run(() -> h.app.loginDialog.userRecord.items[5] = other);
		h.clickItem(side, 4);
		assertEquals("成绩已上传", side.messagePanel.textItems[2].imagePath);
		assertNull(LabServer.lastUpload.items[5]);
		assertEquals(score, LabServer.lastUpload.items[1].score, 0);

		h.clickItem(side.messagePanel, 1);
		h.clickItem(side, 8);
		h.clickItem(h.app.returnDialog, 0);
		String[] row = table();
		assertEquals("20240101", row[0]);
		assertEquals("雷诺实验", h.app.scoreTable.textItems[11].imagePath);
		assertEquals("" + score, row[11]);

		login("js#T000001", "pass2024");
		row = table();
		assertEquals("xs20240101", row[0]); // a name of two characters or less gives way to the account
		assertEquals("化工2401", row[1]);
		assertEquals("" + score, row[11]);
		ScoreTable table = h.app.scoreTable;
		int[] cell = h.call(() -> middle(table, table.columns.length + 11));
		h.click(cell[0], cell[1]);
		assertEquals("水箱液位过低", table.detailDialog.textItems[table.detailDialog.firstRowIndex + 1].imagePath);
	}

	@Test
	public void dataCurveAndScorePagesOpenWithTheirTopInTheWindow() throws Exception {
		login("xs20240101", "pass2024");
		h.startReynolds();
		record(6);
		float[] y = { pageTextY(2, AppConst.dataTitle), pageTextY(3, AppConst.curveTitle), pageTextY(4, AppConst.scorePrefix) };
		for (float top : y) {
			assertTrue(java.util.Arrays.toString(y), top > 0 && top < AppletHarness.HEIGHT);
		}
		ExperimentScrollPanel intro = h.app.sidePanel.pageViewer.introPanel;
		assertEquals(AppletHarness.WIDTH - ExperimentScreen.sidePanelWidth, (int) onPage(0, () -> h.call(() -> intro.enabled ? intro.baseWidth : 0)), 1); // 实验简介 fills the room's width
	}

	@Test
	public void regimeFollowsReynoldsThresholds() throws Exception {
		login("xs20240101", "pass2024");
		Window_Road w = h.startReynolds();
		double[] re = new double[101];
		int[] regime = new int[101];
		h.run(() -> {
			w.tank.volume = w.tank.capacity;
			w.tank.fillRatio = 1;
			for (int p = 0; p <= 100; p++) {
				w.valve.percent = p;
				w.valve.opening = p / 100.0;
				w.step();
				re[p] = w.reynolds;
				regime[p] = w.regime;
			}
		});
		assertEquals(0, regime[0]);
		for (int p = 1; p <= 100; p++) {
			assertTrue(re[p] > re[p - 1]);
			assertEquals("Re " + re[p], re[p] < 2000 ? 1 : re[p] > 4000 ? 3 : 2, regime[p]);
		}
		assertEquals(1, regime[1]);
		assertEquals(3, regime[100]);
	}

	@Test
	public void scoreNeedsSixRowsAndUploadKeepsTheBest() throws Exception {
		login("xs20240101", "pass2024");
		Window_Road w = h.startReynolds();
		ExperimentScreen side = h.app.sidePanel;
		assertTrue(page(4).contains("1. 实验数据少于6组|"));
		assertNull(side.currentRecord);

		h.run(() -> w.resetData(6)); // six rows of no flow: neither laminar nor turbulent, 5 points each
		h.clickItem(side, 4);
		assertTrue(board().contains("评分：90.0|"));
		h.clickItem(side, 4);
		assertEquals("成绩已上传", side.messagePanel.textItems[2].imagePath);
		h.clickItem(side.messagePanel, 1);

		h.run(() -> h.app.scrollMap.counts[0] = 1000); // 150 s of low level costs no more than its 10 points
		h.clickItem(side, 4);
		assertTrue(board().contains("评分：80.0|"));
		h.clickItem(side, 4);
		assertEquals("已经上传过高分", side.messagePanel.textItems[0].imagePath);
		assertEquals(90, ServerClient.fetchData("xs20240101", "pass2024", "").getElements()[0].items[1].score, 0);
	}

	/** the first row of the score table opened with the menu's 成绩 button */
	String[] table() throws Exception {
		h.until(() -> h.app.loginDialog.enabled);
		h.clickItem(h.app.loginDialog, 12);
		h.until(() -> h.app.scoreTable.enabled);
		return h.app.scoreTable.rows[0];
	}
}
