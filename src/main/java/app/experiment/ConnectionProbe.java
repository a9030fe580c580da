package app.experiment;

import java.net.InetSocketAddress;
import java.net.Socket;

class ConnectionProbe {
	InetSocketAddress address = null;
	boolean reachable = false;

	public ConnectionProbe(InetSocketAddress address) {
		this.address = address;
	}

	public Object probe() {
		try {
			Socket socket = new Socket();
			socket.connect(address, 5000);
			socket.close();
			return address;
		} catch (Exception e) {
		}
		return null;
	}
}
