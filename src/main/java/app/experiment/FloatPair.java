/*
 * Holds two float arrays as a pair; both stay null until assigned.
 */
package app.experiment;

class FloatPair {
	float[] firstValues = null;
	float[] secondValues = null;
}
