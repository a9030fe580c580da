/*
 * Holds a byte array with a write position, dirty and locked flags, scale factors and a timestamp.
 * allocate sizes the array from the current position and then zeroes the position, release drops
 * the array, and reset clears the state but keeps the array.
 */
package app.experiment;

class PixelBuffer {

    byte[] data;
    int position = 0;
    boolean dirty = false;
    boolean locked = false;
    /**
     * Both release and reset restore this default, but allocate leaves it unchanged.
     */
    int limit = 999;
    double scaleX = 0;
    double scaleY = 0;
    long timestamp = 0;

    public PixelBuffer() {
    }

    public void allocate() {
        data = new byte[ position ];
        position = 0;
        dirty = true;
        locked = false;

        scaleX = 0;
        scaleY = 0;
        timestamp = 0;
    }

    public void release() {
        data = null;
        position = 0;
        dirty = false;
        locked = false;

        scaleX = 0;
        scaleY = 0;
        timestamp = 0;
        limit = 999;
    }

    public void reset() {
        position = 0;
        dirty = false;
        locked = false;

        scaleX = 0;
        scaleY = 0;
        timestamp = 0;
        limit = 999;        
    }



}
