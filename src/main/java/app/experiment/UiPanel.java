/*
 * Text panel that lays itself out through ButtonPanel, then routes drawing calls to an ImageCanvas
 * bound to its frame image. Every drawing method does nothing while widget is null, so a panel
 * made with the three-argument constructor needs layout or setWidget before any drawing takes
 * effect. Shapes are recorded through the widget's add methods, and colours come from the RgbColor
 * constants given as 0–255 RGB.
 */
package app.experiment;

import com.jme3.asset.AssetManager;
import com.jme3.asset.TextureKey;
import com.jme3.font.BitmapFont;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Node;
import com.jme3.texture.Texture;
import com.jme3.texture.Texture2D;
import com.jme3.ui.Picture;

class UiPanel extends ButtonPanel {
   static RgbColor RED = new RgbColor(255,0,0);
   static RgbColor GREEN = new RgbColor(0,255,0);
   static RgbColor BLUE = new RgbColor(0,0,255);

   static RgbColor WHITE = new RgbColor(255,255,255);
   static RgbColor BLACK = new RgbColor(0,0,0);
   static RgbColor ORANGE = new RgbColor(255,165,0);

   static RgbColor DARK_BLUE = new RgbColor(32,64,96);
   static RgbColor LIGHT_BLUE = new RgbColor(235,245,255);

   ImageCanvas widget = null;
   Node rootNode2 = null;
   BitmapFont font = null;

   String[] names = new String[] { 
   Constants.defaultLabel, 
   Constants.defaultLabel
   };
   String title = Constants.defaultLabel;
   int[][] margins = new int[][] {
      {0,0,0,0,0},
      {0,0,0,0,0},
   };
   String[] values = new String[] {"", ""};
   int[][] layout = new int[][] {
      {0,0,0,0,0,36},
      {0,0,0,0,0,36},
   };
   public UiPanel(AssetManager assetManager, String fontPath, Applet global) {
      super(assetManager, fontPath, global);
   }
   /**
    * rootNode2 must be set before layout runs because layout attaches to it. font is copied from
    * global only after layout completes.
    */
   public UiPanel(AssetManager assetManager, String fontPath, Applet global, 
   String title, Node parentNode, float w, float h) {
      super(assetManager, fontPath, global);
      rootNode2 = parentNode;
      layout(assetManager, fontPath, global, title, w, h);
      font = global.font;
   }
   @Override
   public void buildChildren() {
   }
   public void layout(AssetManager assetManager, String fontPath, Applet global, 
   String title, float w, float h) {
      if(title != null) this.title = title;
      // A negative width or height selects the unscaled build; otherwise the panel is scaled to w
      // by h.
      if(w < 0 || h < 0)
         build(rootNode2, -1, this.title, names, this, margins, values, layout);
      else 
         buildWithScale(rootNode2, w, h, this.title, names, this, margins, values, layout);
      for(int i=0; i< textItems.length; i++) {
         textItems[i].label.setColor(new ColorRGBA(1.0f, 0f, 0f, 1f));
      }
      // Every layout call replaces the widget with a new canvas tied to the current frame image,
      // so any widget set earlier is dropped.
      widget = new ImageCanvas();
      widget.setNamedImage(frameItem.image, this.title);
   }

   public void setImage(String path) {
      Picture v = frameItem.picture;
      Texture tex;
      try {
         // The texture is loaded flipped vertically. Load errors are swallowed, so the frame keeps
         // its previous texture.
         tex = assets.loadTexture(new TextureKey(path, true));
         if(tex != null) {
            frameItem.texture = (Texture2D)tex;
            v.setTexture(assets, (Texture2D)tex, true);
         }
      } catch (Exception e) {}
   }
   public void hide() {
      if(widget == null) return;
      widget.resetMode();
   }
   public void setColor(RgbColor col) {
      if(widget == null) return;
      widget.setColor(col.toColorRGBA());
   }
   public void setWidget(ImageCanvas widget) {
      this.widget = widget;
   }
   public ImageCanvas getWidget() {
      return widget;
   }

   public void setFont(InputEvent item) {
      if(widget == null) return;
      widget.setPaint(item);
   }
   public void attach(Canvas c) {
      if(widget == null) return;
      // The batch is passed on even when c is null. The image and the node position are copied
      // only for a non-null canvas, which moves it to this panel's translation.
      widget.setBatch(c);
      if(c == null) return;
      widget.setImage(c.image);
      c.panelNode.setLocalTranslation(panelNode.getLocalTranslation());
   }
   public void addText(String txt, int i1, int i2) {
      if(widget == null) return;
      widget.addLabel(txt, i1, i2);
   }
   public void drawString(String txt, int i1, int i2) { addText(txt, i1, i2); }

   /**
    * The last two arguments are ignored, so this draws the same outline as drawRect; drawPanel
    * likewise reduces to fillRect.
    */
   public void drawFrame(int v1, int v2, int v3, int v4, int v5, int v6) {
      drawRect(v1, v2, v3, v4);
   }
   public void drawPanel(int v1, int v2, int v3, int v4, int v5, int v6) {
      fillRect(v1, v2, v3, v4);
   }
   public void fillRect(int v1, int v2, int v3, int v4) {
      if(widget == null) return;
      widget.addQuadTop(v1, v2, v3, v4);
   }
   public void drawLine(int v1, int v2, int v3, int v4) {
      if(widget == null) return;
      widget.addQuadBorder(v1, v2, v3, v4);
   }
   public void drawRect(int v1, int v2, int v3, int v4) {
      if(widget == null) return;
      widget.addQuadAlt(v1, v2, v3, v4);
   }
   public void drawPicture(int v1, int v2, int v3, int v4) {
      if(widget == null) return;
      widget.addQuadRight(v1, v2, v3, v4);
   }
   public void fillBlock(int v1, int v2, int v3, int v4) { drawPicture(v1, v2, v3, v4); }
   public void drawOval(int v1, int v2, int v3, int v4) {
      if(widget == null) return;
      widget.addQuadBottom(v1, v2, v3, v4);
   }
   public void restoreBlock(int v1, int v2, int v3, int v4) {
      if(widget == null) return;
      widget.addQuadPlain(v1, v2, v3, v4);
   }
   public void setTint(RgbColor col) {
      if(widget == null) return;
      if(col == null) return;
      widget.setColor(col.toColorRGBA());
   }
   public void drawWidget(ImageCanvas col, int x1, int y1, int x2, int y2, int sx, int sy, int sw, int sh, Object no1) {
      if(widget == null) return;
      // Corner coordinates become a size here; for example, x1=10 and x2=50 give a width of 40.
      widget.blit(col, x1, y1, x2 - x1, y2 - y1, sx, sy, sw, sh, no1);
   }
   public void drawWidgetAt(ImageCanvas col, int x1, int y1, Object no1) {
      // The size is read before the widget check, so col must be non-null even when nothing will
      // be drawn.
      int sw = col.getWidth(null);
      int sh = col.getHeight(null);
      if(widget == null) return;
      widget.blit(col, x1, y1, sw, sh, 0, 0, sw, sh, no1);
   }
   public void xorRect(int x1, int y1, int sw, int sh) {
      if(widget == null) return;
      widget.xorRegion(x1, y1, sw, sh, null);
   }
}
