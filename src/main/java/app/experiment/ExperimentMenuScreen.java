/*
 * Builds a menu screen for choosing experiment conditions. Its picture buttons form a three by
 * three grid, where an item's index is group * 3 + option, plus two buttons at indices 9 and 10
 * and a red title text. Pressing an option writes its packed code, group << 8 | option, straight
 * into the option board's selectedValues array and recolours the grid through applySelection.
 * Pressing button 9 or 10 closes the menu and paints the option board with a full draw; button 9
 * first resets selection on several dialogs and the side panel.
 */
package app.experiment;

import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapFont;
import com.jme3.math.ColorRGBA;

class ExperimentMenuScreen extends ButtonPanel {
   String[] buttonImages;
   String defaultTitle;
   ColorRGBA normalColor;
   ColorRGBA selectedColor;
   /**
    * Rectangles for the eleven picture buttons, each a flag, x, y, width and height. The first
    * nine form the grid at x 96, 396, 696 and y 128, 208, 288.
    */
   int[][] menuRects;
   String[] menuLabels;
   /**
    * Label bounds for the nine option texts and the title; the title spans the full 1000 width at
    * y 64.
    */
   int[][] menuBounds;
   MenuItemView[] menuItems;
   /**
    * Index of the last pressed item, or -1 after close.
    */
   int selectedIndex = -1;

   public ExperimentMenuScreen(AssetManager manager, String name, Applet applet) {
      super(manager, name, applet);
      this.buttonImages = new String[]{app.experiment.StringConstants.spaceTga, app.experiment.StringConstants.spaceTga, app.experiment.StringConstants.spaceTga, app.experiment.StringConstants.spaceTga, app.experiment.StringConstants.spaceTga, app.experiment.StringConstants.spaceTga, app.experiment.StringConstants.spaceTga, app.experiment.StringConstants.spaceTga, app.experiment.StringConstants.spaceTga, app.experiment.StringConstants.spaceTga, app.experiment.StringConstants.spaceTga};
      this.defaultTitle = app.experiment.StringConstants.conditionMenuTitle;
      this.normalColor = new ColorRGBA(0.78431374F, 0.39215687F, 0.078431375F, 1.0F);
      this.selectedColor = new ColorRGBA(0.0F, 0.5019608F, 1.0F, 1.0F);
      this.menuRects = new int[][]{{1, 96, 128, 128, 48}, {1, 396, 128, 128, 48}, {1, 696, 128, 128, 48}, {1, 96, 208, 128, 48}, {1, 396, 208, 128, 48}, {1, 696, 208, 128, 48}, {1, 96, 288, 128, 48}, {1, 396, 288, 128, 48}, {1, 696, 288, 128, 48}, {1, 266, 466, 154, 82}, {1, 588, 466, 154, 82}};
      this.menuLabels = new String[]{"", "", "", "", "", "", "", "", "", "谨 慎 选 择 实 验 条 件"};
      this.menuBounds = new int[][]{{0, 96, 120, 300, 36, 28}, {0, 396, 120, 300, 36, 28}, {0, 696, 120, 300, 36, 28}, {0, 96, 200, 300, 36, 28}, {0, 396, 200, 300, 36, 28}, {0, 696, 200, 300, 36, 28}, {0, 96, 280, 300, 36, 28}, {0, 396, 280, 300, 36, 28}, {0, 696, 280, 300, 36, 28}, {0, 0, 64, 1000, 36, 36}};
      int height = host.appSettings.getHeight();
      int width = host.appSettings.getWidth() - ExperimentScreen.sidePanelWidth;
      // The scale fits the 1024 by 480 layout into 90 percent of the area right of the side panel;
      // e.g. a 1024 by 720 area gives min(0.9, 1.35) = 0.9.
      float fitScale = Math.min(0.9F * (float)width / 1024.0F, 0.9F * (float)height / 480.0F);
      this.build(applet.getMenuNode(), fitScale, this.defaultTitle, this.buttonImages, this, this.menuRects, this.menuLabels, this.menuBounds);
      // Centres the panel horizontally in that area and places it so its top meets the top of the
      // screen.
      this.panelNode.setLocalTranslation(ExperimentScreen.sidePanelWidth + (width - this.baseWidth) / 2, height - this.baseHeight, 0.0F);
      this.setMultiSelect(true);
      this.menuItems = this.pictureItems;

      int index;
      // The last text item is the title, so only the option labels are left aligned and given the
      // normal colour.
      for(index = 0; index < this.textItems.length - 1; ++index) {
         this.textItems[index].label.setAlignment(BitmapFont.Align.Left);
      }

      for(index = 0; index < this.textItems.length - 1; ++index) {
         this.textItems[index].label.setColor(this.normalColor);
      }

      this.textItems[this.textItems.length - 1].label.setColor(ColorRGBA.Red);
   }

   public void applySelection(int[] values) {
      int group;
      // All nine grid items are cleared first, so groups with fewer than three options leave no
      // stale highlight.
      for(group = 0; group < 9; ++group) {
         this.menuItems[group].selected = false;
         this.applyLayout(group);
         this.textItems[group].label.setColor(this.normalColor);
      }

      for(group = 0; group < host.optionPanel.pageTitles.length; ++group) {
         for(int option = 0; option < host.optionPanel.pageTitles[group].length; ++option) {
            // Maps the group and option to a grid slot; e.g. values[1] = 257 selects item 4.
            int item = group * 3 + option;
            if((group << 8 | option) == values[group]) {
               this.menuItems[item].selected = true;
               this.applyLayout(item);
               this.textItems[item].label.setColor(this.selectedColor);
            } else {
               this.menuItems[item].selected = false;
               this.applyLayout(item);
               this.textItems[item].label.setColor(this.normalColor);
            }
         }
      }

   }

   /**
    * Prefixes each option text with a star, stores it and shows it, skipping slots beyond
    * textItems. Then it re-highlights from the board's current choices when the board exists.
    */
   public void setOptionTexts(String[][] texts) {
      for(int group = 0; group < texts.length; ++group) {
         for(int option = 0; option < texts[group].length; ++option) {
            int item;
            if((item = group * 3 + option) < this.textItems.length) {
               this.textItems[item].imagePath = "\u2605 " + texts[group][option];
               this.textItems[item].label.setText(this.textItems[item].imagePath);
            }
         }
      }

      if(host.optionPanel != null) {
         this.applySelection(host.optionPanel.selectedValues);
      }

   }

   @Override
   public MenuItemView pressItemAt(int x, int y) {
      MenuItemView picked;
      // super.pressItemAt returns the item under the point, or null, in which case nothing
      // changes.
      if((picked = super.pressItemAt(x, y)) != null) {
         // values is the board's own array, so the writes below change its tentative selection
         // directly.
         int[] values = host.optionPanel.selectedValues;
         if(picked.equals(this.menuItems[9])) {
            this.selectedIndex = 9;
            this.close();
            // Button 9 resets selection on the condition, view, restart, record and return dialogs
            // and clears the side panel before showing the board.
            host.conditionDialog.toggleSelection(0);
            host.conditionDialog.toggleSelection(1);
            host.viewSettings.toggleSelection(0);
            host.restartDialog.toggleSelection(0);
            host.recordDialog.toggleSelection(0);
            host.returnDialog.toggleSelection(0);
            host.sidePanel.clearSelection();
            host.sidePanel.applyLayouts();
            // Board drawing is bracketed by beginDraw and endDraw. setPending(true) must come
            // before drawPanel, which paints nothing otherwise.
            host.boardCanvas.beginDraw();
            host.optionPanel.setPending(true);
            host.optionPanel.drawPanel(true);
            host.boardCanvas.endDraw();
            // Both buttons are cleared afterwards so neither stays shown as pressed.
            this.menuItems[9].selected = false;
            this.applyLayout(9);
            this.menuItems[10].selected = false;
            this.applyLayout(10);
         } else if(picked.equals(this.menuItems[10])) {
            this.selectedIndex = 10;
            this.close();
            host.boardCanvas.beginDraw();
            host.optionPanel.setPending(true);
            host.optionPanel.drawPanel(true);
            host.boardCanvas.endDraw();
            this.menuItems[9].selected = false;
            this.applyLayout(9);
            this.menuItems[10].selected = false;
            this.applyLayout(10);
         } else if(picked.equals(this.menuItems[0])) {
            this.selectedIndex = 0;
            // Each grid item stores group << 8 | option; e.g. item 7 gives 2 << 8 | 1 = 513.
            values[0] = 0;
         } else if(picked.equals(this.menuItems[1])) {
            this.selectedIndex = 1;
            values[0] = 1;
         } else if(picked.equals(this.menuItems[2])) {
            this.selectedIndex = 2;
            values[0] = 2;
         } else if(picked.equals(this.menuItems[3])) {
            this.selectedIndex = 3;
            values[1] = 256;
         } else if(picked.equals(this.menuItems[4])) {
            this.selectedIndex = 4;
            values[1] = 257;
         } else if(picked.equals(this.menuItems[5])) {
            this.selectedIndex = 5;
            values[1] = 258;
         } else if(picked.equals(this.menuItems[6])) {
            this.selectedIndex = 6;
            values[2] = 512;
         } else if(picked.equals(this.menuItems[7])) {
            this.selectedIndex = 7;
            values[2] = 513;
         } else if(picked.equals(this.menuItems[8])) {
            this.selectedIndex = 8;
            values[2] = 514;
         }

         // Runs for every hit, including the two buttons, so grid colours follow values.
         if(host.optionPanel != null) {
            this.applySelection(values);
         }
      }

      return picked;
   }

   @Override
   public void buildChildren() {
   }

   /**
    * Clears the pressed index and toggles selection of item 0 through the base class.
    */
   public void close() {
      this.selectedIndex = -1;
      this.toggleSelection(0);
   }
}
