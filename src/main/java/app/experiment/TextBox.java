package app.experiment;

import com.jme3.font.BitmapFont;
import com.jme3.math.Vector3f;

class TextBox extends LoginView {
	String text;
	int textY;
	int textX;
	int boxHeight;
	int textLength;
	int paddingTop2;

	int baselineOffset;
	boolean focused = false;
	UiPanel canvas = null;
	HoverSound input = null;

	int[] bounds = new int[4]; // x1,y1,w,h
	long lastUpdate = 0;
	int bottom;
	int right;
	int top;
	int left;

	public TextBox() {

	}

	public void init(int left, int top, int right, int bottom, int lines, boolean focused, String text,
			UiPanel canvas) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;

		this.textLength = text.length();

		this.boxHeight = lines * 32 + 16;
		this.focused = focused;
		this.text = text;

		this.canvas = canvas;
	}

	public void init(int left, int top, int right, int bottom, int lines, boolean focused, String text,
			UiPanel canvas, boolean hostMode, int grayLevel, Applet applet, String audioId) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.applet = applet;

		this.textLength = text.length();

		this.boxHeight = lines * 32 + 16;
		this.focused = focused;
		this.text = text;

		this.canvas = canvas;

		this.bounds[0] = this.left;
		this.bounds[1] = this.top;
		this.bounds[2] = this.right - this.left;
		this.bounds[3] = this.bottom - this.top;
		if (audioId != null) {
			this.input = new HoverSound();

			this.input.init(hostMode, this.bounds, grayLevel, applet, audioId);
		}
	}

	public void setText(String text) {
		this.text = text;
		this.textLength = text.length();
	}

	public void drawBox(int x, int y, Vector3f position, Vector3f direction) {
		BitmapFont fontRef = this.canvas.font;

		int lineHeight = panelHeight / 12;

		if (position == null || direction == null) {
			return;
		}

		float depth = position.getX();
		float fov = position.getY();
		float aspect = position.getZ();

		float scale = textFont.size / fontRef.getPreferredSize();
		float textWidth = fontRef.getLineWidth(this.text) * scale;
		int boxWidth = (int) (textWidth + 8);

		int relX = (int) (direction.getX() / aspect / depth);
		int relY = (int) (direction.getY() / aspect / fov);

		int boxLeft = x - boxWidth / 2;
		int boxTop = y - lineHeight / 2;

		int screenOffset = ExperimentScreen.tooltipMargin;
		if (relX > 0) {
		} else {
			int adjusted = boxLeft + relX - screenOffset;
			if (adjusted <= 0) {
				boxLeft -= adjusted;
			}
			int boxRight = boxLeft + boxWidth;
			int maxRight = (int) (panelWidth / aspect - relX);
			if (boxRight >= maxRight) {
				boxLeft = maxRight - boxWidth - 6;
			}
		}
		if (relY > 0) {
		} else {
			int maxTop = (int) (panelHeight - panelHeight / aspect + relY + 6);
			if (boxTop <= maxTop) {
				boxTop = y + lineHeight / 2;
			}
		}

		this.canvas.setColor(boxFillColor);
		this.canvas.drawPanel(boxLeft + 1, boxTop - 1, boxWidth + 1, this.boxHeight, 3, 3);

		this.canvas.setColor(boxFrameColor);
		this.canvas.drawFrame(boxLeft, boxTop - 2, boxWidth + 2, this.boxHeight + 1, 3, 3);

		this.textX = boxLeft + 1 + 2;
		this.textY = boxTop + 1 + 12;
	}

	public boolean contains(int x, int y) {
		return (x > this.left && x < this.right && y > this.top && y < this.bottom);
	}

	public void render(Vector3f position, Vector3f direction) {
		int centerX = (this.left + this.right) / 2;
		int centerY = (this.top + this.bottom) / 2;

		this.canvas.setFont(textFont);
		this.drawBox(centerX, centerY, position, direction);
		if (!this.focused) {
			this.canvas.setColor(textColor);
		} else {
			this.canvas.setColor(focusedTextColor);
		}
		this.canvas.addText(this.text, this.textX + this.baselineOffset, this.textY);
	}

	public void handleClick(int x, int y, Vector3f position, Vector3f direction) {
		if (x > this.left && x < this.right && y > this.top && y < this.bottom) {
			this.canvas.setFont(textFont);
			this.drawBox(x, y, position, direction);
			if (!this.focused) {
				this.canvas.setColor(textColor);
			} else {
				this.canvas.setColor(focusedTextColor);
			}
			this.canvas.addText(this.text, this.textX + this.baselineOffset, this.textY);
		}
		if (this.input != null) {
			this.input.onPointerMove(x, y);
		}
	}

	public void configure(int l, int t, int r, int b, int lines, boolean f, String s, UiPanel c) { init(l, t, r, b, lines, f, s, c); }
	public void build(int l, int t, int r, int b, int lines, boolean f, String s, UiPanel c) { init(l, t, r, b, lines, f, s, c); }
	public void addBox(int l, int t, int r, int b, int lines, boolean f, String s, UiPanel c) { init(l, t, r, b, lines, f, s, c); }
	public void addText(String text) { setText(text); }
	public void draw(int x, int y, Vector3f position, Vector3f direction) { handleClick(x, y, position, direction); }
	public void drawOverlay(int x, int y, Vector3f position, Vector3f direction) { handleClick(x, y, position, direction); }
	public void drawAt(int x, int y, Vector3f position, Vector3f direction) { handleClick(x, y, position, direction); }
	public void update(int x, int y, Vector3f position, Vector3f direction) { handleClick(x, y, position, direction); }
}
