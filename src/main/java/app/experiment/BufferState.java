/*
 * Holds two 1024-byte ByteBuffers, an expected length, a completion flag and five long marks, with
 * the length and marks all starting at -1.
 */
package app.experiment;

import java.nio.ByteBuffer;

class BufferState {

	ByteBuffer headBuffer;
	ByteBuffer bodyBuffer;
	int expectedLength;
	boolean complete;
	long markOne, markTwo, markThree, markFour, markFive;

	public BufferState() {
		expectedLength = -1;
		headBuffer = ByteBuffer.allocate(1024);
		bodyBuffer = ByteBuffer.allocate(1024);
		complete = false;
		markOne = -1L;
		markTwo = -1L;
		markThree = -1L;
		markFour = -1L;
		markFive = -1L;
	}

	/**
	 * Only the last three marks go back to -1; the first two marks, both buffers, expectedLength
	 * and complete keep their values.
	 */
	public void reset() {
		markThree = -1L;
		markFour = -1L;
		markFive = -1L;
	}

}
