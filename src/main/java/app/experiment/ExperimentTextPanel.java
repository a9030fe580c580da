/*
 * Builds a titled panel under a given scene node, either at an explicit position or with default
 * placement, and wraps its frame image in a named image canvas.
 */
package app.experiment;

import com.jme3.asset.AssetManager;
import com.jme3.scene.Node;

class ExperimentTextPanel extends UiPanel {
   String[] textLines = new String[0];
   int[][] textWrapped = new int[0][];

   public ExperimentTextPanel(AssetManager manager, String name, Applet applet, String title, Node node, float x, float y) {
      super(manager, name, applet);
      // The node must be set before layout, which builds into it.
      this.rootNode2 = node;
      this.layout(manager, name, applet, title, x, y);
      this.font = applet.font;
   }

   @Override
   public void buildChildren() {
   }

   @Override
   public void layout(AssetManager manager, String name, Applet applet, String title, float x, float y) {
      // A null title keeps the previous one, so layout can be called again to rebuild.
      if(title != null) {
         this.title = title;
      }

      // The explicit position is used only when both coordinates are nonnegative; otherwise the
      // default build with scale -1 is used.
      if(!(x < 0.0F) && !(y < 0.0F)) {
         this.buildWithScale(this.rootNode2, x, y, this.title, this.names, this, this.margins, this.textLines, this.textWrapped);
      } else {
         this.build(this.rootNode2, -1.0F, this.title, this.names, this, this.margins, this.textLines, this.textWrapped);
      }

      this.widget = new ImageCanvas();
      this.widget.setNamedImage(this.frameItem.image, title);
   }
}
