/*
 * Holds one pixel's red, green and blue bytes, read from a canvas with four bytes per pixel in
 * row-major order, and compares them channel by channel.
 */
package app.experiment;

class PixelColor {
   byte red;
   byte green;
   byte blue;

   public PixelColor() {
   }

   public boolean equalsColor(PixelColor other) {
      return this.red == other.red && this.green == other.green && this.blue == other.blue;
   }

   public void loadFromTable(int x, int y, Canvas canvas) {
      // For example, x 3 and y 2 on width 10 read from offset 92; the fourth byte is ignored.
      int offset = (canvas.width * y + x) * 4;
      this.red = canvas.pixels[offset];
      this.green = canvas.pixels[offset + 1];
      this.blue = canvas.pixels[offset + 2];
   }
}
