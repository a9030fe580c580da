package app.experiment;

import com.jme3.math.Vector3f;

class OverlayPanel {
	public OverlayPanel() {
	}

	public void reset() {
	}

	public void startRecord() {
	}

	public void step() {
	}

	public void startPlay() {
	}

	public boolean isHit(int x, int y, int width, int height) {
		return false;
	}

	public void drawScene(Vector3f position, Vector3f direction) {
	}

	public void drawOverlay(int x, int y, Vector3f position, Vector3f direction) {
	}

	int boxLeft;
	int boxTop;
	int boxRight;
	int boxBottom;
	int width, height, originX, originY;
	TextBox textBox = new TextBox();
	double scale = 1;
	double timeStep = 0.2;
	double baseTimeStep = 0.2;
	int frameCount = 150;
	long lastUpdate = 0;

	InputEvent font10 = new InputEvent("Serif", InputEvent.PLAIN, 10);
	InputEvent font12 = new InputEvent("Serif", InputEvent.PLAIN, 12);
	InputEvent font14 = new InputEvent("Serif", InputEvent.PLAIN, 14);
	InputEvent font14Bold = new InputEvent("Serif", InputEvent.BOLD, 14);
	InputEvent font16Bold = new InputEvent("Serif", InputEvent.BOLD, 16);
}
