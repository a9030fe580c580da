package app.experiment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapText;
import com.jme3.scene.Node;
import com.jme3.system.AppSettings;
import com.jme3.system.JmeSystem;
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
      Canvas boardMaze = new Canvas(root, am, AppConst.boardName, app, AppConst.boardTitle);
      board.attach(boardMaze);

      board.setColor(new RgbColor(255, 0, 0));
      board.fillRect(10, 20, 30, 40);
      board.setFont(app.headerFont);
      board.drawString("雷诺", 50, 60);
      boardMaze.beginDraw();
      boardMaze.endDraw();

      int height = boardMaze.byteLength / 4 / boardMaze.width;
      int i = ((height - 40) * boardMaze.width + 20) * 4; // rows count from the bottom
      assertArrayEquals(new byte[] {(byte) 255, 0, 0, (byte) 255}, Arrays.copyOfRange(boardMaze.pixels, i, i + 4));
      BitmapText label = boardMaze.textList.get(0);
      assertEquals("雷诺", label.getText());
      assertEquals(height - 60 + 16, label.getLocalTranslation().y, 0f);

      boardMaze.beginDraw();
      boardMaze.endDraw();
      assertArrayEquals(Arrays.copyOfRange(boardMaze.sourcePixels, i, i + 4), Arrays.copyOfRange(boardMaze.pixels, i, i + 4));
      assertTrue(boardMaze.textList.isEmpty());
   }
}
