/*
 * Records timed input events and replays them, either from its own recording or from arrays
 * supplied through setPlayback. startRecord snapshots option selections, data rows and scroll
 * counts from the applet, and startPlay restores that snapshot before replay. startDemo instead
 * clears the data and selections and switches to the supplied arrays. A caller polls nextPoint,
 * which emits an event once its recorded delay has passed, until isFinished reports true.
 */
package app.experiment;

class InputRecorder extends LoginView {

	int recordCount = 0;

	/**
	 * Sized for up to 66 option pages; startRecord copies pageTitles.length entries, so that
	 * length must not exceed 66.
	 */
	int[] savedSelections = new int[66];
	int[] savedInitialValues = new int[66];

	int maxEvents = 65536;
	/**
	 * Supplied arrays are held by reference, and all four must be at least as long as playX.
	 */
	int[] playX, playY, playKeys, playDelays;
	int[] recordX, recordY, recordKey, recordDelay;
	int eventCount = 0, playIndex = 0;
	Applet applet;
	boolean playbackMode = false;
	double[][] savedDataValues = new double[dataRows + 1][dataCols + 1];
	double[][] savedDataBackup = new double[dataRows + 1][dataCols + 1];
	long lastTimeMs = 0;
	int elapsedMs;
	int[] savedCounts = new int[36];

	public InputRecorder(Applet applet) {
		super();
		// Each recording array has maxEvents + 1 slots, so index maxEvents is still writable when
		// the guard in record lets eventCount reach 65536.
		recordX = new int[maxEvents + 1];
		recordY = new int[maxEvents + 1];
		recordKey = new int[maxEvents + 1];
		recordDelay = new int[maxEvents + 1];

		this.applet = applet;
	}

	public void setPlayback(int[] ax, int[] ay, int[] keys, int[] delays) {
		playX = ax;
		playY = ay;
		playKeys = keys;
		playDelays = delays;
	}

	public void startRecord() {
		eventCount = 0;
		recordCount = applet.expWindow.getDataCount();

		for (int i = 0; i < applet.optionPanel.pageTitles.length; i++) {
			this.savedSelections[i] = applet.optionPanel.selectedValues[i];
			this.savedInitialValues[i] = applet.optionPanel.initialValues[i];
		}

		for (int i = 0; i < recordCount; i++) {
			for (int j = 0; j < dataCols; j++) {
				this.savedDataValues[i][j] = applet.dataValues[i][j];
				this.savedDataBackup[i][j] = applet.dataBackup[i][j];
			}
		}

		for (int i = 0; i < applet.expWindow.getLineNames().length; i++) {
			this.savedCounts[i] = applet.scrollMap.counts[i];
		}
	}

	public void startPlay() {
		playIndex = 0;

		applet.expWindow.resetData(recordCount);
		playbackMode = false;

		for (int i = 0; i < applet.optionPanel.pageTitles.length; i++) {
			applet.optionPanel.selectedValues[i] = this.savedSelections[i];
			applet.optionPanel.initialValues[i] = this.savedInitialValues[i];
		}

		for (int i = 0; i < recordCount; i++) {
			for (int j = 0; j < dataCols; j++) {
				applet.dataValues[i][j] = this.savedDataValues[i][j];
				applet.dataBackup[i][j] = this.savedDataBackup[i][j];
			}
		}

		for (int i = 0; i < applet.expWindow.getLineNames().length; i++) {
			applet.scrollMap.counts[i] = this.savedCounts[i];
		}

		applet.expWindow.refresh();
	}

	public void startDemo() {
		playIndex = 0;

		applet.expWindow.resetData(0);
		playbackMode = true;

		applet.optionPanel.resetSelection();

		applet.expWindow.refresh();
	}

	public void record(int ax, int ay, int keys) {
		if (eventCount > maxEvents) {
			return;
		}

		if (eventCount == 0) {
			lastTimeMs = System.currentTimeMillis();
		}

		// Each delay is the time since the previous recorded event; the first event always gets 0.
		elapsedMs = (int) (System.currentTimeMillis() - lastTimeMs);

		recordX[eventCount] = ax;
		recordY[eventCount] = ay;
		recordKey[eventCount] = keys;
		recordDelay[eventCount] = elapsedMs;

		++eventCount;

		lastTimeMs = System.currentTimeMillis();
	}

	public boolean nextPoint(int[] events) {
		boolean eventDone = false;

		if (!playbackMode) {
			// Stops one short of eventCount: with 3 recorded events, only indices 0 and 1 are
			// returned.
			if (playIndex + 1 < eventCount) {
				elapsedMs = (int) (System.currentTimeMillis() - lastTimeMs);

				// Delays under 300 ms fire at once. Delays from 300 up to 600 fire once more than
				// 600 - slack ms have passed. Longer delays wait their full length; for example, a
				// 1000 ms delay fires after 1000 ms.
				if (elapsedMs >= recordDelay[playIndex] || recordDelay[playIndex] < 300 || (recordDelay[playIndex] < 600 && elapsedMs > 600 - slack)) {
					events[0] = recordX[playIndex];
					events[1] = recordY[playIndex];
					events[2] = recordKey[playIndex];

					++playIndex;

					// Timing restarts after each emitted event, so delays are measured relative to
					// each other, not from the start.
					lastTimeMs = System.currentTimeMillis();
					eventDone = true;
				}
			}
		} else {
			if (playIndex + 1 < playX.length) {
				elapsedMs = (int) (System.currentTimeMillis() - lastTimeMs);

				// Same rule as recorded replay, but the threshold for mid-length delays is a fixed
				// 450 ms.
				if (elapsedMs >= playDelays[playIndex] || playDelays[playIndex] < 300 || (playDelays[playIndex] < 600 && elapsedMs > 450)) {
					events[0] = playX[playIndex];
					events[1] = playY[playIndex];
					events[2] = playKeys[playIndex];

					++playIndex;

					lastTimeMs = System.currentTimeMillis();
					eventDone = true;
				}
			}
		}

		return eventDone;
	}

	public boolean isFinished() {
		boolean isDone = true;

		// Uses the same bound as nextPoint, so this returns true exactly when nextPoint can emit
		// nothing more.
		if (!playbackMode) {
			if (playIndex + 1 < eventCount) {
				isDone = false;
			}
		} else if (playIndex + 1 < playX.length) {
			isDone = false;
		}

		return isDone;
	}
}
