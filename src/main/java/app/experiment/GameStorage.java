/*
 * Saves and loads DataRecord contents as a Java-serialized byte array. Progress files are named by
 * a hash of the record's name, and the global file has a fixed name. Loads try writable storage
 * first and fall back to a bundled asset of the same name. Global data is XORed with 63 on both
 * save and load, while progress data is stored as is, so the two formats cannot be swapped. Every
 * failure is printed and swallowed.
 */
package app.experiment;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

class GameStorage {
	/**
	 * Returns null on any failure, and on success closes both the object stream and the stream it
	 * was given.
	 */
	public static Object readStream(InputStream istream) {
		Object object = null;

		try {
			ObjectInputStream oIn = new ObjectInputStream(istream);
			object = oIn.readObject();
			oIn.close();
			istream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return object;
	}

	public static void loadProgress(DataRecord dataRecord) {
		try {
			// Records with the same name share one file.
			long hashName = NetHelper.hashString(dataRecord.name);
			String fileName = AppStrings.xExpDir + hashName + AppStrings.charExpData;

			InputStream iStream = NetHelper.openStorageInput(fileName);

			if (iStream == null) {
				iStream = NetHelper.openAssetStream(fileName);
			}

			if (iStream != null) {
				PixelBuffer buffer = new PixelBuffer();
				// If the stored object is not a byte array, the cast throws and the outer catch
				// ends the load.
				buffer.data = (byte[]) readStream(iStream);

				if (buffer.data != null) {
					dataRecord.read(buffer);

					buffer.release();
				}

				iStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveProgress(DataRecord dataRecord) {
		if (dataRecord != null) {
			try {
				PixelBuffer buffer = new PixelBuffer();
				// The record is written, the buffer is allocated, and the record is written again;
				// only buffer.data after the second write is saved.
				dataRecord.write(buffer);

				buffer.allocate();

				dataRecord.write(buffer);

				long hashName = NetHelper.hashString(dataRecord.name);
				byte[] cBuf = buffer.data;
				OutputStream cFd = NetHelper.openStorageOutput(AppStrings.xExpDir + hashName + AppStrings.charExpData);

				if (cFd != null) {
					ObjectOutputStream oOut = new ObjectOutputStream(cFd);
					oOut.writeObject(cBuf);
					oOut.flush();
					oOut.close();
					cFd.flush();
					cFd.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void loadGlobal(DataRecord dataRecord) {
		try {
			String fileName = AppStrings.xExpDir + AppStrings.charExpData;

			InputStream iStream = NetHelper.openStorageInput(fileName);

			if (iStream == null) {
				iStream = NetHelper.openAssetStream(fileName);
			}

			if (iStream != null) {
				PixelBuffer buffer = new PixelBuffer();
				buffer.data = (byte[]) readStream(iStream);

				if (buffer.data != null) {
					byte[] cBuf = buffer.data;

					for (int i = 0; i < cBuf.length; i++) {
						// XOR with 63 is its own inverse: 0x41 becomes 0x7E, and 0x7E becomes 0x41
						// again, so load undoes exactly what saveGlobal did.
						cBuf[i] ^= 63;
					}

					dataRecord.read(buffer);

					buffer.release();
				}

				iStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static void saveGlobal(DataRecord dataRecord) {
		if (dataRecord != null) {
			try {
				PixelBuffer buffer = new PixelBuffer();
				dataRecord.write(buffer);

				buffer.allocate();

				dataRecord.write(buffer);
				byte[] cBuf = buffer.data;

				String fileName = AppStrings.xExpDir + AppStrings.charExpData;
				OutputStream cFd;

				// Scrambling happens before the output opens, so it runs even when no file is
				// written.
				for (int i = 0; i < cBuf.length; i++) {
					cBuf[i] ^= 63;
				}

				cFd = NetHelper.openStorageOutput(fileName);

				if (cFd != null) {
					ObjectOutputStream oOut = new ObjectOutputStream(cFd);
					oOut.writeObject(cBuf);
					oOut.flush();
					oOut.close();
					cFd.flush();
					cFd.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
