/*
 * Restores a square block of pixels from the canvas's source copy, centred on the rounded lower
 * corner of the color's rectangle.
 */
package app.experiment;

class PixelBlockCopier extends Painter {

  @Override
  void setCanvas(Canvas pixelSurface) {

    canvas = pixelSurface;
    pixels = canvas.pixels;
    float x0 = color.x0;
    float y0 = color.y0;
    float x1 = color.x1;
    float y1 = color.y1;
    // The radius comes from the low byte of versionMajor: a value of 2 gives r = 5, so an 11 by 11
    // block of 4-byte pixels is copied.
    int r = (color.versionMajor & 255) * 2 + 1;
    int i = (int) (Math.min(x0, x1) + 0.5);
    int j = (int) (Math.min(y0, y1) + 0.5);
    int index = (i + j * canvas.width) * 4;
    int rrr = canvas.width * r + r;
    rrr *= 4;
    if (index - rrr >= 0 && index + rrr < canvas.byteLength) {
      for (int h = -r; h <= r; h++) {
        for (int p = -r; p <= r; p++) {
          int im = index + (h * canvas.width + p) * 4;
          for (int ii = 0; ii < 4; ii++) {
            pixels[im + ii] = pixelSurface.sourcePixels[im + ii];
          }
        }
      }
    }
  }
}
