package app.experiment;

import com.jme3.asset.AssetInfo;
import com.jme3.asset.AssetKey;
import com.jme3.scene.Geometry;
import com.jme3.scene.Mesh;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.VertexBuffer;
import com.jme3.system.JmeSystem;
import com.jme3.util.BufferUtils;
import com.jme3.util.SafeArrayList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

/**
 * Internal utility: server communication, string hashing, JME VertexBuffer helpers, HTTP POST helpers.
 */
class NetHelper {
	static long sequence = 1;
	static long startTime = 1312034056478L;
	static long nodeId = 1;
	static URL serverUrl = null;
	static URL dataUrl = null;
	static int serverPort = 5151;
	static String serverAddress = null;
	static Applet hostApplet = null;
	static ConnectionProbe connectionProbe = null;

	public static String formatDouble(double d, int digits) {
		char[] buf = new char[24];
		String s = ("" + d).toUpperCase();

		for (int i = 0; i < buf.length; i++) {
			buf[i] = '*';
		}

		int k = s.length();
		int dotIdx = s.indexOf('.');
		int eIdx = s.indexOf('E');

		if (dotIdx > 0) {
			s.getChars(0, dotIdx, buf, 0);
			if (eIdx >= dotIdx) {
				int fracLen = eIdx - dotIdx;
				if (fracLen > digits + 1) {
					fracLen = digits + 1;
				}
				s.getChars(dotIdx, dotIdx + fracLen, buf, dotIdx);
				s.getChars(eIdx, k, buf, dotIdx + fracLen);
			} else if (k > dotIdx) {
				int toCopy = k - dotIdx;
				if (toCopy > digits + 1) {
					toCopy = digits + 1;
				}
				s.getChars(dotIdx, dotIdx + toCopy, buf, dotIdx);
			}
		} else {
			s.getChars(0, k, buf, 0);
		}

		k = s.length();
		int n = k;
		for (int i = 0; i < buf.length; i++) {
			if (buf[i] == '*') {
				n = i;
				break;
			}
		}

		return String.copyValueOf(buf, 0, n);
	}

	public static void releaseMeshBuffers(Mesh mesh) {
		SafeArrayList<VertexBuffer> bufs = mesh.getBufferList();

		if (bufs != null) {
			for (int i = 0; i < bufs.size(); i++) {
				VertexBuffer vb = bufs.get(i);
				Buffer data = vb.getData();
				if (data != null) {
					BufferUtils.destroyDirectBuffer(data);
				}
			}
		}
	}

	public static long parseLongOrZero(String s) {
		long result = 0;
		if (s != null) {
			int pos = 0;
			int len = s.length();
			if (len > 0) {
				long sign = 0;
				if (s.charAt(0) == '-') {
					pos = 1;
					sign = 1;
				}

				long val = 0;
				while (pos < len) {
					int ca = s.charAt(pos);
					if (ca < '0' || ca > '9') {
						return result;
					}
					ca -= '0';
					val = val * 10 + ca;
					pos += 1;
				}

				if (sign != 0) {
					result = -val;
				} else {
					result = val;
				}
			}
		}
		return result;
	}

	public static boolean isSpecialKey(int kc) {
		return kc == 30;
	}

	public static boolean hasFirstFlag(byte flag) {
		return (flag & 1) == 1;
	}

	public static boolean hasSecondFlag(byte flag) {
		return (flag & 2) == 2;
	}

	public static long hashString(String text) {
		long hash = 0;
		if (text != null) {
			byte[] bytes;
			try {
				bytes = text.getBytes(ChemLabResources.utf8Charset);
			} catch (IOException e) {
				return hash;
			}

			int len = bytes.length;
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					hash = hash * 11 + bytes[i];
				}
			}
		}

		return hash;
	}

	public static void accumulateObjectHash(Applet applet, Object obj) {
		if (obj != null) {
			long hash = 0;

			Field[] fields = obj.getClass().getDeclaredFields();
			Method[] methods = obj.getClass().getDeclaredMethods();

			for (int i = 0; i < fields.length; i++) {
				fields[i].setAccessible(true);
				hash = hashString(fields[i].getName()) + hash;

				if (fields[i].getType().getName().equals(String.class.getName())) {
					try {
						hash = hashString((String) fields[i].get(obj)) * 1100001L + hash;
					} catch (Exception e) {
					}
				} else if (fields[i].getType().getName().equals(ChemLabResources.booleanType)) {
					try {
						hash = (((Boolean) fields[i].get(obj)).booleanValue() ? 999L : 111L) * 1100111L + hash;
					} catch (Exception e) {
					}
				} else if (fields[i].getType().getName().equals(ChemLabResources.byteType)) {
					try {
						hash = ((Byte) fields[i].get(obj)).byteValue() * 1101101L + hash;
					} catch (Exception e) {
					}
				} else if (fields[i].getType().getName().equals(ChemLabResources.shortType)) {
					try {
						hash = ((Short) fields[i].get(obj)).shortValue() * 1101101L + hash;
					} catch (Exception e) {
					}
				} else if (fields[i].getType().getName().equals(ChemLabResources.intType)) {
					try {
						hash = ((Integer) fields[i].get(obj)).intValue() * 1101011L + hash;
					} catch (Exception e) {
					}
				} else if (fields[i].getType().getName().equals(ChemLabResources.longType)) {
					try {
						hash = (Long) fields[i].get(obj) + hash;
					} catch (Exception e) {
					}
				}
			}

			for (int i = 0; i < methods.length; i++) {
				methods[i].setAccessible(true);
				hash += hashString(methods[i].getName());
			}

			applet.deviceCode += hash;
		}
	}

	public static long generateRandomId() {
		long timeBits = System.nanoTime();
		timeBits = timeBits & 0x0000000fffffffffL;
		timeBits = 0x8000000000000000L | timeBits;

		double r = Math.random();

		long rpart = (long) (r * 16777215d);
		rpart = rpart << 36;

		timeBits = timeBits | rpart;

		return timeBits;
	}

	public static long generateTimedId() {
		long timeBits = (System.currentTimeMillis() - startTime);
		timeBits = timeBits & 0x000000ffffffffffL;
		timeBits = timeBits & 0x3fffffffffffffffL;

		sequence += 1;
		sequence = sequence <= 4095 ? sequence : 1;
		timeBits = sequence << 44 | timeBits;
		timeBits = nodeId << 56 | timeBits;

		return timeBits;
	}

	public static String bytesToString(byte[] bytes) {
		String value = null;
		try {
			value = bytes != null ? new String(bytes, ChemLabResources.utf8Charset) : null;
		} catch (IOException e) {
		}
		return value;
	}

	public static void setServerAddress(String address) {
		try {
			serverAddress = address;
			URL url = new URL(address);
			serverUrl = new URL(url, "/dist/sqlsevlet");
			dataUrl = new URL(url, ChemLabResources.sqlServletPath);
		} catch (Exception e) {
		}
	}

	public static void setHostApplet(Applet applet) {
		hostApplet = applet;
	}

	public static void checkServerConnection(Applet applet) {
		try {
			applet.netStatus.reachable = false;

			InetAddress ip = InetAddress.getByName(serverUrl.getHost());
			InetSocketAddress socketAddress = new InetSocketAddress(ip, serverPort);
			connectionProbe = new ConnectionProbe(socketAddress);

			if (connectionProbe.probe() != null) {
				System.out.println(ChemLabResources.hostLabel + serverUrl.getHost() + ChemLabResources.nameLabel
						+ ip.getHostName());
				applet.netStatus.reachable = true;
			}

		} catch (Exception e) {
		}
	}

	public static void addMissingColorBuffers(Spatial spatial) {
		Mesh mesh;
		List<Spatial> list = ((Node) spatial).getChildren();
		int size = list.size();

		for (int i = 0; i < size; i++) {
			Spatial g = (Spatial) list.get(i);
			if (g instanceof Node) {
				addMissingColorBuffers(g);
			} else if (g instanceof Geometry) {
				Geometry geo = (Geometry) g;
				mesh = geo.getMesh();

				if (mesh.getBuffer(VertexBuffer.Type.Color) == null) {
					int r = 4;
					FloatBuffer arr = (FloatBuffer) mesh.getBuffer(VertexBuffer.Type.Position).getData();
					FloatBuffer colorBuf = BufferUtils.createFloatBuffer(arr.capacity() / 3 * r);
					mesh.setBuffer(VertexBuffer.Type.Color, 4, colorBuf);

					mesh.updateBound();
				}
			}
		}
	}

	public static ConcurrentHashMap<Long, Long> loadCacheMap(Applet applet, String resourceName) {
		ConcurrentHashMap<Long, Long> map;
		try {
			AssetInfo assetInfo = applet.getAssetManager().locateAsset(new AssetKey(resourceName));

			if (assetInfo != null) {
				InputStream is = assetInfo.openStream();
				GZIPInputStream gis = new GZIPInputStream(is);
				ObjectInputStream ois = new ObjectInputStream(gis);

				map = (ConcurrentHashMap<Long, Long>) ois.readObject();

				ois.close();
				gis.close();
				is.close();
			} else {
				map = null;
			}
		} catch (Exception e) {
			map = null;
		}

		return map;
	}

	public static long computeRemoteChecksum(Applet applet) {
		long checksum = -1;
		try {
			URL url = new URL(serverAddress + ChemLabResources.startGameJar);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setUseCaches(false);
			InputStream is = conn.getInputStream();

			int n = 0;
			int index = 0;
			byte[] buf = new byte[1024];

			while ((n = is.read(buf, 0, buf.length)) != -1) {
				for (int i = 0; i < n; i++) {
					index++;
					checksum += (index % 256) * (buf[i] & 255L);
				}
			}

			is.close();
			conn.disconnect();
		} catch (Exception e) {
			checksum = -1;
			return checksum;
		}

		return checksum;
	}

	public static InputStream openStorageInput(String fileName) {
		FileInputStream fis = null;
		File dir = JmeSystem.getStorageFolder();
		if (dir != null && dir.exists()) {
			try {
				File f = new File(dir.getAbsolutePath() + File.separator + fileName);
				if (f != null && f.exists()) {
					fis = new FileInputStream(f);
				}
			} catch (Exception e) {
			}
		}
		return fis;
	}

	public static OutputStream openStorageOutput(String fileName) {
		FileOutputStream fos = null;

		File dir = JmeSystem.getStorageFolder();
		if (dir != null && dir.exists()) {
			try {
				File f = new File(dir.getAbsolutePath() + File.separator + fileName);

				if (f != null) {
					File fp = f.getParentFile();

					if (fp != null && !fp.exists()) {
						fp.mkdirs();
					}
					if (f.exists()) {
						f.delete();
						f.createNewFile();
					}

					fos = new FileOutputStream(f);
				}
			} catch (IOException e) {
			}
		}
		return fos;
	}

	public static void deleteRecursively(File f) {
		try {
			if (f.exists()) {
				if (f.isFile()) {
					f.delete();
				} else if (f.isDirectory()) {
					File[] contents = f.listFiles();
					for (int i = 0; i < contents.length; i++) {
						deleteRecursively(contents[i]);
					}
				}
				f.delete();
			}
		} catch (Exception e) {
		}
	}

	public static void renameStorageFile(String originalName, String newName) {
		File dir = JmeSystem.getStorageFolder();
		if (dir != null && dir.exists()) {
			try {
				File f = new File(dir.getAbsolutePath() + File.separator + originalName);
				if (f != null) {
					f.delete();
				}
			} catch (Exception e) {
			}

			try {
				File newFile = new File(dir.getAbsolutePath() + File.separator + newName);
				File originalFile = new File(dir.getAbsolutePath() + File.separator
						+ originalName);
				newFile.renameTo(originalFile);
			} catch (Exception e) {
			}
		}
	}

	public static InputStream openAssetStream(String resourceName) {
		InputStream stream = null;

		try {
			AssetInfo assetInfo = hostApplet.getAssetManager().locateAsset(new AssetKey(
					resourceName));
			if (assetInfo != null) {
				stream = assetInfo.openStream();
			}
		} catch (Exception e) {
		}

		return stream;
	}

	public static long computeWeightedChecksum(byte[] data) {
		long checksum = 0;
		long k = 40926266145L;

		for (byte b : data) {
			checksum += k * b;
			k += 1;
		}

		return checksum;
	}

	public static void setRequestHeaders(byte[] content, URLConnection conn, Applet applet) {
		conn.setRequestProperty(ChemLabResources.contentTypeHeader, "" + applet.deviceCode);
		conn.setRequestProperty(ChemLabResources.userAgentHeader, "" + applet.deviceCode);

		conn.setRequestProperty(ChemLabResources.acceptHeader, "" + computeWeightedChecksum(content));
		conn.setRequestProperty(ChemLabResources.lengthHeader, "" + content.length);
		conn.setRequestProperty(ChemLabResources.dateHeader, "");
	}

	public static byte[] compress(boolean largeBuffer, byte[] buf) {
		byte[] data;
		Deflater deflater = new Deflater(3);
		try {
			byte[] temp = new byte[256];

			deflater.reset();
			deflater.setInput(buf);
			deflater.finish();

			int k = 0;
			while (!deflater.finished()) {
				k += deflater.deflate(temp);
			}

			deflater.reset();
			deflater.setInput(buf);
			deflater.finish();

			data = new byte[k];
			int idx = 0;
			while (!deflater.finished()) {
				int r = deflater.deflate(temp);
				System.arraycopy(temp, 0, data, idx, r);
				idx += r;
			}

		} catch (Exception e) {
			data = null;
		}

		deflater.end();
		return data;
	}

	public static byte[] decompress(boolean largeBuffer, byte[] buf) {
		byte[] data;
		Inflater inflater = new Inflater();
		try {
			byte[] temp;

			if (largeBuffer) {
				temp = new byte[4096];
			} else {
				temp = new byte[256];
			}

			inflater.reset();
			inflater.setInput(buf);

			int k = 0;
			while (!inflater.finished()) {
				k += inflater.inflate(temp);
			}

			inflater.reset();
			inflater.setInput(buf);

			data = new byte[k];
			int idx = 0;
			while (!inflater.finished()) {
				int r = inflater.inflate(temp);
				System.arraycopy(temp, 0, data, idx, r);
				idx += r;
			}

		} catch (Exception e) {
			data = null;
		}

		inflater.end();
		return data;
	}

	public static boolean verifyChecksum(URLConnection conn, byte[] buf) {
		String csStr = conn.getHeaderField(ChemLabResources.acceptHeader);
		String s2 = "" + computeWeightedChecksum(buf);

		boolean success = buf != null && csStr.equals(s2);

		return success;
	}

	public static void compactBuffer(BufferState v, int cursor, int count) {
		byte[] tmp = new byte[count];
		ByteBuffer buf = v.headBuffer;
		int end = cursor + count;

		for (int i = cursor; i < end; i++) {
			tmp[i - cursor] = buf.get(i);
		}

		((Buffer) buf).clear();
		buf.put(tmp);
	}

	public static void growBuffer(BufferState v) {
		ByteBuffer buf = v.headBuffer;
		((Buffer) buf).flip();

		byte[] tmp = new byte[buf.remaining()];
		buf.get(tmp);

		int cap = buf.capacity();
		ByteBuffer buf2 = ByteBuffer.allocate(cap * 2);
		((Buffer) buf2).clear();
		v.headBuffer = buf2;
		v.headBuffer.put(tmp);
	}

	public static void ensureCapacity(BufferState v, int k) {
		ByteBuffer buf = v.bodyBuffer;
		int cap = buf.capacity();

		int size = Math.max(cap * 2, cap + k + 64);

		ByteBuffer buf2 = ByteBuffer.allocate(size);
		((Buffer) buf2).clear();
		v.bodyBuffer = buf2;
	}

	public static Object fetchRemoteObject(byte[] msg, String verStr) {
		HttpURLConnection conn = null;
		Object obj = null;

		try {
			if (verStr != null) {
				try {
					verStr.getBytes(ChemLabResources.utf8Charset);
				} catch (IOException e) {
				}
			}

			byte[] body = compress(false, msg);
			byte[] bRes;
			if (hostApplet.localMode) {
				bRes = requestBytes(body, hostApplet);
			} else {
				conn = (HttpURLConnection) dataUrl.openConnection();
				bRes = postAndRead(conn, body, hostApplet);
			}

			PixelBuffer buf = new PixelBuffer();
			buf.data = decompress(false, bRes);
			ByteArrayInputStream bais = new ByteArrayInputStream(buf.data);

			ObjectInputStream ois = new ObjectInputStream(bais) {
				// a reply carries a byte array or a string, nothing else
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!desc.getName().equals(byte[].class.getName())) {
						throw new InvalidClassException(desc.getName(), "not a reply class");
					}
					return super.resolveClass(desc);
				}
			};
			obj = ois.readObject();

			ois.close();
			bais.close();
			buf.release();

		} catch (Exception e1) {
			if (conn != null) {
				conn.disconnect();
			}
			obj = null;
		}

		return obj;
	}

	public static byte[] requestBytes(byte[] content, Applet applet) throws IOException {
		byte[] buf = null;
		return buf;
	}

	public static byte[] postAndRead(final HttpURLConnection conn, byte[] content, Applet applet) throws IOException {
		byte[] buf = null;

		conn.setUseCaches(false);
		conn.setDoOutput(true);
		conn.setDoInput(true);

		conn.setConnectTimeout(8000);
		conn.setReadTimeout(16000);

		setRequestHeaders(content, conn, applet);
		OutputStream os = conn.getOutputStream();
		os.write(content);
		os.flush();
		os.close();

		InputStream is = conn.getInputStream();
		byte[] tmp = new byte[256];

		int contentLen = Integer.valueOf(conn.getHeaderField(ChemLabResources.lengthHeader));

		buf = new byte[contentLen];
		int n = 0;

		int off = 0;
		while ((n = is.read(tmp, 0, tmp.length)) != -1) {
			System.arraycopy(tmp, 0, buf, off, n);
			off += n;
		}

		is.close();
		boolean valid = verifyChecksum(conn, buf);
		conn.disconnect();

		if (valid) {
		} else {
			buf = null;
		}

		return buf;
	}

	public static void collectPhoneInfo() throws UnknownHostException {
		String info = null;
		String osProperty = System.getProperty("os.name");
		String osName = "Other";

		if (osProperty.startsWith("Windows")) {
			osName = "Windows";
		} else if (osProperty.startsWith("Linux")) {
			osName = "Linux";
		} else if (osProperty.startsWith("MacOS")) {
			osName = "MacOS";
		}

		hostApplet.setPhoneInfo(osName, 0);

		Properties props = System.getProperties();
		info = props.getProperty("os.arch") + props.getProperty("os.version");

		int k = 1;
		String ip = null;

		try {
			String hostname = InetAddress.getLocalHost().getHostName();

			if (hostname.length() > 0) {
				InetAddress[] addresses = InetAddress.getAllByName(hostname);

				if (addresses.length > 0) {
					for (int i = 0; i < addresses.length; i++) {
						InetAddress addr = addresses[i];
						if (addr instanceof Inet6Address) {
							ip = addr.getHostAddress();
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			ip = null;
		}

		if (ip != null) {
			hostApplet.setPhoneInfo(ip, k);
			k += 1;
		}

		try {
			Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();

			while (ifaces.hasMoreElements()) {
				NetworkInterface ni = ifaces.nextElement();

				if (ni.getParent() == null && ni.getInetAddresses() != null && ni.getHardwareAddress() != null) {
					byte[] mac = ni.getHardwareAddress();
					String macStr = "";
					for (int i = 0; i < mac.length; i++) {
						macStr += Integer.toHexString(mac[i] & 0xFF).toUpperCase();
					}

					if (macStr.length() > 0 && k < hostApplet.phoneInfo.length) {
						// the slot counts as used even if storing it fails
						int slot = k;
						k += 1;
						hostApplet.setPhoneInfo(macStr, slot);
					}
				}
			}
		} catch (Exception e) {
		}

		Map<String, String> env = System.getenv();
		info += env.get("USERNAME") + env.get("COMPUTERNAME");

		if (info.length() > 3) {
			String dsb = "";
			info = info + info;

			byte[] bytes2 = null;
			try {
				bytes2 = info.getBytes(ChemLabResources.utf8Charset);
			} catch (IOException e) {
			}

			if (bytes2 != null) {
				int len = Math.min(bytes2.length, 32);
				for (int i = 0; i < len; i += 2) {
					dsb += Integer.toHexString(bytes2[i] & 0xFF).toUpperCase();
				}

				hostApplet.setPhoneInfo(dsb, k);
				k += 1;
			}
		}
	}
}
