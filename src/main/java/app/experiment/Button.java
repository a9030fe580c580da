package app.experiment;

import com.jme3.math.Vector3f;

class Button {
	UiPanel renderer;
	String label;
	TextBox textBox = new TextBox();
	TextBox area = textBox;
	boolean toggled = false;
	boolean inside = false;

	RgbColor lightColor = new RgbColor(255, 250, 245);
	RgbColor midColor = new RgbColor(128, 120, 110);
	RgbColor darkColor = new RgbColor(64, 50, 40);
	int left;
	int top;
	int right;
	int bottom;
	int savedLeft;
	int savedTop;
	int savedRight;
	int savedBottom;

	public Button() {

	}

	public void init(int left, int top, int right, int bottom, UiPanel renderer, String text) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.renderer = renderer;
		this.savedLeft = this.left;
		this.savedTop = this.top;
		this.savedRight = this.right;
		this.savedBottom = this.bottom;
		this.label = text;
		this.textBox.init(this.savedLeft, this.savedTop, this.savedRight, this.savedBottom, 0, true, this.label,
				this.renderer);

	}

	public void press() {
		if (this.inside) {
			if (this.toggled) {
				this.renderer.setColor(this.lightColor);
				this.renderer.fillRect(this.left - 1, this.top - 1, this.right - this.left + 2,
						this.bottom - this.top + 2);
				this.renderer.setColor(this.midColor);
				this.renderer.fillRect(this.left + 0, this.top + 0, this.right - this.left, this.bottom - this.top);
				this.renderer.setColor(this.darkColor);
				this.renderer.fillRect(this.left + 1, this.top + 1, this.right - this.left - 2,
						this.bottom - this.top - 2);
			} else {
				this.renderer.setColor(this.darkColor);
				this.renderer.fillRect(this.left - 1, this.top - 1, this.right - this.left + 2,
						this.bottom - this.top + 2);
				this.renderer.setColor(this.midColor);
				this.renderer.fillRect(this.left + 0, this.top + 0, this.right - this.left, this.bottom - this.top);
				this.renderer.setColor(this.lightColor);
				this.renderer.fillRect(this.left + 1, this.top + 1, this.right - this.left - 2,
						this.bottom - this.top - 2);
			}
			this.toggled = !this.toggled;
		}
	}

	public boolean contains(int x, int y) {
		return (x > this.left && x < this.right && y > this.top && y < this.bottom);
	}

	public boolean click(int x, int y) {
		if (x > this.left && x < this.right && y > this.top && y < this.bottom) {
			this.inside = true;
			return true;
		} else {
			this.inside = false;
			return false;
		}
	}

	public void update(int x, int y, Vector3f position, Vector3f direction) {
		this.textBox.setText(this.label);
		this.textBox.handleClick(x, y, position, direction);
	}
}
