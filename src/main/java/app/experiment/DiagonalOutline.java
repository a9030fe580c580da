package app.experiment;

class DiagonalOutline extends Painter{
    @Override
    void setCanvas(Canvas dest){
        this.canvas = dest;  
        this.pixels = dest.buffer;
        float x1 = this.color.left, y1 = this.color.top,
            x2 = this.color.right, y2 = this.color.bottom; 
        if(x1 > x2){
            x2 = this.color.left; y2 = this.color.top;
            x1 = this.color.right; y1 = this.color.bottom;
        }
        drawLine(x1, y1, x2, y2, dest);
    }
}
