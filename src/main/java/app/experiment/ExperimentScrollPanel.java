/*
 * Shows one image scaled to the width right of the side panel and scrolls it vertically.
 * scrollPosition holds the image's current y offset, which is kept at or below 0.
 */
package app.experiment;

import com.jme3.asset.AssetManager;

class ExperimentScrollPanel extends ButtonPanel {
   String imagePath;
   String[] menuTitles;
   int[][] menuBounds;
   String[] menuTexts;
   int[][] menuCells;
   int scrollPosition;

   public ExperimentScrollPanel(AssetManager manager, String name, Applet applet) {
      super(manager, name, applet);
      this.imagePath = app.experiment.StringConstants.hpPicPath;
      this.menuTitles = new String[]{app.experiment.StringConstants.spaceTga};
      this.menuBounds = new int[][]{{0, 0, 0, 0, 0}};
      this.menuTexts = new String[0];
      this.menuCells = new int[0][];
      this.scrollPosition = 0;
      int width = host.appSettings.getWidth() - ExperimentScreen.sidePanelWidth;
      // The scale maps a 620-pixel-wide layout onto the available width.
      float fitScale = (float)width / 620;
      this.build(applet.getMenuNode(), fitScale, this.imagePath, this.menuTitles, this, this.menuBounds, this.menuTexts, this.menuCells);
      // The lowest offset, clamped to at most 0; the image starts there.
      int top = (int)((host.appSettings.getHeight() - this.baseHeight) / fitScale);
      if(top > 0) {
         top = 0;
      }

      this.panelNode.setLocalTranslation(ExperimentScreen.sidePanelWidth + (width - this.baseWidth) / 2, 0.0F, 0.0F);
      this.frameItem.picture.setPosition(0.0F, top);
      this.scrollPosition = top;
   }

   /**
    * Clamps the new offset between that lowest offset and 0; e.g. with a limit of -200, scrolling
    * by -300 from 0 stops at -200.
    */
   public void scrollBy(int delta) {
      int target = this.scrollPosition + delta;
      int top = (int)((host.appSettings.getHeight() - this.baseHeight) / this.scaleY);
      if(target >= top) {
         top = target;
      }

      if(top > 0) {
         top = 0;
      }

      this.frameItem.picture.setPosition(0.0F, top);
      this.scrollPosition = top;
   }

   @Override
   public void buildChildren() {
   }
}
