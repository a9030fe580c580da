/*
 * Builds and runs an experiment side menu: a column of eleven buttons sized from the screen, plus
 * the message, score, page-viewer and upload panels it opens. pressItemAt is the hub. It maps the
 * pressed view to a button index, lets the mode flags previewMode, warningShown and alternateMode
 * close the menu early, and then runs that button's action, mostly calls into host dialogs or
 * host.sc_mouse_prs. resetButtons, showLockedState, showWarningState and showWarningStateAt write
 * the enabled flags, colors and labels that those gates read. In preview mode, button 4 runs the
 * score upload: it checks account type, the lock flag, pending errors and the stored best score,
 * then sends a table filtered to the current account.
 */
package app.experiment;

import com.jme3.asset.AssetManager;
import com.jme3.math.ColorRGBA;

/**
 * Buttons are addressed by one index shared by pictureItems, textItems and buttonEnabled.
 * Full-alpha labels mean enabled, and alpha 0.3 means dimmed and disabled.
 */
class ExperimentScreen extends ButtonPanel {
	/**
	 * Static, so every construction overwrites both values for all instances.
	 */
	static int tooltipMargin = 0;
	static int sidePanelWidth = 0;

	/**
	 * Eleven entries, the last with a different picture. Its length sets the hitBounds row count
	 * and the number of rows the layout loop rewrites.
	 */
	String[] buttonNames = new String[] {
			ChemLabResources.xBarPic,
			ChemLabResources.xBarPic,
			ChemLabResources.xBarPic,
			ChemLabResources.xBarPic,
			ChemLabResources.xBarPic,
			ChemLabResources.xBarPic,
			ChemLabResources.xBarPic,
			ChemLabResources.xBarPic,
			ChemLabResources.xBarPic,
			ChemLabResources.xBarPic,
			ChemLabResources.rBarPic
		};
	
	String titleKey = ChemLabResources.expButtonPic;
	
	/**
	 * Twelve rows, but the constructor only rewrites the first buttonNames.length rows. Each row's
	 * fixed leading 1 is never changed here.
	 */
	int[][] buttonLayout = new int[][] {
		{1, 0, 0, 36, 36},
		{1, 0, 0, 36, 36},
		{1, 0, 0, 36, 36},
		{1, 0, 0, 36, 36},
		{1, 0, 0, 36, 36},
		{1, 0, 0, 36, 36},
		{1, 0, 0, 36, 36},
		{1, 0, 0, 36, 36},
		{1, 0, 0, 36, 36},
		{1, 0, 0, 36, 36},
		{1, 0, 0, 36, 36},
		{1, 0, 0, 36, 36}
	};
	
	/**
	 * The array clone means writes to this array leave ChemLabResources.mainMenuItems untouched.
	 * Its length also sizes buttonEnabled and picks which layout row is moved as the last one.
	 */
	String[] buttonLabels = ChemLabResources.mainMenuItems.clone();
	int[][] hitBounds;
	/**
	 * Set to false only by showLockedState and restored by no method here, resetButtons included.
	 * After a lock, the upload path keeps taking its no-upload branch.
	 */
	boolean uploadAllowed;
	/**
	 * Set by showWarningState and showWarningStateAt, cleared by resetButtons. pressItemAt uses it
	 * to let only button 8 through.
	 */
	boolean warningShown;
	
	ThreeButtonScreen messagePanel;
	MainMenuScreen scorePanel;
	MenuPanel pageViewer;
	ExperimentMenuScreen uploadPanel;
	boolean[] buttonEnabled;
	/**
	 * Set by showLockedState and cleared by resetButtons. While true, pressItemAt closes the menu
	 * for every button except 7.
	 */
	boolean alternateMode;
	/**
	 * Set only by showWarningState and cleared by resetButtons. While true, only button 4 reaches
	 * the upload branch of pressItemAt.
	 */
	boolean previewMode;
	
	/**
	 * The upload path compares this record's score with the stored best and stores it into the
	 * user's table.
	 */
	SaveRecord currentRecord;
	/**
	 * Index of the last button whose action ran; reset() sets it back to -1.
	 */
	int selectedIndex = -1;
    
	
	public ExperimentScreen(AssetManager assets, String name, Applet app) {
		super(assets, name, app);
		
		this.hitBounds = new int[this.buttonNames.length][6];
		this.uploadAllowed = true;
		this.warningShown = false;
		this.messagePanel = null;
		this.scorePanel = null;
		this.pageViewer = null;
		this.uploadPanel = null;
		this.buttonEnabled = new boolean[this.buttonLabels.length];
		this.alternateMode = false;
		this.previewMode = false;
		this.currentRecord = null;
		
		// Both layout values and the message panel's centering come from the current window size.
		int height = host.appSettings.getHeight();
		int width = host.appSettings.getWidth();
		
		// Fits a 256 by 1640 design panel into the window. For 1280x720, the values are 5.0 and
		// 0.439, so scale is about 0.439.
		float scale = Math.min(1.0f * width / 256, 1.0f * height / 1640);
		
		// Evaluates to 164*234/256 = 149.906, truncated to 149. It serves as both the row pitch
		// base and the value in column 4.
		float buttonX = (int)(164.0f * 234.0f / 256.0f);
		
		// Integer arithmetic, evaluated left to right, so each division truncates. For 1280x720:
		// 720*256*900 = 165888000, /1640 = 101151, /1280 = 79.
		ExperimentScreen.tooltipMargin = height * 256 * 900 / 1640 / width;
		// Rounds to nearest. For 1280x720, 256*0.439+0.5 = 112.9, which gives 112.
		ExperimentScreen.sidePanelWidth = (int)(256 * scale + 0.5f);
		
		int gapV = 10;
		
		// Mobile builds widen the gap between rows from 10 to 12.
		if (host.mobile) {
			gapV = 12;
		}
		
		// Column 2 grows by gapV+149 per row, starting at 157. With gapV 10, row 0 is at 157, row
		// 1 at 316 and row 2 at 475.
		for (int i = 0; i < this.buttonNames.length; i++) {
			this.buttonLayout[i][1] = 2;
			this.buttonLayout[i][2] = (int)(i * (gapV + buttonX) + buttonX + 8.0f);
			this.buttonLayout[i][3] = (int)(234);
			this.buttonLayout[i][4] = (int)(buttonX);
			
			// Hit bounds reuse the layout, shifted: column 1 is 2+36 = 38, columns 2 and 3 are
			// pulled back by 32, and column 4 keeps 149. Columns 0 and 5 are fixed at -1 and 88.
			this.hitBounds[i][1] = this.buttonLayout[i][1] + 36;
			this.hitBounds[i][2] = this.buttonLayout[i][2] - 32;
			this.hitBounds[i][3] = this.buttonLayout[i][3] - 32;
			this.hitBounds[i][4] = this.buttonLayout[i][4];
			this.hitBounds[i][0] = -1;
			this.hitBounds[i][5] = 88;
		}
		
		// Moves the last label's row to column 1 = 234+2+48 = 284. Column 2 gets row 1's value
		// (316 with gapV 10), so this button sits beside the second row.
		this.buttonLayout[this.buttonLabels.length - 1][1] = this.buttonLayout[1][3] + 2 + 48;
		this.buttonLayout[this.buttonLabels.length - 1][2] = (int)((gapV + buttonX) * 1.0f + buttonX + 8.0f);
		this.buttonLayout[this.buttonLabels.length - 1][3] = (int)(234);
		this.buttonLayout[this.buttonLabels.length - 1][4] = (int)(buttonX);
		
		// The last row's hit bounds use a +16 offset in column 1 (284+16 = 300) instead of the +36
		// used by the loop.
		this.hitBounds[this.buttonLabels.length - 1][1] = this.buttonLayout[this.buttonLabels.length - 1][1] + 16;
		this.hitBounds[this.buttonLabels.length - 1][2] = this.buttonLayout[this.buttonLabels.length - 1][2] - 32;
		this.hitBounds[this.buttonLabels.length - 1][3] = this.buttonLayout[this.buttonLabels.length - 1][3] - 32;
		this.hitBounds[this.buttonLabels.length - 1][4] = this.buttonLayout[this.buttonLabels.length - 1][4];
		this.hitBounds[this.buttonLabels.length - 1][0] = -1;
		this.hitBounds[this.buttonLabels.length - 1][5] = 88;
		
		// All layout arrays must be final before this call, because build receives them together
		// with scale and the title key.
		this.build(app.getMenuNode(), 
				scale, this.titleKey, 
				this.buttonNames, 
				this, 
				this.buttonLayout, 
				this.buttonLabels,
				this.hitBounds);
		
		this.panelNode.setLocalTranslation(0, 0, 0);
		
		
		// Starts from the all-enabled state, which also clears previewMode, alternateMode and
		// warningShown and sets the default labels for buttons 4, 7 and 8.
		this.resetButtons();
		
		// Each sub-panel gets a random-number string as its name, so the names differ between
		// panels and between constructions.
		this.messagePanel = new ThreeButtonScreen(assets, "" + Math.random(), app);
		this.messagePanel.toggleSelection(0);
		app.dialogManager.add(this.messagePanel);
		
		// Centers the message panel in the window, raised by 32. For a 1280x720 window and a
		// 400x200 panel, it lands at 440, 292.
		this.messagePanel.panelNode.setLocalTranslation(
				(width - this.messagePanel.baseWidth) / 2, 
				(height - this.messagePanel.baseHeight) / 2 + 32, 
				0.0f);
		
		this.scorePanel = new MainMenuScreen(assets, "" + Math.random(), app);
		this.scorePanel.toggleSelection(0);
		app.dialogManager.add(this.scorePanel);
		
		// Unlike the message, score and upload panels, pageViewer is not added to
		// app.dialogManager.
		this.pageViewer = new MenuPanel(assets, "" + Math.random(), app);
		if (this.pageViewer != null) {
			this.pageViewer.toggleSelection(0);
		}
		
		
		
		// The upload panel is created only when a page viewer exists, and button 5's action also
		// checks pageViewer before using it.
		if (this.pageViewer != null) {
			this.uploadPanel = new ExperimentMenuScreen(assets, "" + Math.random(), app);
			app.dialogManager.add(this.uploadPanel);
			this.uploadPanel.toggleSelection(0);
		}
		
		
	}
	
	@Override
	public void toggleSelection(int state) {
		// Closing this menu with state 0 first passes 0 to the page viewer, so closing the menu
		// also closes the viewer.
		if (state == 0) {
			if (this.pageViewer != null) {
				this.pageViewer.toggleSelection(0);
			}
		}
		
		super.toggleSelection(state);
		
	}

	
	/**
	 * Forwards a stage value to the page viewer; stage 0 is what every reset path uses.
	 */
	public void applyStage(int stage) {
		if (this.pageViewer != null) {
			this.pageViewer.toggleSelection(stage);
		}
		
	}
	
	/**
	 * Restores the button states, sends the viewer stage 0 and releases its board, in that order.
	 */
	public void resetPanel() {
		resetButtons();
		applyStage(0);
		
		if (this.pageViewer != null) {
			this.pageViewer.releaseBoard();
		}
		
	}
	
	@Override
	public MenuItemView pressItemAt(int x, int y) {
		// The base class resolves the hit. The rest of this method decides which action follows
		// from that view and from the current mode flags.
		MenuItemView resultView = super.pressItemAt(x, y);
		
		int buttonIndex = -1;
		
		// A press outside every button in preview mode dismisses the menu, but only when there is
		// no page viewer.
		if ((resultView == null) && this.previewMode) {
			if (this.pageViewer == null) {
				resetPanel();
				
				clearSelection();
				hideAll();
			}
			
		} else if (resultView != null) {
			// Maps the view to its index. A view matching no picture leaves buttonIndex at -1, and
			// later index checks then skip it.
			for (int i = 0; i < this.pictureItems.length; i++) {
				if (resultView.equals(this.pictureItems[i])) {
					buttonIndex = i;
				}
			}
			
			// In preview mode, only button 4 gets past these checks. With a viewer, button 8
			// resets and closes and every other button just closes. Without a viewer, every button
			// except 4 resets and closes.
			if (this.previewMode) {
				if (this.pageViewer != null) {
					if (buttonIndex == 8) {
						resetPanel();
						
						clearSelection();
						hideAll();
						
						return resultView;
					} else if (buttonIndex != 4) {
						clearSelection();
						hideAll();
						
						return resultView;
					}
					
				} else if (buttonIndex != 4) {
					resetPanel();
					
					clearSelection();
					hideAll();
					
					return resultView;
				}
				
			} else if (this.warningShown) {
				// With the warning state shown, any button other than 8 closes the menu. Button 8
				// continues only when a page viewer exists.
				if (buttonIndex != 8) {
					clearSelection();
					hideAll();
					
					return resultView;
					
				} else if (this.pageViewer == null) {
					clearSelection();
					hideAll();
					
					return resultView;
				}
			}
			
			
			
			// Every press that survives the gates returns the viewer to stage 0 before the
			// button's own action runs.
			applyStage(0);
			
			// Buttons 0 to 4 close the menu first. Their branches below then reopen it together
			// with the page viewer.
			if (this.pageViewer != null) {
				if ((buttonIndex >= 0) && (buttonIndex <= 4)) {
					clearSelection();
					hideAll();
				}
			}
			
			// Any recognized button first closes all five host dialogs, so the branches below open
			// at most the one they need.
			if (buttonIndex != -1) {
				host.viewSettings.toggleSelection(0);
				host.returnDialog.toggleSelection(0);
				host.restartDialog.toggleSelection(0);
				host.conditionDialog.toggleSelection(0);
				host.recordDialog.toggleSelection(0);
			}
			
			// A locked menu only accepts button 7; every other press just closes the menu.
			if ( (buttonIndex != 7) && this.alternateMode) {
				clearSelection();
				hideAll();
				
			} else if (this.previewMode) {
				// Upload flow. Each refusal below shows a three-line message, resets the buttons,
				// closes the menu and, with a viewer, runs onSubmitPressed before returning.
				if (buttonIndex == 4) {
					if (host.loginDialog == null) {
						return resultView;
					}
					
					// The account, password and ID number come from the login dialog's profile and
					// are sent with the upload.
					UserInfo user = host.loginDialog.profile;
					String username = user.getAccount();
					String password = user.getPassword();
					String idNumber = user.getIdNumber();
					String demo = ChemLabResources.vipTagValue;
					String vipId = ChemLabResources.numericCode;
					
					// A username containing either separator token takes the teacher-account
					// branch, and nothing is uploaded.
					if (username.contains(ChemLabResources.tokenSeparatorT) || 
							username.contains(ChemLabResources.tokenSeparatorS)) {
						this.messagePanel.setButtonText("教师账号", 0);
						this.messagePanel.setButtonText("无需上传成绩", 1);
						this.messagePanel.setButtonText("请管理学生成绩", 2);
						
						this.messagePanel.toggleSelection(0);
						this.messagePanel.toggleSelection(1);
						
						this.messagePanel.collapsed = true;
						
						resetButtons();
						clearSelection();
						hideAll();
						
						if (this.pageViewer != null) {
							onSubmitPressed();
						}
						
						return resultView;
						
					} else if (!this.uploadAllowed)	{
						// Reached after showLockedState has cleared uploadAllowed; the message
						// asks the user to redo the experiment before uploading.
						this.messagePanel.setButtonText("含有演示结果", 0);
						this.messagePanel.setButtonText("暂停上传成绩", 1);
						this.messagePanel.setButtonText("请重做后上传", 2);
						
						this.messagePanel.toggleSelection(0);
						this.messagePanel.toggleSelection(1);
						
						this.messagePanel.collapsed = true;
						
						resetButtons();
						clearSelection();
						hideAll();
						
						if (this.pageViewer != null) {
							onSubmitPressed();
						}
						
						return resultView;
						
					} else {
						
						String[] warnCodes = host.expWindow.getErrors();
						
						if (warnCodes != null) {
							this.messagePanel.setButtonText(warnCodes[0], 0);
							this.messagePanel.setButtonText("请先整理好设备", 1);
							this.messagePanel.setButtonText("点评价，再上传", 2);
							
							this.messagePanel.toggleSelection(0);
							this.messagePanel.toggleSelection(1);
							
							this.messagePanel.collapsed = true;
							
							resetButtons();
							clearSelection();
							hideAll();
							
							if (this.pageViewer != null) {
								onSubmitPressed();
							}
							
							return resultView;
							
						} else {
							// The best score defaults to 0 when the user's table has no items or
							// no entry for host.expIndex. A current score of 0 then still passes
							// the comparison below.
							float bestScore = 0;
							DataRecord dataTable = host.loginDialog.userRecord;
							if ((dataTable.items != null) && (dataTable.items[host.expIndex] != null)) {
								bestScore = dataTable.items[host.expIndex].score;
							}
							
							// A lower score than the stored one is refused, while an equal score
							// goes on to upload.
							if (this.currentRecord.score < bestScore) {
								this.messagePanel.setButtonText("已经上传过高分", 0);
								this.messagePanel.setButtonText("无需上传当前评分", 1);
								this.messagePanel.setButtonText("挑战出高分，再上传", 2);
								
								this.messagePanel.toggleSelection(0);
								this.messagePanel.toggleSelection(1);
								
								this.messagePanel.collapsed = true;
								
								resetButtons();
								clearSelection();
								hideAll();
								
								if (this.pageViewer != null) {
									onSubmitPressed();
								}
								
								return resultView;
								
							} else {
								// Joins phoneInfo entries from index 1 up with a trailing "&"
								// after each, skipping nulls. Entries "a" and "b" give "a&b&".
								String checksums = "";
								
								for (int i = 1; i < host.phoneInfo.length; i++) {
									if (host.phoneInfo[i] != null) {
										checksums += host.phoneInfo[i] + "&";
									}
								}
								
								// This stores the current record into the logged-in user's own
								// table before it is serialized.
								dataTable.items[host.expIndex] = this.currentRecord;
								
								// The table is written, the buffer allocated, and the table
								// written again; the bytes left in data are what get read back and
								// uploaded.
								PixelBuffer scoreBuffer = new PixelBuffer();
								dataTable.write(scoreBuffer);
								scoreBuffer.allocate();
								dataTable.write(scoreBuffer);
								
								byte[] tableData = scoreBuffer.data;
								
								PixelBuffer writeBuffer = new PixelBuffer();
								writeBuffer.data = tableData;
								
								// Reading the bytes into a new DataRecord means the author filter
								// below clears entries in that new record, not in
								// host.loginDialog.userRecord.
								dataTable = new DataRecord();
								dataTable.read(writeBuffer);
								
								int tableCount = dataTable.items.length;
								
								// keep only the records that belong to the current account
								for (int j = 0; j < tableCount; j++) {
									SaveRecord item = dataTable.items[j];
									
									if (item != null) {
										if ((item.author == null) || (!item.author.equals(username))) {
											dataTable.items[j] = null;
										}
									}
								}
								// Serializes the filtered table again with the same write,
								// allocate, write sequence, so tableData holds only this account's
								// records.
								scoreBuffer.release();
								dataTable.write(scoreBuffer);
								scoreBuffer.allocate();
								dataTable.write(scoreBuffer);
								tableData = scoreBuffer.data;
								
								// When both the username and the password equal the trial-account
								// constants, the upload is refused after the table has been built,
								// and the buffer is released before returning.
								if (username.equals(demo) && password.equals(vipId)) {
									this.messagePanel.setButtonText("试用账号", 0);
									this.messagePanel.setButtonText("无法上传成绩", 1);
									this.messagePanel.setButtonText("请申请正式账号", 2);

									this.messagePanel.toggleSelection(0);
									this.messagePanel.toggleSelection(1);
									
									this.messagePanel.collapsed = true;
									
									resetButtons();
									
									clearSelection();
									hideAll();
									
									if (this.pageViewer != null) {
										onSubmitPressed();
									}
									
									scoreBuffer.release();
									
									return resultView;
								} 						
								
								String result = ServerClient.uploadScore(tableData, username, password, idNumber, checksums);
								
								scoreBuffer.release();
								
								// After the upload, host.createTable is called, then the result
								// message is shown, the viewer returns to stage 0 and its board is
								// released.
								host.createTable();
								
								this.messagePanel.setButtonText("已联结服务器", 0);
								this.messagePanel.setButtonText("", 1);
								this.messagePanel.setButtonText("" + result, 2);
								
								this.messagePanel.toggleSelection(0);
								this.messagePanel.toggleSelection(1);
								
								this.messagePanel.collapsed = true;
								
								applyStage(0);
								
								if (this.pageViewer != null) {
									this.pageViewer.releaseBoard();
								}
							}
							
						}
						
					}
					
				}
				
				// Every preview-mode press that did not return early ends here, restoring the
				// buttons and closing the menu.
				resetButtons();
				clearSelection();
				hideAll();
				
			} else if (resultView.equals(this.pictureItems[0]) && this.buttonEnabled[0]) {
				// Buttons 0 to 4 share a pattern: record the index, send the host a press at a
				// fixed point, and, with a viewer, select that page, open the viewer and switch to
				// the return-only state.
				this.selectedIndex = 0;
				
				host.sc_mouse_prs(134, 21, 0, true);
				
				if (this.pageViewer != null) {
					toggleSelection(0);
					this.pageViewer.selectItem(0);
					this.pageViewer.toggleSelection(0);
					this.pageViewer.toggleSelection(1);
					toggleSelection(1);
					
					showWarningStateAt(0);
				}
				
			} else if (resultView.equals(this.pictureItems[1]) && this.buttonEnabled[1]) {
				this.selectedIndex = 1;
				
				host.sc_mouse_prs(134, 45, 0, true);
				
				if (this.pageViewer != null) {
					toggleSelection(0);
					this.pageViewer.selectItem(1);
					this.pageViewer.toggleSelection(0);
					this.pageViewer.toggleSelection(1);
					toggleSelection(1);
					
					showWarningStateAt(1);
				}
				
			} else if (resultView.equals(this.pictureItems[2]) && this.buttonEnabled[2]) {
				// For buttons 2, 3 and 4, the viewer steps run before selectedIndex and the host
				// press. Buttons 0 and 1 do the host press first.
				if (this.pageViewer != null) {
					toggleSelection(0);
					this.pageViewer.selectItem(2);
					this.pageViewer.toggleSelection(0);
					this.pageViewer.toggleSelection(1);
					toggleSelection(1);
					
					showWarningStateAt(2);
				}
				this.selectedIndex = 2;
				
				host.sc_mouse_prs(134, 91, 0, true);
				
			} else if (resultView.equals(this.pictureItems[3]) && this.buttonEnabled[3]) {
				if (this.pageViewer != null) {
					toggleSelection(0);
					this.pageViewer.selectItem(3);
					this.pageViewer.toggleSelection(0);
					this.pageViewer.toggleSelection(1);
					toggleSelection(1);
					
					showWarningStateAt(3);
				}
				this.selectedIndex = 3;
				
				host.sc_mouse_prs(134, 115, 0, true);
				
			} else if (resultView.equals(this.pictureItems[4]) && this.buttonEnabled[4]) {
				if (this.pageViewer != null) {
					toggleSelection(0);
					this.pageViewer.selectItem(4);
					this.pageViewer.toggleSelection(0);
					this.pageViewer.toggleSelection(1);
					toggleSelection(1);
					
					showWarningStateAt(4);
				}
				this.selectedIndex = 4;
				
				// Outside preview mode, button 4 closes the menu, re-applies the return-only state
				// and sends the same host press that onSubmitPressed uses.
				if (!this.previewMode) {
					clearSelection();
					hideAll();
					
					if (this.pageViewer != null) {
						showWarningStateAt(4);
					}
				
					host.sc_mouse_prs(134, 139, 0, true);
				} else {
					clearSelection();
					hideAll();
				}
				
				
			} else if (resultView.equals(this.pictureItems[10]) && this.buttonEnabled[10]) {
				// Button 10 is tested before button 5. It opens the board canvas and the record
				// dialog and closes the other host dialogs.
				this.selectedIndex = 10;
				
				host.sc_mouse_prs(134, 91, 0, true);
				
				if (host.boardCanvas != null) {
					host.boardCanvas.toggleSelection(0);
					host.boardCanvas.toggleSelection(1);
				}
				
				host.recordDialog.toggleSelection(0);
				host.recordDialog.toggleSelection(1);
				host.recordDialog.collapsed = true;
				host.restartDialog.toggleSelection(0);
				host.viewSettings.toggleSelection(0);
				host.conditionDialog.toggleSelection(0);
				host.returnDialog.toggleSelection(0);
				
			} else if (resultView.equals(this.pictureItems[5]) && this.buttonEnabled[5]) {
				// Button 5 fills the upload panel with the experiment window's option labels and
				// opens it, but only when a page viewer exists.
				this.selectedIndex = 5;
				
				host.sc_mouse_prs(134, 162, 0, true);
				
				if (this.pageViewer != null) {
					this.uploadPanel.setOptionTexts(host.expWindow.getOptionLabels());
					this.uploadPanel.toggleSelection(0);
					this.uploadPanel.toggleSelection(1);
					
					this.uploadPanel.collapsed = true; 
				}
				
			} else if (resultView.equals(this.pictureItems[6]) && this.buttonEnabled[6]) {
				this.selectedIndex = 6;
				
				host.sc_mouse_prs(134, 234, 0, true);
				
			} else if (resultView.equals(this.pictureItems[7]) && this.buttonEnabled[7]) {
				// Normally opens the score panel. In the locked state, where this is the only
				// enabled button, it sends a host press and closes the menu.
				this.selectedIndex = 7;
				
				if (!this.alternateMode) {
					this.scorePanel.toggleSelection(0);
					this.scorePanel.toggleSelection(1);
					this.scorePanel.collapsed = true;
				} else {
					host.sc_mouse_prs(134, 211, 0, true);
					
					clearSelection();
					hideAll();
				}
				
			} else if (resultView.equals(this.pictureItems[8]) && this.buttonEnabled[8]) {
				this.selectedIndex = 8;
				
				// Outside the warning state, it sends a host press. In the warning state, it
				// leaves that state by resetting the buttons, the viewer stage and the board.
				if (!this.warningShown) {
					host.sc_mouse_prs(804, 234, 0, true);
					
				} else {
					resetButtons();
					applyStage(0);
					
					if (this.pageViewer != null) {
						this.pageViewer.releaseBoard();
					}
				}
				
			} else if (resultView.equals(this.pictureItems[9]) && this.buttonEnabled[9]) {
				// Opens the view settings and closes the other four host dialogs.
				this.selectedIndex = 9;
				
				host.viewSettings.toggleSelection(0);
				host.viewSettings.toggleSelection(1);
				
				host.returnDialog.toggleSelection(0);
				host.restartDialog.toggleSelection(0);
				host.conditionDialog.toggleSelection(0);
				host.recordDialog.toggleSelection(0);
				
			}
			
		}
		
		// The hit view is returned unchanged in every path, including null when nothing was hit.
		return resultView;
	}
	
	/**
	 * Sends the same host press as button 4 outside preview mode, then opens the board canvas if
	 * one exists.
	 */
	public void onSubmitPressed() {
		host.sc_mouse_prs(134, 139, 0, true);
		
		if (host.boardCanvas != null) {
			host.boardCanvas.toggleSelection(0);
			host.boardCanvas.toggleSelection(1);
		}
	}
	
	/**
	 * Shows a three-line end-of-demo message and, like the upload refusals, restores the buttons
	 * and closes the menu.
	 */
	public void showDemoEnded() {
		this.messagePanel.setButtonText("演示已结束", 0);
		this.messagePanel.setButtonText("请点击-重做", 1);
		this.messagePanel.setButtonText("开始自己的实验", 2);
		
		this.messagePanel.toggleSelection(0);
		this.messagePanel.toggleSelection(1);
		
		this.messagePanel.collapsed = true;
		
		resetButtons();
		clearSelection();
		hideAll();
	}
	
	/**
	 * Restores every button to enabled with full alpha. Buttons 7 and 10 use the brighter
	 * 255,96,32 color. The labels of buttons 4, 7 and 8 and their three mode flags are reset,
	 * while uploadAllowed is left as is.
	 */
	public void resetButtons() {
		this.textItems[0].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 1));
		this.buttonEnabled[0] = true;
		
		this.textItems[1].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 1));
		this.buttonEnabled[1] = true;
		
		this.textItems[2].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 1));
		this.buttonEnabled[2] = true;
		
		this.textItems[3].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 1));
		this.buttonEnabled[3] = true;
		
		this.textItems[4].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 1));
		this.buttonEnabled[4] = true;
		this.textItems[4].imagePath = ChemLabResources.uploadLabel;
		this.textItems[4].label.setText(this.textItems[4].imagePath);
		this.previewMode = false;
		
		this.textItems[5].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 1));
		this.buttonEnabled[5] = true;
		
		this.textItems[6].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 1));
		this.buttonEnabled[6] = true;
		
		this.textItems[7].label.setColor(new ColorRGBA(255 / 255.0f, 96 / 255.0f, 32 / 255.0f, 1));
		this.buttonEnabled[7] = true;
		this.textItems[7].imagePath = ChemLabResources.demoLabel;
		this.textItems[7].label.setText(this.textItems[7].imagePath);
		this.alternateMode = false;
		
		this.textItems[8].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 1));
		this.buttonEnabled[8] = true;
		this.textItems[8].imagePath = ChemLabResources.mainMenuItems[8];
		this.textItems[8].label.setText(this.textItems[8].imagePath);
		this.warningShown = false;
		
		this.textItems[9].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 1));
		this.buttonEnabled[9] = true;
		
		this.textItems[10].label.setColor(new ColorRGBA(255 / 255.0f, 96 / 255.0f, 32 / 255.0f, 1));
		this.buttonEnabled[10] = true;
		
	}
	
	/**
	 * Locks the menu: everything is dimmed and disabled except button 7, which is relabeled and
	 * sets alternateMode. uploadAllowed is also cleared, and this reset does not restore it.
	 */
	public void showLockedState() {
		this.uploadAllowed = false;
		
		this.textItems[0].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 0.3f));
		this.buttonEnabled[0] = false;
		
		this.textItems[1].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 0.3f));
		this.buttonEnabled[1] = false;
		
		this.textItems[2].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 0.3f));
		this.buttonEnabled[2] = false;
		
		this.textItems[3].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 0.3f));
		this.buttonEnabled[3] = false;
		
		this.textItems[4].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 0.3f));
		this.buttonEnabled[4] = false;
		
		this.textItems[5].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 0.3f));
		this.buttonEnabled[5] = false;
		
		this.textItems[6].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 0.3f));
		this.buttonEnabled[6] = false;
		
		this.textItems[7].label.setColor(new ColorRGBA(255 / 255.0f, 96 / 255.0f, 32 / 255.0f, 1));
		this.buttonEnabled[7] = true;
		this.textItems[7].imagePath = ChemLabResources.stopLabel;
		this.textItems[7].label.setText(this.textItems[7].imagePath);
		this.alternateMode = true;
		
		
		this.textItems[8].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 0.3f));
		this.buttonEnabled[8] = false;
		
		this.textItems[9].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 0.3f));
		this.buttonEnabled[9] = false;
		
		this.textItems[10].label.setColor(new ColorRGBA(255 / 255.0f, 96 / 255.0f, 32 / 255.0f, 0.3f));
		this.buttonEnabled[10] = false;
		
	}
	
	/**
	 * Enters preview mode. Only button 4 stays enabled, relabeled for evaluation, and button 8 is
	 * relabeled for return.
	 */
	public void showWarningState() {
		this.textItems[0].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 0.3f));
		this.buttonEnabled[0] = false;
		
		this.textItems[1].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 0.3f));
		this.buttonEnabled[1] = false;
		
		this.textItems[2].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 0.3f));
		this.buttonEnabled[2] = false;
		
		this.textItems[3].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 0.3f));
		this.buttonEnabled[3] = false;
		
		this.textItems[4].label.setColor(new ColorRGBA(255 / 255.0f, 96 / 255.0f, 32 / 255.0f, 1));
		this.buttonEnabled[4] = true;
		this.textItems[4].imagePath = ChemLabResources.evaluateLabel;
		this.textItems[4].label.setText(this.textItems[4].imagePath);
		this.previewMode = true;
		
		this.textItems[5].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 0.3f));
		this.buttonEnabled[5] = false;
		
		this.textItems[6].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 0.3f));
		this.buttonEnabled[6] = false;
		
		this.textItems[7].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 0.3f));
		this.buttonEnabled[7] = false;
		
		this.textItems[8].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 0.3f));
		this.buttonEnabled[8] = false;
		// Button 8 is re-enabled in red only when a page viewer exists; without one, it stays
		// dimmed while still taking the return label.
		if (this.pageViewer != null) {
			this.textItems[8].label.setColor(new ColorRGBA(255 / 255.0f, 0 / 255.0f, 0 / 255.0f, 1f));
			this.buttonEnabled[8] = true;
		}
		this.textItems[8].imagePath = ChemLabResources.returnLabel;
		this.textItems[8].label.setText(this.textItems[8].imagePath);
		this.warningShown = true;
		
		this.textItems[9].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 0.3f));
		this.buttonEnabled[9] = false;
		
		this.textItems[10].label.setColor(new ColorRGBA(255 / 255.0f, 96 / 255.0f, 32 / 255.0f, 0.3f));
		this.buttonEnabled[10] = false;
		
		
	}
	
	/**
	 * Leaves button 8 as the only enabled button, in red with the return label, and sets
	 * warningShown. Unlike showWarningState, it leaves previewMode unchanged.
	 */
	public void showWarningStateAt(int buttonIndex) {
		this.textItems[0].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 0.3f));
		this.buttonEnabled[0] = false;
		
		this.textItems[1].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 0.3f));
		this.buttonEnabled[1] = false;
		
		this.textItems[2].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 0.3f));
		this.buttonEnabled[2] = false;
		
		this.textItems[3].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 0.3f));
		this.buttonEnabled[3] = false;
		
		this.textItems[4].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 0.3f));
		this.buttonEnabled[4] = false;
		
		this.textItems[5].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 0.3f));
		this.buttonEnabled[5] = false;
		
		this.textItems[6].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 0.3f));
		this.buttonEnabled[6] = false;
		
		this.textItems[7].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 0.3f));
		this.buttonEnabled[7] = false;
		
		this.textItems[8].label.setColor(new ColorRGBA(255 / 255.0f, 0 / 255.0f, 0 / 255.0f, 1f));
		this.buttonEnabled[8] = true;
		
		this.textItems[8].imagePath = ChemLabResources.returnLabel;
		this.textItems[8].label.setText(this.textItems[8].imagePath);
		this.warningShown = true;
		
		this.textItems[9].label.setColor(new ColorRGBA(200 / 255.0f, 128 / 255.0f, 64 / 255.0f, 0.3f));
		this.buttonEnabled[9] = false;
		
		this.textItems[10].label.setColor(new ColorRGBA(255 / 255.0f, 96 / 255.0f, 32 / 255.0f, 0.3f));
		this.buttonEnabled[10] = false;
		
		
	}
	
	@Override
	public void buildChildren() {
		
	}
	
	/**
	 * Clears the selected index and closes the menu. The final toggleSelection(0) also closes the
	 * page viewer through the override above.
	 */
	public void reset() {
		this.selectedIndex = -1;
		
		clearSelection();
		hideAll();
		
		toggleSelection(0);
	}


}
