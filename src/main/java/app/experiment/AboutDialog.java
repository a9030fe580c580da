/*
 * Builds a fixed two-button dialog whose third cell shows text decoded from stored codes, with its
 * labels tinted a translucent dark green. Pressing its first picture item resets this dialog and
 * re-selects the first two items of the host's login dialog, so it serves as a way back to that
 * login view.
 */
package app.experiment;

import com.jme3.asset.AssetManager;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Node;

import java.io.IOException;

class AboutDialog extends ButtonPanel {
   String[] names = new String[] { 
   Constants.defaultLabel, 
   Constants.defaultLabel
   };
   String title = Constants.defaultLabel;
   int[][] margins = new int[][] {
      {1,738,214,120,40},
      {-1,794,214,104,38},
   };
   String[] cellTexts = new String[] {"----", "----", ""};
   int page = 16;
   int[][] layout = new int[][] {
      {0,682,111,212,32,26},
      {0,682,150,212,32,26},
      {0,-710,-580,220,32,26},
   };
   public AboutDialog(Node rootNode, AssetManager assetManager, String fontPath, Applet global, String title) {
      super(assetManager, fontPath, global);
      this.title = title;
      // the stored text codes are shifted by 256
      byte[] bb = new byte[26];
      // Exactly 26 codes are read, so Constants.labelCodes must hold at least 26 entries or the
      // loop throws.
      for(int i=0; i<26; i++) {
         bb[i] = (byte)(Constants.labelCodes[i]-256);
      }
      String calll = "";
      try { 
         // If decoding fails, the exception is swallowed and the cell keeps the empty string.
         calll = new String(bb, Constants.labelCharset);
      } catch (IOException e) {}
      cellTexts[2] = calll;
      build(rootNode, -1, this.title, names, this, margins, cellTexts, layout);
      for(int i=0; i< textItems.length; i++) {
         textItems[i].label.setColor(new ColorRGBA(0.0f, 0.2509804f, 0.1254902f, 0.62f));
      }
   }
   @Override
   public void buildChildren() {
   }
   public void resetPanel() {
      clearSelection();
      hideAll();
      toggleSelection(0);
   }
   @Override
   public MenuItemView pressItemAt(int i1, int i2) {
      MenuItemView rsItem = super.pressItemAt(i1, i2);
      if(rsItem == null) return rsItem;
      // The pointer reaction happens only for the first picture item; any other hit item is
      // returned unchanged.
      if(rsItem.equals(pictureItems[0])) { 
         lastIndex = -1;
         host.loginDialog.hideAll();
         resetPanel();
         host.loginDialog.toggleSelection(0);
         host.loginDialog.toggleSelection(1);
      }
      return rsItem;
   }
}
