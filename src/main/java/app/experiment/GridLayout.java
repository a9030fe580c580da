/*
 * Fills the rectangle between the colour's two corner points by drawing horizontal lines on the
 * canvas.
 */
package app.experiment;

class GridLayout extends Painter {
   @Override
   void setCanvas(Canvas canvas) {
      this.canvas = canvas;
      this.pixels = canvas.pixels;
      float startX = this.color.x0;
      float startY = this.color.y0;
      float endX = this.color.x1;
      float endY = this.color.y1;
      // Corners may come in either order; min and abs normalise them, so y values 5 and 2 give
      // lines at y 2, 3, 4 and 5.
      float left = Math.min(startX, endX);
      float top = Math.min(startY, endY);
      float spanX = Math.abs(endX - startX);
      float spanY = Math.abs(endY - startY);

      // fill the area one horizontal line at a time
      for(float offset = 0.0F; offset <= spanY; ++offset) {
         this.drawLine(left, top + offset, left + spanX, top + offset, canvas);
      }

   }
}
