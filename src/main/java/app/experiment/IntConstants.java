/*
 * Integer constants counting from ONE to TEN, each one more than the last, with the edge, inner
 * and label names aliasing TWO through SEVEN.
 */
package app.experiment;

class IntConstants {
   static int ONE = 1;
   static int TWO = ONE + 1;
   static int THREE = TWO + 1;
   static int FOUR = THREE + 1;
   static int FIVE = FOUR + 1;
   static int SIX = FIVE + 1;
   static int SEVEN = SIX + 1;
   static int EIGHT = SEVEN + 1;
   static int NINE = EIGHT + 1;
   static int TEN = NINE + 1;
   static int BOTTOM_EDGE = TWO, LEFT_EDGE = THREE, FULL = FOUR, RIGHT_EDGE = FIVE, INNER = SIX, LABEL = SEVEN;

   /**
    * Returns its argument unchanged.
    */
   static int identity(int value) {
      return value;
   }
}
