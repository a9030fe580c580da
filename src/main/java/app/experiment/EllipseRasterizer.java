package app.experiment;

class EllipseRasterizer extends Painter {
	@Override
	public void setCanvas(Canvas target) {
		this.canvas = target;
		this.pixels = this.canvas.pixels;
		
		float startX = this.color.x0;
		float startY = this.color.y0;
		float endX   = this.color.x1;
		float endY   = this.color.y1;
		
		float cx    = Math.min(startX, endX);  // smaller X, moved to center X below
		float cy    = Math.min(startY, endY); // smaller Y, moved to center Y below
		float dx    = Math.abs(endX - startX); // horizontal diameter
		float dy    = Math.abs(endY - startY); // vertical diameter
		float halfW = dx / 2f;
		float halfH = dy / 2f;
		cx += halfW; // turn start point to center
		cy += halfH;
		
		// start with the top and bottom points
		float x = 0; // horizontal offset of current pixel from center
		float y = halfH; // vertical offset
		plotPoint(0f + cx, halfH + cy);
		plotPoint(-0f + cx, -halfH + cy);
		plotPoint(-0f + cx, halfH + cy);
		plotPoint(0f + cx, -halfH + cy);
			
		// decision value of the first region:
		// halfH^2 + halfW^2 * ( 1/4 - halfH )
		float cv = (halfW * halfW * (0f - halfH + 0.25f)) + (halfH * halfH);
		float limitX = halfH * halfH * (x + 1f);
		double limitY = halfW * halfW * (y - 0.5);
		
		// first region: x advances every step, y only sometimes
		while (limitX < limitY) {
			// If cv is non positive, only x moves.
			// Else x and y both move.
			if (cv <= 0) {
				cv += (halfH * halfH) * (2f * x + 3f);
				x++;                 // next x coordinate
			} else {
				cv += (halfH * halfH) * (2f * x + 3f)
						+ (halfW * halfW) * (-2f * y + 2f);
				x++;                 // next x coordinate
				y--;               // next line down
			} // end of if...else
			limitX = halfH * halfH * (x + 1f); // recompute the loop bounds
			limitY = halfW * halfW * (y - 0.5);
			
			plotPoint(x + cx, y + cy);
			plotPoint(-x + cx, -y + cy);
			plotPoint(-x + cx, y + cy);
			plotPoint(x + cx, -y + cy);
		} // end of while loop ( first region )

		// second region: y advances every step, x only sometimes
		// decision value:
		//    halfH^2 * ( x + 1/2 )^2 + halfW^2 * ( y - 1 )^2
		//              - halfW^2 * halfH^2
		cv = (halfH * halfH * (x + 0.5f) * (x + 0.5f))
				+ (halfW * halfW * (y - 1f) * (y - 1f)) - halfW * halfW * halfH * halfH; 

		// continue while y > 0
		while (y > 0f) {
			if (cv <= 0f) {
				cv += halfH * halfH * ((2f * x + 2f)) 
						+ halfW * halfW * ((-2f * y + 3f));
				x++;
				y--;
			} else {
				cv += halfW * halfW * ((-2f * y + 3f));
				y--;
			} // end of if...else		
			plotPoint(x + cx, y + cy);
			plotPoint(-x + cx, -y + cy);
			plotPoint(-x + cx, y + cy);
			plotPoint(x + cx, -y + cy);
		} // end of while loop ( second region )
	} // end of setCanvas()
}
