/*
 * Returns a random float in [0, 1) from the engine's shared generator.
 */
package app.experiment;

import com.jme3.math.FastMath;

class RandomUtils {
	 public static float nextFloat() {
			return FastMath.nextRandomFloat();
    }
}
