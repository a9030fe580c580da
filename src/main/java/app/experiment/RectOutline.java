/*
 * Draws an axis-aligned rectangle outline spanning the two corner points, using four drawLine
 * calls.
 */
package app.experiment;

class RectOutline extends Painter{
    @Override
    void setCanvas(Canvas dest){
        this.canvas = dest;  
        this.pixels = dest.pixels;
        float x1 = this.color.x0, y1 = this.color.y0,
            x2 = this.color.x1, y2 = this.color.y1; 
        // Normalizes the corners; for example, (8,5) and (2,1) give x=2, y=1, w=6, h=4.
        float x = Math.min(x1, x2), y = Math.min(y1, y2);
        float w = Math.abs(x2 - x1), h = Math.abs(y2 - y1);
        float x0 = x, y0 = y;
        drawLine(x0, y0 + 0, x0 + w, y0 + 0, dest);
        drawLine(x0, y0 + h, x0 + w, y0 + h, dest);
        drawLine(x0, y0 + 0, x0 + 0, y0 + h, dest);
        drawLine(x0 + w, y0 + 0, x0 + w, y0 + h, dest);
    }
}
