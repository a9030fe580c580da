/*
 * Builds a menu panel with three buttons, two toggle markers and a preview picture whose texture
 * follows a level from 1 to 7. The constructor overwrites the bounds for every row except row 3
 * before build, so row 3 is the only initializer value that is used. Button presses change the
 * level or close the panel and toggle items on the host's loginDialog. Each handled press then
 * reapplies the toggle markers.
 */
package app.experiment;

import com.jme3.asset.AssetManager;
import com.jme3.asset.TextureKey;
import com.jme3.math.ColorRGBA;
import com.jme3.texture.Texture;
import com.jme3.texture.Texture2D;
import com.jme3.ui.Picture;

class OptionsScreen extends ButtonPanel {
	String[] textureNames = {
			AppStrings.spaceTga,
			AppStrings.spaceTga,
			AppStrings.spaceTga, AppStrings.mmDir + "1" + AppStrings.pngExt,
			AppStrings.spaceTga,
			AppStrings.spaceTga,
	};

	String backgroundName = AppStrings.nnBkPic;
	/**
	 * Each row holds five ints per item; loadPreview reads row 3's entries at indices 3 and 4.
	 */
	int[][] buttonBounds = {
			{ 1, 386, 66, 66, 66 },
			{ 1, 386, 66, 66, 66 },
			{ 1, 386, 66, 66, 66 },
			{ 0, 0, 532, 940, 532 },
			{ 0, 386, 66, 66, 66 },
			{ 0, 386, 66, 66, 66 },
	};

	String[] extraLabels = {
			"",
	};
	int[][] extraBounds = {
			{ 0, 8, 50, 924, 32, 36 }
	};

	int speedLevel = 1;
	int toggleState = 0;

	public OptionsScreen(AssetManager assets, boolean onlyText, Applet a) {
		super(assets, "", a);

		this.buttonBounds[0][0] = 1;
		this.buttonBounds[0][1] = 512;
		this.buttonBounds[0][2] = 588;
		this.buttonBounds[0][3] = 94;
		this.buttonBounds[0][4] = 54;
		this.buttonBounds[1][0] = 1;
		this.buttonBounds[1][1] = 645;
		this.buttonBounds[1][2] = 588;
		this.buttonBounds[1][3] = 94;
		this.buttonBounds[1][4] = 54;
		this.buttonBounds[2][0] = 1;
		this.buttonBounds[2][1] = 754;
		this.buttonBounds[2][2] = 588;
		this.buttonBounds[2][3] = 94;
		this.buttonBounds[2][4] = 54;

		this.buttonBounds[4][0] = 1;
		this.buttonBounds[4][1] = 26;
		this.buttonBounds[4][2] = 588;
		this.buttonBounds[4][3] = 92;
		this.buttonBounds[4][4] = 54;

		this.buttonBounds[5][0] = 1;
		this.buttonBounds[5][1] = 144;
		this.buttonBounds[5][2] = 588;
		this.buttonBounds[5][3] = 100;
		this.buttonBounds[5][4] = 54;

		// The bounds must be final before build runs, since build receives this array.
		build(a.getMenuNode(), -1f, backgroundName, textureNames, this, this.buttonBounds, extraLabels, extraBounds);

		// Needs build to have created textItems; the single extra label gets a fixed brown tint.
		this.textItems[0].label.setColor(new ColorRGBA(0.64f, 0.32f, 0.16f, 1f));

		// Menu position
		panelNode.setLocalTranslation(0, 0, 0f);
	}

	public boolean loadPreview(String fileName) {
		MenuItemView pItem = this.pictureItems[3];
		Picture pic = pItem.picture;
		int w = this.buttonBounds[3][3];
		int h = this.buttonBounds[3][4];

		// The name is updated before the load, so after a failure textureNames[3] names the new
		// file while the picture keeps its old texture.
		textureNames[3] = AppStrings.mmDir + fileName + AppStrings.pngExt;
		Texture tex;
		try {
			tex = assets.loadTexture(new TextureKey(textureNames[3], true));

			if (tex == null) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}

		// The cast assumes the loader returns a Texture2D for this key.
		pItem.texture = (Texture2D) tex;

		pItem.picture.setTexture(this.assets, (Texture2D) tex, true);

		return true;
	}

	public void refreshToggles() {
		// For 1 or -1, only one item is set, and the other keeps its previous state; only 0 or any
		// other value clears both.
		if (this.toggleState == 1) {
			this.pictureItems[4].selected = true;
		} else if (this.toggleState == -1) {
			this.pictureItems[5].selected = true;
		} else {
			this.pictureItems[4].selected = false;
			this.pictureItems[5].selected = false;
		}

		this.applyLayouts();
	}

	public void changeLevel(int direction) {
		// Clamped to 1..7: level 7 with direction +1 becomes 8, is reset to 7, and preview 7 is
		// reloaded.
		this.speedLevel += direction;

		if (this.speedLevel > 7) {
			this.speedLevel = 7;
		}

		if (this.speedLevel < 1) {
			this.speedLevel = 1;
		}

		this.loadPreview("" + this.speedLevel);
	}

	@Override
	public MenuItemView pressItemAt(int touchX, int touchY) {
		MenuItemView itemPrs = super.pressItemAt(touchX, touchY);
		if (itemPrs != null) {
			if (itemPrs.equals(this.pictureItems[0])) {
				this.lastIndex = -1;
				host.loginDialog.hideAll();
				this.resetMenu();
				host.loginDialog.toggleSelection(0);
				host.loginDialog.toggleSelection(1);
			} else if (itemPrs.equals(this.pictureItems[1])) {
				// down
				this.lastIndex = -1;
				this.changeLevel(-1);
			} else if (itemPrs.equals(this.pictureItems[2])) {
				// up
				this.lastIndex = -1;
				this.changeLevel(1);
			}

			// Runs for any press that hit an item, including items 3 to 5, which have no other
			// action here.
			this.refreshToggles();
		}
		return itemPrs;
	}

	@Override
	public void buildChildren() {
	}

	/**
	 * Clears and hides everything, then reselects item 0.
	 */
	public void resetMenu() {
		this.lastIndex = -1;
		this.clearSelection();
		this.hideAll();
		this.toggleSelection(0);
	}
}
