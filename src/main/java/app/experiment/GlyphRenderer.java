/*
 * Draws the text label held in the inherited color field onto a Canvas in one of two ways.
 * setCanvas sets up the canvas's BitmapText with the label's colour, size and position and
 * attaches it to the panel node. renderGlyphs draws each character straight into the canvas's RGBA
 * byte array: it looks the character up in the glyph sheet, copies that cell into the shared
 * scaledGlyphs buffer, scales it with scaleBilinear and alpha-blends the label colour over the
 * existing pixels. Both take red, green and blue from the low bytes of versionMinor, buildFlags
 * and versionPatch.
 */
package app.experiment;

import com.jme3.font.BitmapText;
import com.jme3.math.ColorRGBA;

import java.util.concurrent.ConcurrentHashMap;

class GlyphRenderer extends Painter { 

    static short[][] scaledGlyphs = null;

    @Override
    void setCanvas(Canvas canvas) {
        // Nothing is drawn for a missing or empty label.
        if (color == null || color.label == null || color.label.isEmpty()) {
            return;
        }

        float x = color.x0;
        float y = color.y0;
        // Each channel is the field's low byte mapped to 0..1; for example 0x1CC keeps 0xCC = 204,
        // and 204 / 255 = 0.8.
        float r = color.versionMinor & 0xFF;
        r = r / 255f;
        float g = color.buildFlags & 0xFF;
        g = g / 255f;
        float b = color.versionPatch & 0xFF;
        b = b / 255f;
        float a = 1;

        // The label node and colour object belong to the canvas's LabelStyle, and set changes that
        // ColorRGBA in place.
        LabelStyle labelStyle = canvas.getLabelStyle();
        BitmapText label = labelStyle.label;
        ColorRGBA c = labelStyle.color;

        c = c.set(r,g,b,a);
        label.setColor(c);
        label.setText( color.label );
        // extra serves both as the font size and as the vertical offset on the next line.
        label.setSize( color.extra );
        // distance from the baseline to the top of a typical character
        label.setLocalTranslation( x, y + color.extra, 0f );

        canvas.panelNode.attachChild( label );
        canvas.textList.add( label );

    }    

    void renderGlyphs(Canvas canvas) {
        if (color == null || color.label == null || color.label.isEmpty()) {
            return;
        }

        float x = color.x0;
        float y = color.y0;
        // The blending loop below writes through this.pixels, so it has to point at the current
        // canvas before any glyph is drawn.
        this.canvas = canvas;
        this.pixels = canvas.pixels;

        byte[][] g = canvas.glyphSheet.pixelAlpha;
        ConcurrentHashMap<Integer, Integer> cM = canvas.glyphSheet.glyphPositions;
        // Adding 0.5 before the cast rounds non-negative coordinates to the nearest pixel, so 10.6
        // becomes 11.
        int xpos = (int)(x + 0.5);
        int ypos = (int)(y + 0.5);
        int srcSide = canvas.glyphSheet.glyphSize;
        int wide = srcSide;
        int high = srcSide;

        // Every glyph is drawn as an extra-by-extra square, and character i starts i * extra
        // pixels to the right.
        int mWide = color.extra;
        int mHigh = color.extra;
        float[][] scaledDst = new float[mHigh][mWide];

        // The buffer is created on first use and shared by all instances, so its size is the
        // glyphSize seen at that time.
        if (scaledGlyphs == null) {
            scaledGlyphs = new short[srcSide][srcSide];
        }

        char[] ct = color.label.toCharArray();
        for (int i=0; i < ct.length; i++) {
            int umm = (int)ct[i];
            Integer off = cM.get( umm );
            // A character with no sheet entry is skipped, but its slot still advances the
            // position, which leaves a blank gap.
            if (off == null) {
                continue;
            }
            int offset = off;
            // The offset packs the column into the low 16 bits; 0x00200040 gives column 64 and row
            // 32.
            int srcX = 0xFFFF & offset;
            // the upper 16 bits hold the glyph row
            int srcY = (0xFFFF0000 & offset) >> 16;
            // The arithmetic shift copies the sign bit when bit 31 is set, and this mask keeps
            // only the 16 row bits.
            srcY = (srcY & 0xFFFF);
            // the row is counted from the bottom of the sheet
            srcY = g.length - 1 - srcY;
            
            int r = color.versionMinor;
            r = r & 0xFF;
            int gr = color.buildFlags;
            gr = gr & 0xFF;
            int b = color.versionPatch;
            b = b & 0xFF;
            int dst = 0;
            int source = 0;
            float alpha = 0;

            // dst is the byte index of the glyph's top-left pixel, at 4 bytes per pixel,
            // row-major. With width 100, xpos 5, ypos 2, mWide 16 and i = 1 it is (16 + 5 + 200) *
            // 4 = 884.
            dst = ( (i * mWide + xpos) + canvas.width * (ypos) ) * 4;

            for (int row=0; row < srcSide; row++) {
                for (int col=0; col < srcSide; col++) {
                    if (srcY + row >= g.length) {
                        continue;
                    }
                    // The mask turns the signed byte into an alpha value from 0 to 255.
                    scaledGlyphs[row][col] = (short)(g[srcY + row][srcX + col] & 0xFF);
                }
            }     

            scaleBilinear(scaledGlyphs, high, wide, scaledDst, mHigh, mWide);          

            for (int row=0; row < mHigh; row++) {
                for (int col=0; col < mWide; col++) {
                    // byteLength / (4 * width) is the canvas height in rows, so pixels below the
                    // bottom edge or past the right edge are clipped instead of wrapping.
                    if (ypos + row >= canvas.byteLength / (4 * canvas.width) || i * mWide + xpos + col >= canvas.width) {
                        continue;
                    }
                    source = (canvas.width * row + col) * 4;
                    source = source + dst;
                    // Adds a rounding bias and caps the value at 255; a scaled value of 254.7
                    // becomes 255.2 and is clamped to 255.
                    alpha = 1f * scaledDst[row][col] + 0.5f;
                    if (alpha > 0xFF) {
                        alpha = 255;
                    }
                    // src * a + dst * ( 1 - a )
                    int currentR = ( (int)pixels[ source ] ) & 0xFF;
                    int currentG = ( (int)pixels[ source + 1 ] ) & 0xFF;
                    int currentB = ( (int)pixels[ source + 2 ] ) & 0xFF;
                    // With current 200, colour 0 and opacity 0.5, the blended channel is 100.
                    float opacity = (float)alpha / (float)255;
                    
                    float blendedR = ((float)currentR * ((float)1 - opacity)) 
                        + ((float)r * opacity);
                    float blendedG = ((float)currentG * ((float)1 - opacity)) 
                        + ((float)gr * opacity);
                    float blendedB = ((float)currentB * ((float)1 - opacity)) 
                        + ((float)b * opacity);

                    // The cast truncates the float; values above 127 wrap to negative bytes, which
                    // give the same value when read back with & 0xFF. The fourth byte is always
                    // set to fully opaque.
                    pixels[ source ] = (byte) blendedR;
                    pixels[ source + 1] = (byte) blendedG;
                    pixels[ source + 2] = (byte) blendedB;
                    pixels[ source + 3] = (byte) 255;
                }
            }
        }

    }

    /**
     * Resamples an sH-by-sW grid into dH by dW by mapping each destination cell back to a
     * fractional source point. With sW 32 and dW 16, destination x 3 maps to source x 6.
     */
    void scaleBilinear(short[][] src, int sH, int sW, float[][] dst, int dH, int dW) {
        double reciprocalScaleX = (double)dW / (double)sW;
        double reciprocalScaleY = (double)dH / (double)sH;

        // neighbours one pixel to either side of the sampled point
        short[] xy = new short[] {0,0};


        for(int y=0; y<dH; y++) {
            for(int x=0; x<dW; x++) {

                // scale both down to original src loc (floating point)
                double scaledX = (double)x / reciprocalScaleX;
                double scaledY = (double)y / reciprocalScaleY;
                // The short cast truncates toward zero, so at scaledX 0.5 the left neighbour is 0,
                // not -1.
                xy[0] = (short)(scaledX - 1);
                xy[1] = (short)(scaledX + 1);  
                short xMax = (short)(scaledX + 1);
                short yMax = (short)(scaledY + 1);  
                short yMin = (short)(scaledY - 1);

                // neighbours outside the source count as 0
                short q11 = (short)0;
                short q12 = (short)0;
                short q21 = (short)0;
                short q22 = (short)0;
                if(inBounds( xy[0], yMax, sH, sW ) ) {
                    q11 = src[yMax][ xy[0] ];
                }
                if(inBounds( xy[0], yMin, sH, sW ) ) {
                    q12 = src[yMin][ xy[0] ];
                }
                if(inBounds( xMax, yMax, sH, sW ) ) {
                    q21 = src[yMax][xMax];
                }
                if(inBounds( xMax, yMin, sH, sW ) ) {
                    q22 = src[yMin][xMax];
                }

                // The four neighbours are weighted by their distance from the point and divided by
                // the signed span area, which is 2 * -2 = -4 for points at least one pixel in from
                // the top-left.
                dst[y][x] = (float)((q12 * (xy[1] - scaledX) * (scaledY - yMax) +
                    (q11 * (xy[1] - scaledX) * (yMin - scaledY) +
                    q21 * (scaledX - xy[0]) * (yMin - scaledY)) +
                    q22 * (scaledX - xy[0]) * (scaledY - yMax)) /
                    ((xy[1] - xy[0]) * (yMin - yMax)));                          

            }
        }
    }


    /**
     * True when (x, y) indexes a cell of a height-by-width grid.
     */
    boolean inBounds(int x, int y, int height, int width) {
        return (x >= 0 && x < width && y >= 0 && y < height);
    }

}
