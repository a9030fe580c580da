package app.experiment;

import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapText;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Node;
import com.jme3.texture.Image;
import com.jme3.texture.Texture2D;
import com.jme3.util.BufferUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

class Canvas extends ButtonPanel { /* 画布: 排队的绘制程序画进背景图的像素 */
   int width = 0;
   int byteLength = 0;
   byte[] pixels = null;
   byte[] sourcePixels = null;
   ArrayList<BitmapText> textList = new ArrayList<BitmapText>();
   FontMap glyphSheet = null;
   Image image = null;
   int layer = 0;
   int shift = 0; /* 房间的绘制坐标含侧栏宽度 */
   ColorRGBA color = new ColorRGBA(0, 0, 0, 1);
   ArrayList<Painter> queue = new ArrayList<Painter>();

   public Canvas(Node root, AssetManager assetManager, String name, Applet app, String title) {
      super(assetManager, name, app);
      buildWithScale(root, app.roomScaleX, app.roomScaleY, title, new String[0], this, new int[0][], new String[0], new int[0][]);
      ImageCanvas background = new ImageCanvas();
      background.setImage(frameItem.image);
      background.loadPixels();
      sourcePixels = background.pixels;
      width = background.width;
      pixels = sourcePixels.clone();
      byteLength = pixels.length;
      image = new Image(Image.Format.RGBA8, width, background.height,
         BufferUtils.createByteBuffer(byteLength), frameItem.image.getColorSpace());
      frameItem.picture.setTexture(assetManager, new Texture2D(image), true);
      endDraw();
   }
   @Override
   public void buildChildren() {
   }
   public void setLayer(int layer) {
      this.layer = layer;
   }
   public void setColor(ColorRGBA c) {
      color.set(c);
   }
   public LabelStyle getLabelStyle() {
      LabelStyle style = new LabelStyle();
      style.label = new BitmapText(host.font);
      return style;
   }
   public Painter getPainter() {
      Painter p = layer == IntConstants.ONE ? new GridLayout()
         : layer == IntConstants.BOTTOM_EDGE ? new RectOutline()
         : layer == IntConstants.LEFT_EDGE ? new DiagonalOutline()
         : layer == IntConstants.FULL ? new EllipseRasterizer()
         : layer == IntConstants.RIGHT_EDGE ? new EllipseOutline()
         : layer == IntConstants.INNER ? new PixelBlockCopier()
         : layer == IntConstants.LABEL ? new GlyphRenderer() : new NullLayout();
      p.color.versionMinor = (byte)(color.r * 255 + 0.5f);
      p.color.buildFlags = (byte)(color.g * 255 + 0.5f);
      p.color.versionPatch = (byte)(color.b * 255 + 0.5f);
      queue.add(p);
      return p;
   }
   public void beginDraw() {
      System.arraycopy(sourcePixels, 0, pixels, 0, byteLength);
      clear();
   }
   public void endDraw() {
      for (Painter p : queue) {
         p.color.x0 -= shift;
         p.color.x1 -= shift;
         p.setCanvas(this);
      }
      queue.clear();
      ByteBuffer data = image.getData(0);
      ((Buffer) data).rewind();
      data.put(pixels);
      ((Buffer) data).rewind();
      image.setUpdateNeeded();
   }
   public void clear() {
      for (BitmapText t : textList) {
         t.removeFromParent();
      }
      textList.clear();
   }
}
