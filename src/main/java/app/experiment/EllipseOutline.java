/*
 * Draws the outline of an axis-aligned ellipse that fits inside the box spanned by the two corner
 * points in color. The loops walk one quadrant, starting at the top point (0, b) relative to the
 * center, and mirror each point into all four quadrants.
 */
package app.experiment;

class EllipseOutline extends Painter{
    // midpoint ellipse algorithm, plotting all four quadrants
    @Override
    void setCanvas(Canvas dest){
        this.canvas = dest;  
        this.pixels = dest.pixels;
        float x1 = this.color.x0, y1 = this.color.y0,
            x2 = this.color.x1, y2 = this.color.y1; 
        float x = Math.min(x1, x2), y = Math.min(y1, y2);
        float w = Math.abs(x2 - x1), h = Math.abs(y2 - y1);
        // The center is the box midpoint and a, b are the semi-axes; for example, corners (2,4)
        // and (10,0) give center (6,2), a=4 and b=2.
        float cx = x + w/2.0f, cy = y + h/2.0f, a = w/2.0f, b = h/2.0f;
        float A2p0d5, B2p0d5;
        float d1, d2, x0, y0;
        x0 = 0;
        y0 = b;
        // Region-1 decision value evaluated at the first midpoint (1, b-0.5).
        d1 = b*b + a*a*(-b + 0.25f);
        
        renderPixel(x0 + cx, y0 + cy);
        renderPixel(-x0 + cx, -y0 + cy);
        renderPixel(-x0 + cx, y0 + cy);
        renderPixel(x0 + cx, -y0 + cy);
        // Region 1 continues while the slope magnitude is below 1, so x advances by one on every
        // step.
        while(b*b*(x0 + 1) < a * a * (y0 - 0.5)){
            if(d1 <= 0){
                d1 = d1 + b*b*(2*x0 + 3);
                x0++;    
            } else{
                d1 = d1 + b*b*(2*x0+3) + a*a*(-2*y0+2);
                x0++;
                y0--;
            }
            
            renderPixel(x0 + cx, y0 + cy);
            renderPixel(-x0 + cx, -y0 + cy);
            renderPixel(-x0 + cx, y0 + cy);
            renderPixel(x0 + cx, -y0 + cy);
        }
        // Region-2 decision value, evaluated at the midpoint (x0+0.5, y0-1).
        A2p0d5 = b*b*(x0 + 0.5f)*(x0 + 0.5f);
        B2p0d5 = a*a*(y0 - 1)*(y0 - 1);
        d2 = A2p0d5 + B2p0d5 - a*a*b*b;
        // Region 2 steps y down by one each pass and stops at the horizontal axis.
        while(y0 > 0){
            if(d2 <= 0){
                d2 = d2 + b*b*(2*x0+2) + a*a*(-2*y0+3);
                x0++;
                y0--;
            } else{
                d2 = d2 + a*a*(-2*y0+3);
                y0--;
            }
            renderPixel(x0 + cx, y0 + cy);
            renderPixel(-x0 + cx, -y0 + cy);
            renderPixel(-x0 + cx, y0 + cy);
            renderPixel(x0 + cx, -y0 + cy);
        }            
    }
    void renderPixel(float x, float y) { plotPoint(x, y); }
}
