package app.experiment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The option board, the demo and the input recorder of the Reynolds experiment, run through the real Applet. */
public class ExperimentControlTest {
	AppletHarness h;
	Window_Road w;
	ExperimentScreen side;

	@Before
	public void startReynolds() throws Exception {
		h = new AppletHarness();
		h.loginToMenu();
		w = h.startReynolds();
		side = h.app.sidePanel;
	}

	@After
	public void stop() {
		h.stop();
	}

	/** clicks a room point; room input counts only 666 ms after a dialog was open */
	void clickRoom(int x, int y) throws Exception {
		h.until(() -> System.currentTimeMillis() - h.app.blockTime > 700);
		h.click(Math.round(x * h.app.roomScaleX), Math.round(y * h.app.roomScaleY));
	}

	/** supply switched on and one data row recorded (实验报告 → 记录) */
	void supplyOnAndOneRow() throws Exception {
		clickRoom(w.supply.left + 15, w.supply.top + 8);
		h.clickItem(side, 10);
		h.clickItem(h.app.recordDialog, 0);
		assertTrue(w.supply.enabled);
		assertEquals(1, w.getDataCount());
	}

	/** 实验条件: picks option items (group * 3 + choice) and presses 确定, which asks to restart */
	void choose(int... items) throws Exception {
		h.clickItem(side, 5);
		for (int item : items) {
			h.clickItem(side.uploadPanel, item);
		}
		h.clickItem(side.uploadPanel, 9);
		assertTrue(h.app.conditionDialog.enabled);
	}

	@Test
	public void newConditionsRestartTheExperiment() throws Exception {
		supplyOnAndOneRow();
		choose(2, 5);
		h.clickItem(h.app.conditionDialog, 0);
		assertArrayEquals(new int[] { 2, 258 }, Arrays.copyOf(h.app.optionPanel.initialValues, 2));
		assertEquals(0, w.getDataCount());
		assertFalse(w.supply.enabled);
		h.ticks(2);
		assertEquals(0.025, w.d, 0);
		assertEquals(30.0, w.t, 0);
		assertTrue(w.getConditions()[0].startsWith("管径25mm  水温30℃"));
	}

	@Test
	public void demoPlaysItsValveOperation() throws Exception {
		supplyOnAndOneRow();
		h.clickItem(side, 7);
		h.clickItem(side.scorePanel, 0);
		assertTrue(h.app.start_play);
		assertEquals(0, w.getDataCount());
		assertFalse(side.buttonEnabled[0]);
		h.until(() -> h.app.recorder.isFinished());
		h.ticks(2);
		assertTrue(w.supply.enabled);
		assertEquals(60, w.valve.percent);
		assertTrue(w.flow > 0);
		h.clickItem(side, 7);
		assertFalse(h.app.start_play);
		assertEquals("演示已结束", side.messagePanel.textItems[0].imagePath);
		assertFalse(side.uploadAllowed);
	}

	/** no button starts the recorder in this build: recording is started and played the way the Applet's flags and methods do it */
	@Test
	public void playbackStartsFromTheRecordedStateAndEnds() throws Exception {
		supplyOnAndOneRow();
		h.run(() -> {
			h.app.start_record = true;
			h.app.record_process();
		});
		clickRoom(w.supply.left + 15, w.supply.top + 8);
		h.clickItem(side, 10);
		h.clickItem(h.app.recordDialog, 0);
		assertFalse(w.supply.enabled);
		assertEquals(2, w.getDataCount());
		h.run(() -> {
			h.app.start_record = false;
			h.app.start_play = true;
			h.app.play_process();
		});
		assertTrue(w.supply.enabled);
		assertEquals(1, w.getDataCount());
		h.ticks(2);
		assertTrue(h.app.recorder.isFinished());
		clickRoom(134, 211);
		assertFalse(h.app.start_play);
		assertEquals("演示已结束", side.messagePanel.textItems[0].imagePath);
	}

	@Test
	public void cancelledConditionsKeepTheOldOnes() throws Exception {
		supplyOnAndOneRow();
		choose(1, 4);
		h.clickItem(h.app.conditionDialog, 1);
		assertEquals(1, w.getDataCount());
		assertTrue(w.supply.enabled);
		assertEquals(256, h.app.optionPanel.initialValues[1]);
		h.clickItem(side, 2);
		h.ticks(2);
		assertEquals(0.015, w.d, 0);
		assertEquals(10.0, w.t, 0);
	}
}
