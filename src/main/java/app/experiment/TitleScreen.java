/*
 * Builds a centered two-button panel that is scaled to the window, and maps the two presses to
 * host actions.
 */
package app.experiment;

import com.jme3.asset.AssetManager;

class TitleScreen extends ButtonPanel {
	String[] buttonLabels = new String[]
		{
			AppStrings.spaceTga,
			AppStrings.spaceTga,
		};

	String backgroundName = AppStrings.restartPic;
	int[][] buttonBounds =
		{
			{ 1, 94, 276, 98, 50 },
			{ 1, 286, 276, 98, 50 },
		};

	String[] extraLabels =
		{
		};

	int[][] extraBounds =
		{
		};

	public TitleScreen(AssetManager assets, String s, Applet applet) {
		super(assets, s, applet);

		int aHeight = host.appSettings.getHeight();
		int aWidth = host.appSettings.getWidth();

		float mxWidth = 480;
		float mxHeight = 322;

		mxWidth = aWidth * 0.62f / mxWidth;
		mxHeight = aHeight * 0.62f / mxHeight;
		// Fits 62% of the window in both directions; at 1280x720, 793.6/480 = 1.653 and 446.4/322
		// = 1.386, so 1.386 is used.
		float scaleFactor = Math.min(mxWidth, mxHeight);

		// ### Buttons
		build(applet.getMenuNode(), scaleFactor, backgroundName, buttonLabels, this, buttonBounds, extraLabels, extraBounds);

		// Menu position
		panelNode.setLocalTranslation((aWidth - this.baseWidth) / 2, (aHeight - this.baseHeight) / 2 + 32, 0);
	}

	@Override
	public void buildChildren() {
	}

	@Override
	public MenuItemView pressItemAt(int touchX, int touchY) {
		MenuItemView itemPrs = super.pressItemAt(touchX, touchY);
		if (itemPrs != null) {
			// The first button clears and hides sidePanel, restarts the host, then resets this
			// menu.
			if (itemPrs.equals(this.pictureItems[0])) {
				this.lastIndex = 0;
				host.sidePanel.clearSelection();
				host.sidePanel.hideAll();

				host.restart();
				this.resetMenu();
			} else if (itemPrs.equals(this.pictureItems[1])) {
				this.lastIndex = 1;
				this.resetMenu();
				host.sidePanel.clearSelection();
				host.sidePanel.hideAll();

				// Sends a fixed press with these coordinates to the host's mouse handler;
				// boardCanvas may be null at this point, so it is checked.
				host.sc_mouse_prs(134, 91, 0, true);

				if (host.boardCanvas != null) {
					host.boardCanvas.toggleSelection(0);
					host.boardCanvas.toggleSelection(1);
				}
			}
		}
		return itemPrs;
	}

	public void resetMenu() {
		// Clears and hides all items, then reselects item 0.
		this.lastIndex = -1;
		this.clearSelection();
		this.hideAll();
		this.toggleSelection(0);
	}
}
