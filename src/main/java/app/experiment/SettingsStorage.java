package app.experiment;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

class SettingsStorage {
	String[] labels = null;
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
		short balls = 0;
		byte[] stripBytes;

		if (this.labels != null) {
			balls = (short) this.labels.length;
		}

		DataBufferUtil.put(buffer, balls);

		for (int i = 0; i < balls; i++) {
			stripBytes = null;

			try {
				stripBytes = this.labels[i] != null ? this.labels[i].getBytes("utf-8") : null;
			} catch (IOException e) {
			}

			short len = 0;

			if (stripBytes != null) {
				len = (short) stripBytes.length;
			}

			DataBufferUtil.put(buffer, len);

			if (len > 0) {
				DataBufferUtil.putBytes(buffer, stripBytes);
			}
		}

		DataBufferUtil.put(buffer, this.scale);
	}

	public void readFrom(PixelBuffer buffer) {
		short balls = DataBufferUtil.getShort(buffer);

		if (balls > 0) {
			this.labels = new String[balls];

			for (int i = 0; i < balls; i++) {
				int len = DataBufferUtil.getShort(buffer);

				if (len > 0) {
					byte[] strip = new byte[len];
					DataBufferUtil.get(buffer, strip);

					try {
						this.labels[i] = new String(strip, "utf-8");
					} catch (IOException e) {
						this.labels[i] = null;
					}
				}
			}
		}

		if (buffer.position + 4 <= buffer.data.length) {
			this.scale = DataBufferUtil.getFloat(buffer);
		}
	}
};
