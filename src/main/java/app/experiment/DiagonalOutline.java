/*
 * Draws a straight line on the given canvas between the two corner points stored in color.
 */
package app.experiment;

class DiagonalOutline extends Painter{
    @Override
    void setCanvas(Canvas dest){
        this.canvas = dest;  
        this.pixels = dest.pixels;
        float x1 = this.color.x0, y1 = this.color.y0,
            x2 = this.color.x1, y2 = this.color.y1; 
        // Swaps the endpoints so that drawLine gets the point with the smaller x first.
        if(x1 > x2){
            x2 = this.color.x0; y2 = this.color.y0;
            x1 = this.color.x1; y1 = this.color.y1;
        }
        drawLine(x1, y1, x2, y2, dest);
    }
}
