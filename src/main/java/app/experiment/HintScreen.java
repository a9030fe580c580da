/*
 * Builds a fixed hint panel on the ButtonPanel layout from two image buttons sharing one texture,
 * a message picture and three text cells. The middle text cell is filled from a stored byte
 * sequence, and the last two cells get their own colors after build.
 */
package app.experiment;

import com.jme3.asset.AssetManager;
import com.jme3.math.ColorRGBA;

import java.io.IOException;

class HintScreen extends ButtonPanel {

  String[] titles = new String[] { ChemLabResources.spaceTga, 
      ChemLabResources.spaceTga};

  String message = ChemLabResources.expRoomPic;

  int[][] rowBounds = { { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 } };

  String[] cellTexts = { "", "", "" };

  int[][] cellBounds = { { 0, 0, 0, 0, 36, 36 },
      { 0, 0, 0, 0, 36, 36 }, { 0, 0, 0, 0, 36, 36 } };

  float fadeAlpha = 0.0f;

  long lastBlinkTime = 0L;

  StringBuilder inputBuffer = new StringBuilder();

  boolean blinkOn = false;

  /**
   * Constructor.
   */
  public HintScreen(AssetManager assetManager, String path, Applet applet) {
    super(assetManager, path, applet);
    host.appSettings.getWidth();

    // Each stored value is negated back into a byte, and the bytes are decoded with the configured
    // charset. If decoding fails, the cell stays empty.
    int len = ChemLabResources.encodedSequence2.length;
    byte[] bytes = new byte[len];
    for (int i = 0; i < len; i++) {
      bytes[i] = (byte) (-ChemLabResources.encodedSequence2[i]);
    }
    try {
      cellTexts[1] = new String(bytes, ChemLabResources.utf8Charset);
    } catch (IOException ex) {
    }

    build(applet.getMenuNode(), -1, message, titles, this, rowBounds,
        cellTexts, cellBounds);
    textItems[1].label.setColor(new ColorRGBA(1f, 1f, 1f, 1f));
    textItems[2].label.setColor(new ColorRGBA(0.3f, 0f, 0f, 1f));
  }

  public void setFade(float fade) {}

  @Override
  public void buildChildren() {

  }

}
