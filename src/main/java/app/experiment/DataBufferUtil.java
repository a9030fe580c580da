package app.experiment;

/**
 * Big-endian readers and writers on a PixelBuffer. A write only counts its size while data is null
 * and stores the bytes once allocate() has made data; a read takes its bytes at position.
 */
class DataBufferUtil {

	public static void write(PixelBuffer b, long v, int size) {
		if (b.data != null) {
			for (int i = 0; i < size; i++) {
				b.data[b.position + i] = (byte) (v >> ((size - 1 - i) * 8));
			}
		}
		b.position += size;
	}

	public static long read(PixelBuffer b, int size) {
		long v = 0;
		for (int i = 0; i < size; i++) {
			v = (v << 8) | (b.data[b.position + i] & 0xFF);
		}
		b.position += size;
		return v;
	}

	public static void write(PixelBuffer b, short v) {
		write(b, v, 2);
	}

	public static void write(PixelBuffer b, int v) {
		write(b, v, 4);
	}

	public static void write(PixelBuffer b, long v) {
		write(b, v, 8);
	}

	public static void write(PixelBuffer b, float v) {
		write(b, Float.floatToIntBits(v), 4);
	}

	public static void writeBytes(PixelBuffer b, byte[] bytes) {
		if (b.data != null) {
			System.arraycopy(bytes, 0, b.data, b.position, bytes.length);
		}
		b.position += bytes.length;
	}

	public static short readShort(PixelBuffer b) {
		return (short) read(b, 2);
	}

	public static int readInt(PixelBuffer b) {
		return (int) read(b, 4);
	}

	public static long readLong(PixelBuffer b) {
		return read(b, 8);
	}

	public static float readFloat(PixelBuffer b) {
		return Float.intBitsToFloat(readInt(b));
	}

	public static void readBytes(PixelBuffer b, byte[] bytes) {
		System.arraycopy(b.data, b.position, bytes, 0, bytes.length);
		b.position += bytes.length;
	}

	public static void writeShort(PixelBuffer b, short v) { write(b, v); }
	public static void writeInt(PixelBuffer b, int v) { write(b, v); }
	public static void writeLong(PixelBuffer b, long v) { write(b, v); }
}
