package app.experiment;

import com.jme3.asset.AssetManager;
import com.jme3.asset.TextureKey;
import com.jme3.font.BitmapFont;
import com.jme3.font.BitmapText;
import com.jme3.font.Rectangle;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Node;
import com.jme3.texture.Texture2D;
import com.jme3.ui.Picture;

import java.util.Stack;

/**
 * Shows the newest messages of a stack on a panel sized to the board texture, bottom-aligned in
 * yellow text.
 */
class ConsolePanel {
	int fontSize = 14;
	Picture background = null;
	int height; // panel height in pixels
	int width; // panel width in pixels

	BitmapText outputText;
	BitmapText measureText;

	Applet applet = null;
	byte[] newlineBytes = { 13, 10 };
	/**
	 * Line separator is CR LF (bytes 13, 10), used between stacked messages.
	 */
	String newline = new String(newlineBytes);

	boolean clearRequested = false;

	boolean suspended = false;

	public ConsolePanel(AssetManager am, int x, int y, Applet applet1, Node panelNode) {
		super();
		this.background = new Picture(this.hashCode() + "");

		Texture2D tex = (Texture2D) am.loadTexture(new TextureKey(ChemLabResources.boardTga, true));

		applet = applet1;
		height = tex.getImage().getHeight();
		width = tex.getImage().getWidth();

		background.setWidth(width);
		background.setHeight(height);

		background.setTexture(am, tex, true);

		outputText = new BitmapText(applet.font, false);
		outputText.setBox(new Rectangle(0, 0, width - 4, height - 6));
		outputText.setVerticalAlignment(BitmapFont.VAlign.Bottom);
		outputText.setSize(fontSize);

		// Same box and size as outputText but never attached to the scene, so it can measure
		// candidate text without showing it.
		measureText = new BitmapText(applet.font, false);
		measureText.setBox(new Rectangle(0, 0, width - 4, height - 6));
		measureText.setVerticalAlignment(BitmapFont.VAlign.Bottom);
		measureText.setSize(fontSize);

		panelNode.attachChild(background);
		panelNode.attachChild(outputText);

		background.setPosition(x, y);
		outputText.setColor(new ColorRGBA(1f, 1f, 0.2f, 1f));
	}

	/**
	 * Request clearing of the messages on the next update.
	 */
	public void requestClear() {
		clearRequested = true;
	}

	/**
	 * Set whether updates of the output text are suspended.
	 * @param state {@code true} to suspend updates.
	 */
	public void setSuspended(boolean state) {
		suspended = state;
	}

	/**
	 * Update the output text.
	 * 
	 * @param stack
	 *            a stack of messages to display.
	 */
	public void updateText(Stack stack) {
		if (suspended)
			return;

		// A clear empties the caller's stack down to one " " entry and skips drawing for this
		// call.
		if (clearRequested) {
			stack.removeAllElements();
			stack.add(" ");
			clearRequested = false;
			return;
		} else {
			// An empty stack is redrawn only every third frame; a non-empty one is redrawn on
			// every call.
			if ((applet.frameCount % 3 != 0) && stack.size() <= 0)
				return;
		}

		// keep only the newest messages that fit into the panel
		String viewText = "";
		String subText = "";
		// Walks from the top of the stack, prepending each message, and stops before the first one
		// that would overflow the panel height; if the newest message alone is too tall, nothing
		// is shown.
		for (int i = stack.size() - 1; i >= 0; i--) {
			Object str = stack.get(i);
			subText = str + newline + subText;
			measureText.setText(subText);
			if (measureText.getHeight() > height)
				break;
			viewText = subText + "";
		}
		outputText.setText(viewText);
		outputText.setLocalTranslation(4, 48 + outputText.getHeight() + 4f, 0);

	}
}
