/*
 * Keeps a jME Image beside a CPU-side RGBA byte copy of its pixels, and also sends rectangles and
 * labels to a Canvas batch. loadPixels fills the byte copy from the image the first time it is
 * needed. blit and xorRegion change only that copy, loading it first. toImage writes the copy into
 * a byte buffer and wraps it in a new RGBA8 Image, so edits show only after that call. The addQuad
 * and addLabel methods flip y against the image height and write the result into the batch
 * painter's coordinates.
 */
package app.experiment;

import com.jme3.math.ColorRGBA;
import com.jme3.texture.Image;
import com.jme3.texture.Texture;
import com.jme3.texture.image.ImageRaster;
import com.jme3.util.BufferUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

class ImageCanvas {

    Image			image;
    ByteBuffer		buffer = null;
    /**
     * Four bytes per pixel in R, G, B, A order, row after row; it stays null until loadPixels runs
     * with an image set.
     */
    byte[]			pixels = null;
    /**
     * width and height are set only by loadPixels, so they match the byte copy, not a later image.
     */
    int				width = 0;
    int				height = 0;
    Texture			texture = null;
    String			name = "";
    InputEvent		paint = new InputEvent();
    ColorRGBA		color = new ColorRGBA(0,0,0,1);
    Canvas			batch = null;
    /**
     * XOR mask read by xorRegion; its colour channels are scaled by 255 before use.
     */
    RgbColor		offset = new RgbColor(0,0,0);
    int 			mode = 0;
    
	public ImageCanvas()
	{
	}
	
	public void setBatch(Canvas newBatch)
	{
	    batch = newBatch;
	}
	
	public void loadPixels()
	{
	    // Runs only once: when pixels already exists nothing is reloaded, even if setImage has
	    // replaced the image.
	    if (null!= image && pixels==null)
	    {
	        height = image.getHeight();
	        width = image.getWidth();
	        pixels = new byte[height*width*4];
	        ImageRaster r = ImageRaster.create(image);
	        ColorRGBA color = new ColorRGBA(); // not the drawing colour
	        for (int y = 0; y< height; y++)
	        {
	            for (int x = 0; x< width; x++)
	            {
	                r.getPixel(x, y, color);
	                // Raster channels come back as 0..1 floats; after scaling, 1.0 becomes 255,
	                // and the byte cast keeps bits 0xFF (stored as -1).
	                color.multLocal(255);
	                // For a 10-pixel-wide image, x=3 and y=2 gives (20+3)*4 = 92.
	                int idx = (width*y + x)*4;
	                pixels[idx+0] = (byte)color.r;
	                pixels[idx+1] = (byte)color.g;
	                pixels[idx+2] = (byte)color.b;
	                pixels[idx+3] = (byte)color.a;	               
	            }
	        }
	    }
	}
	
	public Image toImage()
	{
	    Image result = null;
	    if (null != image)
	    {
	        if (null==buffer)
	        {
	            // The first buffer is kept only when it is not direct; a direct one is replaced
	            // below by a new buffer sized to pixels.length.
	            buffer = image.getData(0);
	            if (buffer.isDirect())
	                buffer = BufferUtils.createByteBuffer(pixels.length);
	        }
	        if (null != buffer)
	        {
	            ((Buffer) buffer).rewind();
	            buffer.put(pixels);
	            // Each call wraps the buffer in a new Image that replaces the image field, so
	            // getImage returns the rebuilt image afterwards.
	            image = new Image(
                       	Image.Format.RGBA8, width, height, buffer);	            
	            result = image;
	        }
	    }
	    return result;
	}
	
	public void blit(
	    ImageCanvas from,
	    int fromx, int fromy, int w, int h,
	    int tox, int toy,
	    int tow, int toh,
	    Object argb)
	{
	    if (null!= from && null!= from.getImage())
	    {
	        if (pixels==null)
	        {
	            loadPixels();
	        }
	        if (from.pixels==null)
	        {
	            from.loadPixels();
	        }
	        if (pixels!=null && from.pixels!=null)
	        {
	            int pmax = pixels.length-3;
	            int fmax = from.pixels.length-3;
	            byte[] f = from.pixels;
	            int fw = from.width;
	            int fh = from.height;
	            for (int y = 0; y< h; y++)
	            {
	                for (int x = 0; x< w; x++)
	                {
	                    // This canvas is written at (fromx+x, fromy+y), and from is read at
	                    // (tox+x, toy+y) using from's own width and height.
	                    int ix = fromx+x;
	                    int iy = fromy+y;
	                    if (ix< width && iy< height)
	                    {
    	                    int px = tox+x;
    	                    int py = toy+y;
    	                    if (px< fw && py< fh)
    	                    {
        	                    int idx = (ix + iy*width)*4; 
        	                    // pmax is length-3, so passing this check keeps idx+3 inside the
        	                    // array; in a 2x2 image (16 bytes) the last pixel at 12 passes
        	                    // 12<13.
        	                    if (idx<pmax)
        	                    {
            	                    int p = (px + py*fw)*4;
            	                    if (p< fmax)
            	                    {
                                        pixels[idx+0] = f[p+0];
                                        pixels[idx+1] = f[p+1];
                                        pixels[idx+2] = f[p+2];
                                        pixels[idx+3] = f[p+3];               	                        
            	                    }
        	                    }
    	                    }
	                    }
	                }
	            }
	        }
	    }
	}
	
	public void xorRegion(int x0, int y0, int x1, int y1, Object argb)
	{
	    if (pixels==null)
	    {
	        loadPixels();
	    }
	    if (pixels!=null)
	    {
	        int pmax = pixels.length-3;
	        // For example, an offset red of 1.0 gives 0xFF, and a red byte of 0x80 becomes 0x7F.
	        byte r = (byte)(offset.color.r*255);
	        byte g = (byte)(offset.color.g*255);
	        byte b = (byte)(offset.color.b*255);
	        // The loops count from 0 to y1 and x1, so x1 and y1 serve as the region's width and
	        // height starting from x0,y0.
	        for (int y = 0; y< y1; y++)
	        {
	            for (int x = 0; x< x1; x++)
	            {
	                int ix = x0+x;
	                int iy = y0+y;
	                if (ix< width && iy< height)
	                {
    	                int idx = (ix + iy*width)*4; 
    	                if (idx<pmax)
    	                {
    	                    int red = pixels[idx+0]&0xFF;
    	                    int green = pixels[idx+1]&0xFF;
    	                    int blue = pixels[idx+2]&0xFF;
    	                    int alpha = pixels[idx+3]&0xFF;
    	                    pixels[idx+0] = (byte)(red^r);
    	                    pixels[idx+1] = (byte)(green^g);
    	                    pixels[idx+2] = (byte)(blue^b);
    	                    // Alpha is written back unchanged; running the same XOR again restores
    	                    // the RGB values.
    	                    pixels[idx+3] = (byte)alpha;
    	                }
	                }
	            } // x
	        } // y
	    }
	}
	
	public Image setNamedImage(Image i, String imageName)
	{
	    image = i;
	    name = imageName;
	    return image;
	}
	
	public void setImage(Image i)
	{
	    image = i;
	}
	
	public Image getImage()
	{
	    return image;
	}

	public ImageCanvas asCanvas() {
		return this;
	}

	/**
	 * Reads from the image, not from the cached width and height, and fails with a
	 * NullPointerException if no image is set.
	 */
	public int getHeight(Object argb) {
		return image.getHeight();
	}

	public int getWidth(Object argb) {
		return image.getWidth();
	}

	public void setColor(ColorRGBA c) {
		color.set(c);
	}

	public void resetMode() {
		mode = 0;
	}

	public void setOffset(RgbColor c) {
		// Setting an offset switches mode to 1; resetMode sets it back to 0.
		mode = 1;
		offset = c;
	}
	
	public void setPaint(InputEvent value) {
	    paint = value;
	}
	
	/**
	 * Empty body: every add method that calls it leaves the painter as it was, except for the
	 * coordinate writes that follow.
	 */
	public void visit(Painter p)
	{
	}
	

	public void addQuad(int x0, int y0, int w, int h) {
		if (null != batch) {
			int W = image.getWidth();
			int H = image.getHeight();
			int y1 = y0 + h;
			// flip y: the batch counts rows from the bottom edge
			int inverty0 = H - y0;
			// With H=100, y0=10 and h=20, inverty1 is 70, so the painter gets y from 70 to 90,
			// which is H-y0.
			int inverty1 = H - y1;
			batch.setLayer(IntConstants.identity(IntConstants.ONE));
			batch.setColor(color);
			Painter p = batch.getPainter();
			visit(p);
			// The coordinates are written after setLayer, setColor and visit; the short casts wrap
			// values above 32767.
			p.color.x0 = (short)x0; p.color.y0 = (short)inverty1;
			p.color.x1 = (short)(x0 + w); p.color.y1 = (short)(inverty1 + h);
		}
	}

	public void addQuadAlt(int x0, int y0, int w, int h) {
		if (null != batch) {
			int W = image.getWidth();
			int H = image.getHeight();
			int y1 = y0 + h;
			int inverty0 = H - y0;
			int inverty1 = H - y1;
			// Same geometry as addQuad; only the layer differs.
			batch.setLayer(IntConstants.identity(IntConstants.BOTTOM_EDGE));
			batch.setColor(color);
			Painter p = batch.getPainter();
			visit(p);
			p.color.x0 = (short)x0; p.color.y0 = (short)inverty1;
			p.color.x1 = (short)(x0 + w); p.color.y1 = (short)(inverty1 + h);
		}
	}
	
	public void addQuadTop(int x0, int y0, int w, int h) {
		if (null != batch) {
			int W = image.getWidth();
			int H = image.getHeight();
			int y1 = y0 + h;
			int inverty0 = H - y0;
			int inverty1 = H - y1;
			batch.setLayer(IntConstants.identity(IntConstants.ONE));
			batch.setColor(color);
			Painter p = batch.getPainter();
			visit(p);
			p.color.x0 = (short)x0; p.color.y0 = (short)inverty1;
			p.color.x1 = (short)(x0 + w); p.color.y1 = (short)(inverty1 + h);
		}
	}
	public void addQuadLeft(int x0, int y0, int w, int h) {
		if (null != batch) {
			int W = image.getWidth();
			int H = image.getHeight();
			int y1 = y0 + h;
			int inverty0 = H - y0;
			int inverty1 = H - y1;
			batch.setLayer(IntConstants.identity(IntConstants.BOTTOM_EDGE));
			batch.setColor(color);
			Painter p = batch.getPainter();
			visit(p);
			p.color.x0 = (short)x0; p.color.y0 = (short)inverty1;
			p.color.x1 = (short)(x0 + w); p.color.y1 = (short)(inverty1 + h);
		}
	}
	public void addQuadBorder(int x0, int y0, int w, int h) {
		if (null != batch) {
			int W = image.getWidth();
			int H = image.getHeight();
			batch.setLayer(IntConstants.identity(IntConstants.LEFT_EDGE));
			batch.setColor(color);
			Painter p = batch.getPainter();
			visit(p);
			// Unlike the other add methods, w and h here are the far corner, not sizes: x0=5,
			// y0=10, w=50, h=40, H=100 gives corners (5,90) and (50,60).
			p.color.x0 = (short)x0; p.color.y0 = (short)(H-y0);
			p.color.x1 = (short)w; p.color.y1 = (short)(H-h);
		}
	}
	public void addQuadRight(int x0, int y0, int w, int h) {
		if (null != batch) {
			int W = image.getWidth();
			int H = image.getHeight();
			int y1 = y0 + h;
			int inverty0 = H - y0;
			int inverty1 = H - y1;
			batch.setLayer(IntConstants.identity(IntConstants.FULL));
			batch.setColor(color);
			Painter p = batch.getPainter();
			visit(p);
			// visit runs twice here, once in each other add method, and never in addQuadPlain or
			// before the coordinates in addLabel.
			visit(p);
			p.color.x0 = (short)x0; p.color.y0 = (short)inverty1;
			p.color.x1 = (short)(x0 + w); p.color.y1 = (short)(inverty1 + h);
		}
	}
	public void addQuadBottom(int x0, int y0, int w, int h) {
		if (null != batch) {
			int W = image.getWidth();
			int H = image.getHeight();
			int y1 = y0 + h;
			int inverty0 = H - y0;
			int inverty1 = H - y1;
			batch.setLayer(IntConstants.identity(IntConstants.RIGHT_EDGE));
			batch.setColor(color);
			Painter p = batch.getPainter();
			visit(p);
			p.color.x0 = (short)x0; p.color.y0 = (short)inverty1;
			p.color.x1 = (short)(x0 + w); p.color.y1 = (short)(inverty1 + h);
		}
	}
	public void addQuadPlain(int x0, int y0, int w, int h) {
		if (null != batch) {
			int W = image.getWidth();
			int H = image.getHeight();
			int y1 = y0 + h;
			int inverty0 = H - y0;
			int inverty1 = H - y1;
			// Sets only the layer, colour and coordinates; visit is not called.
			batch.setLayer(IntConstants.identity(IntConstants.INNER));
			batch.setColor(color);
			Painter p = batch.getPainter();
			p.color.x0 = (short)x0; p.color.y0 = (short)inverty1;
			p.color.x1 = (short)(x0 + w); p.color.y1 = (short)(inverty1 + h);
		}
	}

	public void addLabel(String text, int x0, int y0) {
		if (null != batch) {
			int W = image.getWidth();
			int H = image.getHeight();
			int y = H - y0;
			batch.setLayer(IntConstants.identity(IntConstants.LABEL));
			batch.setColor(color);
			Painter p = batch.getPainter();
			p.color.x0 = (short)x0; p.color.y0 = (short)y;
			// A label is a zero-size rectangle at the flipped point; its size comes from the paint
			// event through extra.
			p.color.x1 = (short)(x0); p.color.y1 = (short)(y);
			p.color.extra = (short)paint.size;
			visit(p);
			// The text is set after visit, so visit sees the previous label value.
			p.color.label = text;
		}
	}
}
