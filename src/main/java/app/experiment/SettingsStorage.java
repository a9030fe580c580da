/*
 * Stores a list of strings and a scale factor in one settings file, using storage first and the
 * bundled asset as a fallback. The byte layout is a short count, then for each string a short
 * length and its UTF-8 bytes, then a float scale. The bytes are XORed with 63 before saving and
 * after loading, and errors are printed and swallowed.
 */
package app.experiment;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

class SettingsStorage {
	String[] codes = null;
	float scale = 1.0f;

	public Object readObjectFrom(InputStream istream) {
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

	public void load() {
		try {
			String fileName = AppStrings.xExpDir + "SMCode01" + AppStrings.charExpData;

			InputStream iStream = NetHelper.openStorageInput(fileName);

			if (iStream == null) {
				iStream = NetHelper.openAssetStream(fileName);
			}

			if (iStream != null) {
				PixelBuffer buffer = new PixelBuffer();
				buffer.data = (byte[]) readObjectFrom(iStream);

				if (buffer.data != null) {
					byte[] cBuf = buffer.data;

					for (int i = 0; i < cBuf.length; i++) {
						cBuf[i] ^= 63;
					}

					readFrom(buffer);

					buffer.release();
				}

				iStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void save() {
		try {
			PixelBuffer buffer = new PixelBuffer();

			writeTo(buffer);

			// writeTo runs, the buffer is allocated, and writeTo runs again; only buffer.data
			// after the second pass is saved.
			buffer.allocate();

			writeTo(buffer);

			byte[] cBuf = buffer.data;

			OutputStream cFd = NetHelper.openStorageOutput(AppStrings.xExpDir + "SMCode01" + AppStrings.charExpData);

			if (cFd != null) {
				for (int i = 0; i < cBuf.length; i++) {
					cBuf[i] ^= 63;
				}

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

	public void writeTo(PixelBuffer buffer) {
		short count = 0;
		byte[] bytes;

		if (this.codes != null) {
			// The count is narrowed to a short, so more than 32767 codes would wrap.
			count = (short) this.codes.length;
		}

		DataBufferUtil.write(buffer, count);

		for (int i = 0; i < count; i++) {
			bytes = null;

			try {
				bytes = this.codes[i] != null ? this.codes[i].getBytes("utf-8") : null;
			} catch (IOException e) {
			}

			short len = 0;

			if (bytes != null) {
				// A null code, or one whose encoding fails, is written with length 0 and reads
				// back as null.
				len = (short) bytes.length;
			}

			DataBufferUtil.write(buffer, len);

			if (len > 0) {
				DataBufferUtil.writeBytes(buffer, bytes);
			}
		}

		DataBufferUtil.write(buffer, this.scale);
	}

	public void readFrom(PixelBuffer buffer) {
		short count = DataBufferUtil.readShort(buffer);

		// A count of zero or less leaves codes unchanged.
		if (count > 0) {
			this.codes = new String[count];

			for (int i = 0; i < count; i++) {
				int len = DataBufferUtil.readShort(buffer);

				if (len > 0) {
					byte[] bytes = new byte[len];
					DataBufferUtil.readBytes(buffer, bytes);

					try {
						this.codes[i] = new String(bytes, "utf-8");
					} catch (IOException e) {
						this.codes[i] = null;
					}
				}
			}
		}

		// Scale is read only if four bytes remain, so data that ends after the codes keeps the
		// current scale.
		if (buffer.position + 4 <= buffer.data.length) {
			this.scale = DataBufferUtil.readFloat(buffer);
		}
	}
};
