package app.experiment;

import static org.junit.Assert.*;

import com.jme3.input.event.TouchEvent;
import com.jme3.math.Vector3f;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/* View jobs of the running Reynolds experiment: view settings, pan and zoom bounds, return to the main menu. */
public class ViewTest {
	AppletHarness h;
	Applet app;
	int[] empty; // a point of the room with nothing on it

	@Before
	public void start() throws Exception {
		h = new AppletHarness();
		app = h.app;
		h.loginToMenu();
		assertNotNull(h.startReynolds());
		empty = roomPoint(500, 300);
	}

	@After
	public void stop() {
		h.stop();
	}

	@Test
	public void viewSettingsChangeDragSpeedAndZoomLimit() throws Exception {
		pinch(empty, 5f);
		assertEquals(0.7f * AppConst.maxScale, scale(), 0.001f); // the preselected zoom limit
		float x = translation().x;
		assertEquals(-2.33f * 40, drag(empty, new int[] { empty[0] - 40, empty[1] }).x - x, 0.01f); // speed 1

		h.clickItem(app.sidePanel, 9);
		h.clickItem(app.viewSettings, 3); // fast
		h.clickItem(app.viewSettings, 2); // zoom limit 0.5
		h.clickItem(app.viewSettings, 9);
		waitInput();
		pinch(empty, 5f);
		assertEquals(0.5f * AppConst.maxScale, scale(), 0.001f);
		x = translation().x;
		assertEquals(-2.33f * 2 * 40, drag(empty, new int[] { empty[0] - 40, empty[1] }).x - x, 0.01f);
	}

	@Test
	public void panAndZoomStayInsideTheirBounds() throws Exception {
		int[] text = roomPoint(400, 230); // on the text board
		int bottom = h.call(() -> app.dragBottom);
		assertTrue(bottom > 0);
		drag(text, new int[] { text[0], 20 }, new int[] { text[0], 200 }, new int[] { text[0], 20 }, new int[] { text[0], 200 });
		assertEquals(bottom, h.call(() -> app.textNode.getLocalTranslation().y), 0f);
		drag(text, new int[] { text[0], 780 }, new int[] { text[0], 500 }, new int[] { text[0], 780 });
		assertEquals(0f, h.call(() -> app.textNode.getLocalTranslation().y), 0f);

		float max = h.call(() -> app.viewSettings.zoomLimit) * AppConst.maxScale;
		pinch(empty, 100f);
		assertEquals(max, scale(), 0.001f);
		int w = AppletHarness.WIDTH, ht = AppletHarness.HEIGHT, y = empty[1];
		Vector3f at = drag(empty, new int[] { 400, y }, new int[] { 140, y }, new int[] { 400, y }, new int[] { 140, y });
		assertEquals(-w * (max - 1), at.x, 0.5f);
		at = drag(empty, new int[] { empty[0], 780 }, new int[] { empty[0], 500 }, new int[] { empty[0], 780 }, new int[] { empty[0], 500 });
		assertEquals(-ht * (max - 1), at.y, 0.5f);
		at = drag(new int[] { 140, y }, new int[] { 1200, y }, new int[] { 900, y }, new int[] { 1200, y });
		assertEquals(0f, at.x, 0f);
		at = drag(new int[] { empty[0], 780 }, new int[] { empty[0], 20 }, new int[] { empty[0], 300 }, new int[] { empty[0], 20 });
		assertEquals(0f, at.y, 0f);

		pinch(empty, 0.01f);
		assertEquals(1f, scale(), 0f);
		assertEquals(Vector3f.ZERO, translation());

		h.clickItem(app.sidePanel, 3); // the data table in the viewer
		ListPanel table = app.sidePanel.pageViewer.listPanel;
		for (int i = 0; i < 2; i++) {
			drag(new int[] { 600, 780 }, new int[] { 600, 20 });
		}
		assertEquals(h.call(() -> app.dragBottom), h.call(() -> table.offsetB));
		for (int i = 0; i < 2; i++) {
			drag(new int[] { 600, 20 }, new int[] { 600, 780 });
		}
		assertEquals(0, (int) h.call(() -> table.offsetB));
	}

	@Test
	public void returnToMainMenuDisposesTheExperiment() throws Exception {
		h.clickItem(app.sidePanel, 8);
		assertTrue(h.call(() -> app.returnDialog.enabled));
		Canvas roomCanvas = app.roomCanvas;
		h.clickItem(app.returnDialog, 0);
		assertTrue(h.call(() -> app.roomCanvas == null && roomCanvas.panelNode.getParent() == null && app.expWindow == null));
		assertTrue(h.call(() -> app.loginDialog.enabled && !app.returnDialog.enabled && !app.sidePanel.enabled));
	}

	@Test
	public void panNeedsAClearDragWhileNoDialogIsOpen() throws Exception {
		pinch(empty, 5f);
		Vector3f at = translation();
		h.clickItem(app.sidePanel, 9);
		assertEquals(at, drag(empty, new int[] { empty[0] - 100, empty[1] }));
		h.clickItem(app.viewSettings, 9);
		waitInput();
		assertEquals(at, drag(empty, new int[] { empty[0] - 10, empty[1] })); // too short
		assertEquals(at, drag(empty, new int[] { empty[0] - 40, empty[1] + 40 })); // neither across nor along
		assertEquals(at.y - 1.33f * 40, drag(empty, new int[] { empty[0], empty[1] + 40 }).y, 0.01f);
	}

	@Test
	public void backKeyOpensTheMainMenuAndContinueKeepsTheExperiment() throws Exception {
		LoginView exp = app.expWindow;
		h.run(() -> app.setToMenu());
		h.frames(2);
		assertTrue(h.call(() -> app.returnDialog.enabled));
		h.clickItem(app.returnDialog, 1);
		assertTrue(h.call(() -> !app.returnDialog.enabled && app.sidePanel.enabled && app.expWindow == exp && app.roomCanvas != null));
	}

	@Test
	public void doubleTapZoomsToTheLimitAndBack() throws Exception {
		h.run(() -> app.mobile = true); // the phone's tap path
		float max = h.call(() -> app.viewSettings.zoomLimit) * AppConst.maxScale;
		h.click(empty[0], empty[1]);
		h.click(empty[0] + 3, empty[1]);
		assertEquals(max, scale(), 0.001f);
		Thread.sleep(500); // a third tap later is a new first tap
		h.click(empty[0], empty[1]);
		h.click(empty[0] + 3, empty[1]);
		assertEquals(1f, scale(), 0f);
		assertEquals(Vector3f.ZERO, translation());
	}

	int[] roomPoint(int x, int y) throws Exception {
		return h.call(() -> new int[] { (int) (ExperimentScreen.sidePanelWidth + app.roomScaleX * x), (int) (app.roomScaleY * y) });
	}

	float scale() throws Exception {
		return h.call(() -> app.mainNode.getLocalScale().x);
	}

	Vector3f translation() throws Exception {
		return h.call(() -> app.mainNode.getLocalTranslation().clone());
	}

	/** Holds the button down at from, moves the cursor along path as jME reports a held button, releases; gives the room's translation. */
	Vector3f drag(int[] from, int[]... path) throws Exception {
		h.press(from[0], from[1], true);
		int[] to = from;
		for (int[] p : path) {
			Thread.sleep(15);
			to = p;
			h.run(() -> {
				app.getInputManager().getCursorPosition().set(p[0], AppletHarness.HEIGHT - p[1]);
				app.onAnalog(AppConst.inputNames[0], 0.02f, 0.02f);
			});
			h.frames(2);
		}
		h.press(to[0], to[1], false);
		return translation();
	}

	/** Two fingers down at at, spread by factor, lifted. */
	void pinch(int[] at, float factor) throws Exception {
		h.press(at[0], at[1], true);
		h.run(() -> {
			TouchEvent e = new TouchEvent(TouchEvent.Type.SCALE_MOVE, at[0], AppletHarness.HEIGHT - at[1], 0, 0);
			e.setScaleFactor(factor);
			app.onTouch(AppConst.inputNames[0], e, 0.02f);
		});
		h.frames(2);
		h.press(at[0], at[1], false);
	}

	/** The Applet ignores input for a while after a dialog was open. */
	void waitInput() throws Exception {
		while (h.call(() -> System.currentTimeMillis() - app.blockTime < 700)) {
			Thread.sleep(20);
		}
	}
}
