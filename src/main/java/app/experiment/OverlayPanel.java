package app.experiment;

import com.jme3.math.Vector3f;

class OverlayPanel {
	public OverlayPanel() {
	}

	public void onEnter() {
	}

	public void onExit() {
	}

	public void onStart() {
	}

	public void onClose() {
	}

	public boolean isHit(int x, int y, int width, int height) {
		return false;
	}

	public void drawScene(Vector3f position, Vector3f direction) {
	}

	public void drawOverlay(int x, int y, Vector3f position, Vector3f direction) {
	}

	int startTime;
	int alphaLimit;
	int blurRadius;
	int fadeRate;
	TextBox textBox = new TextBox();
	double scale = 1;
	double gapY = 0.2;
	double marginX = 0.2;
	int frameCount = 150;
	long lastUpdate = 0;

	InputEvent largeFont = new InputEvent("Serif", InputEvent.PLAIN, 10);
	InputEvent mediumBoldFont = new InputEvent("Serif", InputEvent.PLAIN, 12);
	InputEvent mediumFont = new InputEvent("Serif", InputEvent.PLAIN, 14);
	InputEvent smallFont = new InputEvent("Serif", InputEvent.BOLD, 14);
	InputEvent tinyFont = new InputEvent("Serif", InputEvent.BOLD, 16);
}
