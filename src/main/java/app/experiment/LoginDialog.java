/*
 * Builds the lab's main menu: fifteen picture buttons and seventeen text labels placed from fixed
 * bound tables, plus a centered three-line message box and an options overlay, both registered
 * with the parent's dialog manager. Presses go through pressItemAt, which may warn about an
 * unbound student ID, select experiment 1 through lastIndex and the host's experiment fields, open
 * a web page, request the score table, or open the about dialog or options overlay. A later
 * startLoad call uses lastIndex to start a new load task and resets it to -1. showRequestedTable
 * opens the requested table once, and pickItemAt drives a pulsing colour while animating.
 */
package app.experiment;

import com.jme3.asset.AssetManager;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Node;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

/**
 * Main menu for the lab: shows experiment buttons and related actions.
 */
class LoginDialog extends ButtonPanel {
	
	/**
	 * Fifteen entries, one for each row of buttonBounds, all using the same texture name.
	 */
	String[] buttonNames = { ChemLabResources.spaceTga, ChemLabResources.spaceTga, ChemLabResources.spaceTga, ChemLabResources.spaceTga, ChemLabResources.spaceTga, 
    		ChemLabResources.spaceTga, ChemLabResources.spaceTga, ChemLabResources.spaceTga, ChemLabResources.spaceTga, ChemLabResources.spaceTga,
    		ChemLabResources.spaceTga, ChemLabResources.spaceTga, ChemLabResources.spaceTga, ChemLabResources.spaceTga, ChemLabResources.spaceTga };
    
    String texturePath = ChemLabResources.spaceTga;

    /**
     * Fifteen rows of five ints; some widths are written as right minus left, for example 618-58 =
     * 560.
     */
    int[][] buttonBounds = {
    		{ -1, 200, 380, 760-227, 113 },{ 1, 288, 380, 720-360, 113 },
    		{ -1, 232, 498, 68, 76 },
    		{ -1, 314, 420, 68, 76 }, { -1, 403, 509, 68, 76 },
    		{ -1, 292, 290, 68, 76 }, { -1, 495, 422, 68, 76 },
    		{ -1, 403, 330, 68, 76 }, { -1, 604, 370, 68, 76 },
    		{ -1, 696, 452, 68, 76 }, { -1, 592, 508, 68, 76 },
    		{ -1, 58, 196, 618-58, 46 },
    		{ 1, 648, 214, 756-648, 38 }, { 1, 794, 214, 898-794, 38 },
    		{ 1, 232, 598, 482-232, 48 }
    };
    
    /**
     * This is the shared array from ChemLabResources, so the constructor's write to index 2
     * changes adminMenuItems for every other user too.
     */
    String[] cellTexts = ChemLabResources.adminMenuItems;
    

    int maxLevel = 16;
    /**
     * Offset of the first tinted label: buttonColors[i] colours textItems[5 + i].
     */
    int buttonBase = 5;

    /**
     * Seventeen rows of six ints, passed to build together with cellTexts.
     */
    int[][] layoutBounds = {
    		{ 0, 682, 111, 212, 32, 26 },{ 0, 682, 150, 212, 32, 26 },
    		{ 0, 0, 588, 208, 32, 26 },
    		{ 0, 656, 208, 98, 32, 30 }, { 0, 795, 208, 100, 32, 30 },
    		{ 0, 86, 296, 88, 32, 28 }, { 0, 204, 352, 68, 32, 30 },
    		{ 0, 232, 474, 68, 32, 30 }, { 0, 304, 396, 88, 32, 28 },
    		{ 0, 393, 485, 88, 32, 28 }, { 0, 292, 266, 68, 32, 30 },
    		{ 0, 495, 398, 68, 32, 30 }, { 0, 403, 306, 68, 32, 30 },
    		{ 0, 604, 346, 68, 32, 30 }, { 0, 696, 428, 68, 32, 30 },
    		{ 0, 592, 484, 68, 32, 30 }, { 0, 232, 588, 250, 33, 26 }
    	};

    /**
     * Eleven colours, so the tint loops touch textItems[5] through textItems[15].
     */
    ColorRGBA[] buttonColors = {
			new ColorRGBA(99 / 255f, 98 / 255f, 16 / 255f, 1),    // 01
			new ColorRGBA(80 / 255f, 138 / 255f, 0, 1),    // 02
			new ColorRGBA(208 / 255f, 64 / 255f, 32 / 255f, 1),   // 03
			new ColorRGBA(80 / 255f, 138 / 255f, 0, 1),    // 04
			new ColorRGBA(99 / 255f, 98 / 255f, 16 / 255f, 1),    // 05
			new ColorRGBA(240 / 255f, 100 / 255f, 160 / 255f, 1),   // 06
			new ColorRGBA(200 / 255f, 80 / 255f, 0, 1),    // 07
			new ColorRGBA(200 / 255f, 80 / 255f, 0, 1),    // 08
			new ColorRGBA(0, 164 / 255f, 148 / 255f, 1),   // 09
			new ColorRGBA(0, 164 / 255f, 148 / 255f, 1),   // 10
			new ColorRGBA(240 / 255f, 100 / 255f, 160 / 255f, 1)  // 11
		};

    boolean ready = false;
    boolean started = false;
    UserInfo profile = null;
    
    long lastFrameTime = 0;
    boolean animating = true;
    ThreeButtonScreen messageBox = null;
    
    boolean openWebPage = false;
    boolean keepWatching = true;
    long pulseDelay = 333;
    int pulsePhase = 0;
    /**
     * Starts grey at 0.25; pickItemAt only ever raises the red channel.
     */
    ColorRGBA pulseColor = new ColorRGBA(0.25f, 0.25f, 0.25f, 1);
    long startTime = 0;
    String expTitle = ChemLabResources.bernoulliExpName;
    DataRecord userRecord = new DataRecord();
    
    boolean tableRequested = false;
    boolean tableShown = false;
    long timer = 0;
    ElementList tableRecords = null;
    
    /**
     * A non-guest account needs an ID of at least six characters before it can use buttons 0 to
     * 10.
     */
    String studentId = null;
    
    OptionsScreen menuOverlay = null;

    public LoginDialog(Node root, AssetManager assetManager, String name, Applet parent, String buttonTexture) {
		super(assetManager, name, parent);
		
    	texturePath = buttonTexture;

    	String labelText = "";
        // Each stored value minus 256 is narrowed to a byte, and the 26 bytes are read with
        // ChemLabResources.utf8Charset as the text for label 2.
        byte buffer[] = new byte[26];
        for (int ndx = 0; ndx < buffer.length; ndx++) {
        	buffer[ndx] = (byte) (ChemLabResources.encodedSequence[ndx] - 256);
        }
        try {
			labelText = new String(buffer, ChemLabResources.utf8Charset);
		} catch (IOException e) { }
        cellTexts[2] = labelText;
        
        // build fills textItems, so it must run before the colour loops below.
        build(root, -1, texturePath, buttonNames, this, buttonBounds, cellTexts, layoutBounds);
        
        // Every label starts dim green at 62% opacity; labels 2, 3 and 4 are then given their own
        // colours.
        for (int ndx = 0; ndx < this.textItems.length; ndx++) {
        	textItems[ndx].label.setColor(new ColorRGBA(0, 64 / 255f, 32 / 255f, 0.62f));
        }
        textItems[2].label.setColor(new ColorRGBA(1, 1, 1, 0.62f));
        textItems[4].label.setColor(new ColorRGBA(1, 96 / 255f, 128 / 255f,  1));
        textItems[3].label.setColor(new ColorRGBA(1, 96 / 255f, 64 / 255f, 1));
        
        // All eleven button labels start fully opaque.
        for (int ndx = 0; ndx < buttonColors.length; ndx++) {
        	setButtonTint(ndx, true);
        }
        messageBox = new ThreeButtonScreen(assetManager, "" + Math.random(), parent);
        messageBox.toggleSelection(0);
        parent.dialogManager.add(messageBox);
    	int screenHeight = host.appSettings.getHeight();
    	int screenWidth = host.appSettings.getWidth();
    	
    	// Integer centering plus 64 units upward; a 400x200 box on a 1280x720 screen lands at
    	// (440, 324).
    	messageBox.panelNode.setLocalTranslation(
        		(screenWidth - messageBox.baseWidth) / 2,
        		(screenHeight - messageBox.baseHeight) / 2 + 64,
        		0);
    	
        menuOverlay = new OptionsScreen(assetManager, false, host);
        menuOverlay.toggleSelection(0);
        parent.dialogManager.add(menuOverlay);
	}

    @Override
	public void buildChildren() {
    }
    
    /**
     * A disabled button keeps its hue but drops to 0.22 alpha.
     */
    public void setButtonTint(int ndx, boolean enabled) {
    	ColorRGBA color = new ColorRGBA(buttonColors[ndx]);
    	if (!enabled) {
    		color.a = 0.22f;
    	}
    	textItems[buttonBase + ndx].label.setColor(color);
    }
    
    /**
     * Buttons 1 and 2 stay opaque whatever enabled is.
     */
    public void setAllButtonTints(boolean enabled) {
    	ColorRGBA color;
    	for (int ndx = 0; ndx < buttonColors.length; ndx++) {
        	color = new ColorRGBA(buttonColors[ndx]);
        	if (!enabled) {
        		color.a = 0.22f;
        	}
        	if (ndx == 1 || ndx == 2) {
        		color.a = 1;
        	}
        	textItems[buttonBase + ndx].label.setColor(color);
        }
    }
    
    /**
     * A button is dimmed when getRemainDays returns null or its entry is zero or below, except
     * buttons 1 and 2, which stay opaque; a non-null array needs at least eleven entries.
     */
    public void refreshButtonTints() {
    	int[] valueList = profile.getRemainDays();
		ColorRGBA color;
    	for (int ndx = 0; ndx < buttonColors.length; ndx++) {
        	color = new ColorRGBA(buttonColors[ndx]);
        	if (valueList == null || valueList[ndx] <= 0) {
        		color.a = 0.22f;
        	}
        	if (ndx == 1 || ndx == 2) {
        		color.a = 1;
        	}
        	textItems[buttonBase + ndx].label.setColor(color);
        }
    }

	@Override
    public MenuItemView pickItemAt(int xPos, int yPos) {
		// Always returns null. The phase grows by 11 every 111 ms or more and wraps after passing
		// 190: 187 becomes 198, which is reset to 0. Red is phase/256 + 0.25, so phase 187 gives
		// about 0.98.
		if (enabled && animating) {
			super.pickItemAt(xPos, yPos);
			long now = System.currentTimeMillis();
	        long delta = now - lastFrameTime;
	        if (delta >= 111) {
				pulsePhase += 11;
				pulsePhase = pulsePhase > 0xbe ? 0 : pulsePhase;
				float fColor = pulsePhase / 256f + 0.25f;
				fColor = fColor > 1 ? 1 : fColor;
		        pulseColor.set(fColor, 0.25f, 0.25f, 1);
		        lastFrameTime = now;
	        }
		}
		return null;
		
    }
	
	@Override
    public MenuItemView pressItemAt(int xPos, int yPos) {
		MenuItemView item = super.pressItemAt(xPos, yPos);
		long clock = System.currentTimeMillis();
		long delta = clock - startTime;
		// No break, so if several items match, the last index wins.
		int ndx = -1;
		if (item != null) {
			for (int index = 0; index < pictureItems.length; index++) {
				if (item.equals(this.pictureItems[index])) {
					ndx = index;
				}
			}
		}
		String userName = profile.getAccount();
		// Accounts containing either separator token or the VIP prefix count as guests and skip
		// the student-ID check.
		boolean guest = userName.contains(ChemLabResources.tokenSeparatorT) ||
				userName.contains(ChemLabResources.tokenSeparatorS) ||
				userName.contains(ChemLabResources.vipPrefix);
		
		// Buttons 0 to 10 without a valid ID only show the warning text and open the message box;
		// nothing else in this press runs.
		if (ndx >= 0 && ndx < 11 &&
				(studentId == null || studentId.length() < 6) &&
				!guest) {
			messageBox.setButtonText("尚未绑定学号", 0);
			messageBox.setButtonText("无法上传成绩", 1);
			messageBox.setButtonText("点【管理】绑定学号", 2);
			messageBox.toggleSelection(0);
			messageBox.toggleSelection(1);
			messageBox.collapsed = true;
			
		} else {
			// Needs no pending selection, more than 999 ms since the last startLoad, and a closed
			// score table; startTime starts at 0, so the first press passes the delay check.
			if (item != null && lastIndex == -1 && delta > 999 && !host.scoreTable.enabled) {
				this.clearSelection();
				this.hideAll();
				profile.getRemainDays();
				if (item.equals(pictureItems[1])) {
					lastIndex = 1;
					expTitle = ChemLabResources.reynoldsExp;
					host.expIndex = lastIndex;
					host.expTitle = expTitle;
				}
	            
				// Only the pictureItems[1] branch above sets lastIndex here, so this stops the
				// pulse and hides the message box after that selection.
				if (lastIndex >= 0 && lastIndex < 11) {
					openWebPage = false;
					keepWatching = false;
					pulseDelay = 999;
					animating = false;
					messageBox.toggleSelection(0);
				}
	        }
		
			// Desktop builds open the site in the system browser when BROWSE is supported; mobile
			// builds only set openWebPage and restart the pulse settings.
			if (item != null && lastIndex == -1 && item.equals(pictureItems[11])) {
				if (!host.mobile) {
					try {
						Desktop desktop = null;
						if (Desktop.isDesktopSupported()) {
							desktop = Desktop.getDesktop();
							if (desktop.isSupported(Desktop.Action.BROWSE)) {
								desktop.browse(new URI(ChemLabResources.siteHostPath));
							}
						}
					} catch (Exception e) { }
					
				} else {
					openWebPage = true;
					keepWatching = true;
					pulseDelay = 333;
				}
				this.clearSelection();
				this.hideAll();
			}
			
			// Shows the wait text and sets tableRequested; showRequestedTable opens the table
			// afterwards.
			if (item != null && lastIndex == -1 && item.equals(pictureItems[12])) {
				tableRequested = true;
				timer = 2;
				messageBox.setButtonText(ChemLabResources.preprocessing, 0);
				messageBox.setButtonText(ChemLabResources.pleaseWait, 1);
				messageBox.setButtonText(ChemLabResources.processDone, 2);
				messageBox.toggleSelection(0);
				messageBox.toggleSelection(1);
			}
			
			if (item != null && lastIndex == -1 && item.equals(pictureItems[13])) {
				// Calls toggleSelection(0) then toggleSelection(1), the same order used for the
				// other dialogs.
				host.aboutDialog.toggleSelection(0);
				host.aboutDialog.toggleSelection(1);
				this.toggleSelection(0);
			}
			
			if (item != null && lastIndex == -1 && item.equals(pictureItems[14])) {
				menuOverlay.toggleSelection(0);
				menuOverlay.toggleSelection(1);
				menuOverlay.collapsed = true;
			}
        }
        return item;
	}

	/**
	 * Opens the score table at most once: once tableShown is true, later requests are just
	 * cleared. Desktop builds reset and relayout its items before showing it.
	 */
	public void showRequestedTable() {
		if (tableShown) {
			tableRequested = false;
		} else if (tableRequested) {
			tableShown = true;
			tableRequested = false;
			if (!host.mobile) {
				host.scoreTable.resetItems();
				host.scoreTable.refreshLayout();
			}
			host.scoreTable.toggleSelection(0);
			host.scoreTable.toggleSelection(1);
			
			this.toggleSelection(0);
		}
		
	}
    
    /**
     * Returns false when nothing is selected. Otherwise it cancels any running loadTask before
     * creating a new one, records startTime so pressItemAt ignores selections for 999 ms, and
     * clears lastIndex.
     */
    public boolean startLoad() {
    	boolean success = true;
        if (lastIndex >= 0) {
        	if (host.loadTask != null) {
				host.loadTask.cancel();
				host.loadTask = null;
			}
			host.newLoadApp();
			ready = true;
    		startTime = System.currentTimeMillis();
    		lastIndex = -1;
    	} else {
    		success = false;
    	}
    	return success;
    }


    /**
     * Clears ready but leaves lastIndex and startTime unchanged.
     */
    public void reset() {
    	this.toggleSelection(0);
		ready = false;
	}
    
}
