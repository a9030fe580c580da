package app.experiment;

import java.util.Stack;

class HeartbeatTask implements Runnable {
	Thread thread = null;
	boolean stopped = false;
	boolean tickPending = false;
	boolean flagUnused = false;
	boolean hasTicked = false;
	long intervalMs = 33;
	Applet applet = null;
	Stack pendingEvents = new Stack();
	boolean running = true;
	long elapsedA = 0;
	long elapsedB = 0;
	long elapsedC = 0;
	long elapsedD = 0;

	public void start() {
		if (thread == null) {
			thread = new Thread(this, ChemLabResources.cdName);
			thread.start();
		}
	}

	public void stop() {
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}

	public HeartbeatTask(Applet app) {
		this.applet = app;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(333);

			while (true) {
				tick();

				hasTicked = true;

				Thread.sleep(intervalMs);
			}

		} catch (InterruptedException e) {
			if (thread == Thread.currentThread()) {
				this.stop();
			}
		}
	}

	void tick() {
		if (!tickPending && !stopped) {
			tickPending = true;
		}
	}

}
