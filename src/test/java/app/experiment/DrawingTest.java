package app.experiment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapText;
import com.jme3.scene.Node;
import com.jme3.system.AppSettings;
import com.jme3.system.JmeSystem;
import com.jme3.texture.Image;
import com.jme3.texture.image.ColorSpace;
import com.jme3.util.BufferUtils;
import java.nio.ByteBuffer;
import java.util.Arrays;
import org.junit.Test;

/* Assumes an Applet that is not started: the drawing path reads only its appSettings, font and room scale. */
public class DrawingTest {
   @Test
   public void pageDrawnThroughUiPanelLandsInCanvas() {
      AssetManager am = JmeSystem.newAssetManager(JmeSystem.class.getResource("/com/jme3/asset/Desktop.cfg"));
      Applet app = new Applet();
      app.appSettings = new AppSettings(true);
      app.font = am.loadFont("Interface/Fonts/Default.fnt");
      Node root = new Node();
      UiPanel board = new UiPanel(am, AppConst.boardName, app, AppConst.boardTitle, root, 1f, 1f);
      Canvas boardCanvas = new Canvas(root, am, AppConst.boardName, app, AppConst.boardTitle);
      board.attach(boardCanvas);

      ByteBuffer data = BufferUtils.createByteBuffer(4 * 4 * 4);
      for (int p = 0; p < 16; p++) {
         data.put((byte) (16 * p)).put((byte) 0).put((byte) 0).put((byte) 255);
      }
      ImageCanvas tile = new ImageCanvas();
      tile.setImage(new Image(Image.Format.RGBA8, 4, 4, data, ColorSpace.Linear));

      board.setColor(new RgbColor(255, 0, 0));
      board.drawWidget(tile, 100, 100, 102, 102, 1, 1, 3, 3, null); // corners, as the tanks give them
      board.drawWidgetAt(tile, 200, 200, null);
      board.fillRect(10, 20, 30, 40);
      assertArrayEquals(pixel(tile, 1, 1), pixel(board.widget, 100, 100));
      assertArrayEquals(pixel(tile, 2, 2), pixel(board.widget, 101, 101));
      assertArrayEquals(pixel(board.widget, 103, 103), pixel(board.widget, 102, 102));
      assertArrayEquals(pixel(tile, 3, 3), pixel(board.widget, 203, 203));
      board.setFont(app.headerFont);
      board.drawString("雷诺", 50, 60);
      boardCanvas.beginDraw();
      boardCanvas.endDraw();

      int height = boardCanvas.byteLength / 4 / boardCanvas.width;
      int i = ((height - 40) * boardCanvas.width + 20) * 4; // rows count from the bottom
      assertArrayEquals(new byte[] {(byte) 255, 0, 0, (byte) 255}, Arrays.copyOfRange(boardCanvas.pixels, i, i + 4));
      BitmapText label = boardCanvas.textList.get(0);
      assertEquals("雷诺", label.getText());
      assertEquals(height - 60 + 16, label.getLocalTranslation().y, 0f);

      boardCanvas.beginDraw();
      boardCanvas.endDraw();
      assertArrayEquals(Arrays.copyOfRange(boardCanvas.sourcePixels, i, i + 4), Arrays.copyOfRange(boardCanvas.pixels, i, i + 4));
      assertTrue(boardCanvas.textList.isEmpty());
   }

   static byte[] pixel(ImageCanvas c, int x, int y) {
      int i = (y * c.width + x) * 4;
      return Arrays.copyOfRange(c.pixels, i, i + 4);
   }
}
