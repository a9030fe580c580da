/*
 * Holds the state of one menu entry: position, scroll and anchor offsets, size with padding, an
 * optional label and picture with their texture or image sources, and visible, enabled and
 * selected flags, all starting from defaults.
 */
package app.experiment;

import com.jme3.font.BitmapText;
import com.jme3.texture.Image;
import com.jme3.texture.Texture2D;
import com.jme3.ui.Picture;

class MenuItemView {
    int posX = 0, posY = 0;
    int scrollX = 0, scrollY = 0;
    int anchorX = 0, anchorY = 0;
    int width = 64, height = 18;
    int padding = 12;

    BitmapText label = null;
    String labelText = null;

    Picture picture = null;

    Texture2D texture = null;
    String texturePath = null;
    String imagePath = null;
    Image image = null;

    boolean visible = true;
    boolean enabled = true;
    boolean selected = false;

    public MenuItemView() {
    }
}
