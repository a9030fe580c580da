package app.experiment;

import com.jme3.asset.AssetManager;

class ListPanel extends ButtonPanel {
	int offsetA = 0;
	int offsetB = 0;
	int offsetC = 0;
	int offsetD = 0;
	String title = UiStrings.listTitle;
	String[] titles = new String[] { UiStrings.listTitle };
	int mode = 0;
	String[] names = new String[0];
	int[][] sizes = new int[0][];
	int[][] grid = new int[][] { { 0, 0, 0, 0, 0 } };
	public ListPanel(AssetManager assetManager, String text, Applet applet) {
		super(assetManager, text, applet);

		this.build(applet.getMenuNode(), 1.25f, this.title, this.titles, this, this.grid, this.names, this.sizes);
	}
	public void attachBoard() {
		if (host.boardCanvas != null) {
			panelNode.detachAllChildren();

			host.boardCanvas.panelNode.removeFromParent();
			panelNode.attachChild(host.boardCanvas.panelNode);

			int startY = offsetA;
			if (this.mode == 2) {
				startY = this.offsetA;
			}
			if (this.mode == 3) {
				startY = this.offsetB;
			}
			if (this.mode == 4) {
				startY = this.offsetC;
			}
			if (startY < 0) {
				startY = 0;
			}
			if (startY > host.dragBottom) {
				startY = host.dragBottom;
			}

			int offsetX = -ExperimentScreen.sidePanelWidth;
			int offsetY = (int) ((this.scaleY - 1) * (host.appSettings.getHeight() - host.boardCanvas.scaleY * host.viewTop));

			panelNode.setLocalTranslation(offsetX, startY - offsetY, 0);

			if (this.mode == 2) {
				this.offsetA = startY;
			}
			if (this.mode == 3) {
				this.offsetB = startY;
			}
			if (this.mode == 4) {
				this.offsetC = startY;
			}
		}
	}

	public void scroll(int deltaY) {
		int startY = this.offsetA;
		if (this.mode == 2) {
			startY = this.offsetA;
		}
		if (this.mode == 3) {
			startY = this.offsetB;
		}
		if (this.mode == 4) {
			startY = this.offsetC;
		}
		startY += deltaY;
		if (startY < 0) {
			startY = 0;
		}
		if (startY > host.dragBottom) {
			startY = host.dragBottom;
		}
		int offsetX = -ExperimentScreen.sidePanelWidth;
		int offsetY = (int) ((this.scaleY - 1) * (host.appSettings.getHeight() - host.boardCanvas.scaleY * host.viewTop));
		panelNode.setLocalTranslation(offsetX, startY - offsetY, 0);
		if (this.mode == 2) {
			this.offsetA = startY;
		}
		if (this.mode == 3) {
			this.offsetB = startY;
		}
		if (this.mode == 4) {
			this.offsetC = startY;
		}
	}

	public void releaseBoard() {
		if (host.boardCanvas != null) {
			host.boardCanvas.panelNode.removeFromParent();
			host.getTextNode().attachChild(host.boardCanvas.panelNode);
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void clearOffsets() {
		this.offsetA = 0;
		this.offsetB = 0;
		this.offsetC = 0;
		this.offsetD = 0;

	}

	@Override
	public void buildChildren() {
	}
}
