/*
 * A painter whose setCanvas does nothing, so it draws nothing.
 */
package app.experiment;

class NullLayout extends Painter {
   @Override
   void setCanvas(Canvas canvas) {
   }
}
