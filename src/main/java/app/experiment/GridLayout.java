package app.experiment;

class GridLayout extends Painter {
   @Override
   void setCanvas(Canvas canvas) {
      this.canvas = canvas;
      this.pixels = canvas.pixels;
      float startX = this.color.red;
      float startY = this.color.green;
      float endX = this.color.blue;
      float endY = this.color.bottomY;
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
