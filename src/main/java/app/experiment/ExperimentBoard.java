/*
 * Draws and hit-tests an in-canvas board for choosing experiment conditions. It has one row per
 * group in pageTitles and one cell per option, a vertical confirm button on the left, and, on a
 * full draw, a side summary of original against tentative choices. Each group's choice is one int
 * holding the group in the high byte and the option in the low byte. Tentative choices live in
 * selectedValues and saved ones in initialValues. Nothing is drawn or clicked until
 * setPending(true) is called; click updates selectedValues and redraws, and a confirm press clears
 * the flag and blanks the area.
 */
package app.experiment;

class ExperimentBoard extends LoginView {
   /**
    * Width in pixels of each option's clickable area, measured from 10 pixels left of its box.
    */
   int limit = 100;
   /**
    * Tentative choice per group, packed as group << 8 | option; only the first pageTitles.length
    * entries are used.
    */
   int[] selectedValues = new int[9];
   /**
    * Choices as last stored by saveSelection, restored by resetSelection and shown in the original
    * column on a full draw.
    */
   int[] initialValues = new int[9];
   /**
    * Set to areaHeight at the start of each draw and, after a full draw, to the bottom of the
    * summary list.
    */
   int contentHeight = 0;
   UiPanel painter = null;
   /**
    * Gate for both drawPanel and click; while false, drawPanel paints nothing and click returns 0.
    */
   boolean pendingRepaint = false;
   boolean drawn = false;
   String[] titleChars = new String[]{"谨", "慎", "选", "择", "实", "验", "条", "件"};
   RgbColor colorIvory2;
   RgbColor colorBeige;
   RgbColor colorDarkOlive;
   RgbColor colorLightYellow;
   RgbColor colorRed;
   RgbColor colorGreen;
   RgbColor colorBlueLight;
   RgbColor colorBlueMist;
   RgbColor colorSteelBlue;
   RgbColor[] cellColors;
   RgbColor colorBrown;
   RgbColor colorTeal2;
   int panelLeft;
   int panelTop;
   int optionsLeft;
   int optionsTop;
   String[][] pageTitles;
   String[][] pageData;

   public ExperimentBoard(int x, int y, String[][] titles, String[][] data, UiPanel target) {
      this.colorIvory2 = new RgbColor(255, 255, 240);
      this.colorBeige = new RgbColor(198, 182, 173);
      this.colorDarkOlive = new RgbColor(99, 89, 49);
      this.colorLightYellow = new RgbColor(255, 255, 200);
      this.colorRed = new RgbColor(255, 0, 0);
      this.colorGreen = new RgbColor(64, 255, 128);
      this.colorBlueLight = new RgbColor(165, 205, 255);
      this.colorBlueMist = new RgbColor(235, 245, 255);
      this.colorSteelBlue = new RgbColor(128, 164, 196);
      this.cellColors = new RgbColor[]{new RgbColor(255, 64, 128), new RgbColor(96, 64, 64), new RgbColor(196, 96, 0)};
      this.colorBrown = new RgbColor(128, 64, 0);
      this.colorTeal2 = new RgbColor(0, 130, 132);
      this.panelY = y;
      this.panelLeft = x;
      this.panelTop = 0;
      // The option grid starts 44 pixels right of the panel, clearing the title and confirm column
      // that sits between the vertical lines at +28 and +444.
      this.optionsLeft = this.panelLeft + 44;
      this.optionsTop = this.panelTop + 8;
      this.painter = target;
      this.pageTitles = titles;
      this.pageData = data;

      // each entry holds (group << 8 | chosen option)
      for(int group = 0; group < this.pageTitles.length; ++group) {
         // Every group starts on option 0, so group 2 starts as 2 << 8 = 512 in both arrays.
         int value = group << 8;
         this.selectedValues[group] = value;
         this.initialValues[group] = value;
      }

   }

   /**
    * Replaces the surface that all later fills, lines and text are sent to.
    */
   public void setBoard(UiPanel target) {
      this.painter = target;
   }

   /**
    * Discards tentative choices by copying the saved ones back; it does not redraw.
    */
   public void resetSelection() {
      for(int group = 0; group < this.pageTitles.length; ++group) {
         this.selectedValues[group] = this.initialValues[group];
      }

   }

   public void setPending(boolean pending) {
      this.pendingRepaint = pending;
   }

   // returns 1 when an option was picked, 10 when the confirm button was pressed, else 0
   public int click(int x, int y) {
      int result = 0;
      // Cell hit boxes use the same row and column arithmetic as drawPanel, with offsetX added
      // horizontally.
      int left = this.optionsLeft + this.offsetX;
      int top = this.optionsTop + 4;
      int rowY = 16;
      if(this.pendingRepaint) {
         int group = 0;
         int row = 0;
         // A row's base y is rowY + top + row * 24, which grows 60 pixels per group: group 0 at
         // top + 16, group 1 at top + 76, group 2 at top + 136.
         while(group < this.pageTitles.length) {
            int cellX = 0;

            for(int option = 0; option < this.pageTitles[group].length; ++option) {
               // Bounds are exclusive. For group 1, option 2, cellX is 276, so x must lie strictly
               // between left + 266 and left + 366, and y strictly between top + 74 and top + 114.
               if(x > cellX + left - 10 && x < cellX + left - 10 + this.limit && y > rowY + top + row * 24 - 2
                     && y < rowY + top + row * 24 + 4 + 34) {
                  // The first matching cell wins and replaces the group's previous choice; the
                  // partial redraw changes only boxes and markers.
                  this.selectedValues[group] = group << 8 | option;
                  this.drawPanel(false);
                  return 1;
               }

               cellX += 138;
            }

            rowY += 36;
            ++group;
            ++row;
         }

         // The confirm button hit box is 28 pixels wide from panelLeft + offsetX - 1 and 52 pixels
         // tall from optionsTop + offsetY + 161, with both ends inclusive.
         int buttonX = this.panelLeft + this.offsetX + 10 - 11;
         int buttonY = this.optionsTop + this.offsetY + 168 - 7;
         if(x >= buttonX) {
            buttonX += 28;
            if(x <= buttonX && y >= buttonY && y <= buttonY + 52) {
               // Clearing the flag stops drawing and clicks until setPending(true) is called
               // again; the area is blanked with the background tint, but the selection is neither
               // saved nor reset here.
               this.pendingRepaint = false;
               this.painter.setTint(this.backgroundColor);
               this.painter.fillRect(this.panelLeft, this.panelTop, this.bindBox, this.areaHeight);
               result = 10;
            }
         }
      }

      return result;
   }

   /**
    * Commits the tentative choices, so later resets and the original column reflect them.
    */
   public void saveSelection() {
      for(int group = 0; group < this.pageTitles.length; ++group) {
         this.initialValues[group] = this.selectedValues[group];
      }

   }

   /**
    * With full true the whole board is painted: background, text and summary. With full false only
    * the borders, button letters, option boxes and colour markers are repainted, which is how
    * click refreshes the highlight.
    */
   public void drawPanel(boolean full) {
      int left = this.optionsLeft;
      int top = this.optionsTop + 4;
      int row = 0;
      int height = this.areaHeight;
      int rowY = 16;
      this.contentHeight = this.areaHeight;
      if(this.pendingRepaint) {
         this.painter.setTint(this.colorIvory2);
         if(full) {
            this.painter.fillRect(this.panelLeft, this.panelTop, 444, height);
         }

         this.painter.setTint(this.colorBeige);
         // Two beige lines and one dark olive line at each edge (+28 to +30 and +444 to +446) give
         // the grid column a bevelled border.
         this.painter.drawLine(this.panelLeft + 444, this.panelTop, this.panelLeft + 444, this.panelTop + height);
         this.painter.drawLine(this.panelLeft + 444 + 1, this.panelTop, this.panelLeft + 444 + 1, this.panelTop + height);
         this.painter.drawLine(this.panelLeft + 28, this.panelTop, this.panelLeft + 28, this.panelTop + height);
         this.painter.drawLine(this.panelLeft + 28 + 1, this.panelTop, this.panelLeft + 28 + 1, this.panelTop + height);
         this.painter.setTint(this.colorDarkOlive);
         this.painter.drawLine(this.panelLeft + 444 + 2, this.panelTop, this.panelLeft + 444 + 2, this.panelTop + height);
         this.painter.drawLine(this.panelLeft + 28 + 2, this.panelTop, this.panelLeft + 28 + 2, height + this.panelTop);
         this.painter.setTint(this.colorTeal2);
         this.painter.setFont(this.titleStyle);
         if(full) {
            for(int index = 0; index < this.titleChars.length; ++index) {
               this.painter.addText(this.titleChars[index], this.panelLeft + 10 - 8, index * 18 + top + 12);
            }
         }

         this.painter.setTint(this.colorLightYellow);
         if(full) {
            // The confirm button background covers the left column from top + 160; its outline is
            // drawn one pixel lower.
            this.painter.fillBlock(this.panelLeft + 10 - 10, top + 168 - 8, 26, 48);
         }

         this.painter.setTint(this.colorRed);
         this.painter.addText("确", this.panelLeft + 10 - 8, top + 189 - 6);
         this.painter.addText("定", this.panelLeft + 10 - 8, top + 210 - 3);
         if(full) {
            this.painter.drawRect(this.panelLeft + 10 - 10, top + 168 - 7, 24, 48);
         }

         this.painter.setFont(this.itemStyle);

         for(int group = 0; group < this.pageTitles.length; ++group) {
            int cellX = 0;

            for(int option = 0; option < this.pageTitles[group].length; ++option) {
               // A cell is selected when its packed code matches the group's stored value; for
               // example, group 1 option 2 matches 258.
               if((group << 8 | option) == this.selectedValues[group]) {
                  this.painter.setTint(this.colorGreen);
                  this.painter.fillBlock(cellX + left - 3, rowY + top + row * 24 - 5, 18, 20);
                  this.painter.setTint(this.colorRed);
                  this.painter.drawRect(cellX + left - 4, rowY + top + row * 24 - 6, 20, 22);
                  if(full) {
                     this.painter.addText(this.pageTitles[group][option], cellX + left + 18, rowY + top + row * 24 + 13);
                  }
               } else {
                  this.painter.setTint(this.colorBlueLight);
                  this.painter.fillBlock(cellX + left - 3, rowY + top + row * 24 - 5, 18, 20);
                  this.painter.setTint(this.colorSteelBlue);
                  this.painter.drawRect(cellX + left - 4, rowY + top + row * 24 - 6, 20, 22);
                  // Unselected labels use textColor; selected labels keep the red tint set for
                  // their outline.
                  this.painter.setTint(this.textColor);
                  if(full) {
                     this.painter.addText(this.pageTitles[group][option], cellX + left + 18, rowY + top + row * 24 + 13);
                  }
               }

               // Each group gets its own marker colour from cellColors, indexed by group.
               this.painter.setTint(this.cellColors[group]);
               this.painter.fillRect(cellX + left + 2, rowY + top + row * 24, 8, 8);
               this.painter.setTint(this.cellColors[group]);
               cellX += 138;
            }

            this.painter.setTint(this.colorBeige);
            // Two separator lines, 34 and 35 pixels below each row's base, divide the groups.
            this.painter.drawLine(this.panelLeft + 30, rowY + top + row * 24 + 34, this.panelLeft + 444, rowY + top + row * 24 + 34);
            this.painter.setTint(this.colorBlueMist);
            this.painter.drawLine(this.panelLeft + 30, rowY + top + row * 24 + 35, this.panelLeft + 444, rowY + top + row * 24 + 35);
            rowY += 36;
            ++row;
         }

         if(full) {
            this.painter.setFont(this.noteStyle);
            this.painter.setTint(this.textColor);
            this.painter.addText("  特别说明：", this.bindBox - 148, top + 0 + 9);
            this.painter.setTint(this.colorTeal2);
            this.painter.addText("  选择并确定新实验条件后", this.bindBox - 188, top + 20 + 9);
            this.painter.addText("  当前实验状态会自行结束，", this.bindBox - 188, top + 40 + 9);
            this.painter.addText("  然后实验恢复到初始冷态，", this.bindBox - 188, top + 60 + 9);
            this.painter.addText("  可在新的条件下重新实验。", this.bindBox - 188, top + 80 + 9);
            this.painter.setTint(this.textColor);
            this.painter.addText("原有设置：", this.bindBox - 188, top + 140 + 2);
            this.painter.setTint(new RgbColor(255, 32, 64));
            this.painter.addText("暂时选择：", this.bindBox - 78, top + 140 + 2);
            int line = 8;

            for(int group = 0; group < this.pageTitles.length; ++group) {
               // Masking with 255 drops the group byte and leaves the option index, e.g. 513 & 255
               // = 1.
               int initial = this.initialValues[group] & 255;
               this.painter.setTint(this.colorTeal2);
               this.painter.addText("" + this.pageTitles[group][initial], this.bindBox - 188, line * 20 + top + 2);
               int chosen = this.selectedValues[group] & 255;
               this.painter.setTint(new RgbColor(255, 64, 128));
               this.painter.addText("" + this.pageTitles[group][chosen], this.bindBox - 78, line * 20 + top + 2);
               ++line;
            }

            // With three groups, line ends at 11. Since top is optionsTop + 4 = 12, contentHeight
            // becomes 11 * 20 + 12 + 10 = 242.
            this.contentHeight = line * 20 + top + 10;
         }
      }

   }
}
