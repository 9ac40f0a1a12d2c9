/*
 * Mutable host and port that ServerAddressCallback fills in. The address is valid only when the
 * host is non-empty and the port is non-zero, so a fresh instance prints "null:0" and is invalid.
 */
package com.fenrenix.push.common;

import com.fenrenix.push.util.EmptyChecker;

public class ServerAddress {

	public String host;
	public int port;

	public boolean isValid() {
		return !EmptyChecker.isEmpty(host) && (port != 0);
	}

	@Override
	public String toString() {
		return String.format("%s:%d", host, port);
	}
}
