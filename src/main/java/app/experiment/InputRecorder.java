package app.experiment;

class InputRecorder extends LoginView {

	int recordCount = 0;

	int[] savedX = new int[66];
	int[] savedY = new int[66];

	int maxEvents = 65536;
	int[] playX, playY, playKeys, playDelays;
	int[] recordX, recordY, recordKey, recordDelay;
	int eventCount = 0, playIndex = 0;
	Applet applet;
	boolean playbackMode = false;
	double[][] savedMatrixA = new double[disabledColor + 1][downloadReady + 1];
	double[][] savedMatrixB = new double[disabledColor + 1][downloadReady + 1];
	long lastTimeMs = 0;
	int elapsedMs;
	int[] savedState = new int[36];

	public InputRecorder(Applet applet) {
		super();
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

	public void saveState() {
		eventCount = 0;
		recordCount = applet.controller.getRecordCount();

		for (int i = 0; i < applet.recordState.cellTexts.length; i++) {
			this.savedX[i] = applet.recordState.label[i];
			this.savedY[i] = applet.recordState.labels[i];
		}

		for (int i = 0; i < recordCount; i++) {
			for (int j = 0; j < downloadReady; j++) {
				this.savedMatrixA[i][j] = applet.matrixA[i][j];
				this.savedMatrixB[i][j] = applet.matrixB[i][j];
			}
		}

		for (int i = 0; i < applet.controller.getStateArray().length; i++) {
			this.savedState[i] = applet.stateHolder.tableHeight[i];
		}
	}

	public void restoreState() {
		playIndex = 0;

		applet.controller.setRecordCount(recordCount);
		playbackMode = false;

		for (int i = 0; i < applet.recordState.cellTexts.length; i++) {
			applet.recordState.label[i] = this.savedX[i];
			applet.recordState.labels[i] = this.savedY[i];
		}

		for (int i = 0; i < recordCount; i++) {
			for (int j = 0; j < downloadReady; j++) {
				applet.matrixA[i][j] = this.savedMatrixA[i][j];
				applet.matrixB[i][j] = this.savedMatrixB[i][j];
			}
		}

		for (int i = 0; i < applet.controller.getStateArray().length; i++) {
			applet.stateHolder.tableHeight[i] = applet.stateHolder.tableWidth[i] = this.savedState[i];
		}

		applet.controller.refresh();
	}

	public void startPlayback() {
		playIndex = 0;

		applet.controller.setRecordCount(0);
		playbackMode = true;

		applet.recordState.reload();

		applet.controller.refresh();
	}

	public void recordEvent(int ax, int ay, int keys) {
		if (eventCount > maxEvents) {
			return;
		}

		if (eventCount == 0) {
			lastTimeMs = System.currentTimeMillis();
		}

		elapsedMs = (int) (System.currentTimeMillis() - lastTimeMs);

		recordX[eventCount] = ax;
		recordY[eventCount] = ay;
		recordKey[eventCount] = keys;
		recordDelay[eventCount] = elapsedMs;

		++eventCount;

		lastTimeMs = System.currentTimeMillis();
	}

	public boolean nextEvent(int[] events) {
		boolean eventDone = false;

		if (!playbackMode) {
			if (playIndex + 1 < eventCount) {
				elapsedMs = (int) (System.currentTimeMillis() - lastTimeMs);

				if (elapsedMs >= recordDelay[playIndex] || recordDelay[playIndex] < 300 || (recordDelay[playIndex] < 600 && elapsedMs > 600 - slack)) {
					events[0] = recordX[playIndex];
					events[1] = recordY[playIndex];
					events[2] = recordKey[playIndex];

					++playIndex;

					lastTimeMs = System.currentTimeMillis();
					eventDone = true;
				}
			}
		} else {
			if (playIndex + 1 < playX.length) {
				elapsedMs = (int) (System.currentTimeMillis() - lastTimeMs);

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

	public boolean isPlaybackDone() {
		boolean isDone = true;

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
