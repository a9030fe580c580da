/*
 * Paints nothing; setCanvas ignores the canvas and leaves all fields unset.
 */
package app.experiment;

class EmptyOutline extends Painter{
    @Override
    void setCanvas(Canvas dest){}
}
