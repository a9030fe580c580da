package app.experiment;

import java.io.IOException;

class DataRecord {
	String name = "";
	String password = "";
	String comment = "";
	String hint = "";
	SaveRecord[] items = new SaveRecord[0x20];

	public void write(PixelBuffer buffer) {
		byte[] bytes = null;
		try {
			bytes = this.name.getBytes("utf-8");
		} catch (IOException ex) {
		}
		;

		short length = 0;
		if (bytes != null) {
			length = (short) bytes.length;
		}
		DataBufferUtil.writeShort(buffer, length);
		if (length > 0) {
			DataBufferUtil.writeBytes(buffer, bytes);
		}

		bytes = null;
		try {
			bytes = this.password.getBytes("utf-8");
		} catch (IOException ex) {
		}
		;
		length = 0;
		if (bytes != null) {
			length = (short) bytes.length;
		}
		DataBufferUtil.writeShort(buffer, length);
		if (length > 0) {
			DataBufferUtil.writeBytes(buffer, bytes);
		}

		length = 0;
		if (this.items != null) {
			length = (short) this.items.length;
		}
		DataBufferUtil.writeShort(buffer, length);
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				short flag = 0;
				if (this.items[i] != null) {
					flag = 1;
				}
				DataBufferUtil.writeShort(buffer, flag);
				if (flag > 0) {
					this.items[i].writeTo(buffer);
				}
			}
		}

		bytes = null;
		try {
			bytes = this.comment.getBytes("utf-8");
		} catch (IOException ex) {
		}
		;
		length = 0;
		if (bytes != null) {
			length = (short) bytes.length;
		}
		DataBufferUtil.writeShort(buffer, length);
		if (length > 0) {
			DataBufferUtil.writeBytes(buffer, bytes);
		}

		bytes = null;
		try {
			bytes = this.hint.getBytes("utf-8");
		} catch (IOException ex) {
		}
		;
		length = 0;
		if (bytes != null) {
			length = (short) bytes.length;
		}
		DataBufferUtil.writeShort(buffer, length);
		if (length > 0) {
			DataBufferUtil.writeBytes(buffer, bytes);
		}
	}

	public void read(PixelBuffer buffer) {
		short length = DataBufferUtil.readShort(buffer);
		if (length > 0) {
			byte[] bytes = new byte[length];
			DataBufferUtil.readBytes(buffer, bytes);

			try {
				this.name = new String(bytes, "utf-8");
			} catch (IOException ex) {
				this.name = "";
			}
		}

		length = DataBufferUtil.readShort(buffer);
		if (length > 0) {
			byte[] bytes = new byte[length];
			DataBufferUtil.readBytes(buffer, bytes);

			try {
				this.password = new String(bytes, "utf-8");
			} catch (IOException ex) {
				this.password = "";
			}
		}

		if (buffer.position < buffer.data.length - 1) {
			length = DataBufferUtil.readShort(buffer);
			if (length > 0) {
				this.items = new SaveRecord[length];
				for (int i = 0; i < length; i++) {
					short flag = DataBufferUtil.readShort(buffer);
					if (flag > 0) {
						this.items[i] = new SaveRecord();

						this.items[i].readFrom(buffer);
					}
				}
			}

			if (buffer.position < buffer.data.length - 1) {
				length = DataBufferUtil.readShort(buffer);
				if (length > 0) {
					byte[] bytes = new byte[length];
					DataBufferUtil.readBytes(buffer, bytes);

					try {
						this.comment = new String(bytes, "utf-8");
					} catch (IOException ex) {
						this.comment = "";
					}
				}
				if (buffer.position < buffer.data.length - 1) {
					length = DataBufferUtil.readShort(buffer);
					if (length > 0) {
						byte[] bytes = new byte[length];
						DataBufferUtil.readBytes(buffer, bytes);

						try {
							this.hint = new String(bytes, "utf-8");
						} catch (IOException ex) {
							this.hint = "";
						}
					}
				}
			}
		}
	}
}
