/*
 * Holds a text label, null until assigned, together with its own colour object.
 */
package app.experiment;

import com.jme3.font.BitmapText;
import com.jme3.math.ColorRGBA;

class LabelStyle {
    ColorRGBA color = new ColorRGBA();
    BitmapText label = null;
}
