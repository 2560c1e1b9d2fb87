// Stand-in for the job manager server's client API: the error its calls throw.
package com.tivoli.dms.api;

public class DeviceManagerException extends Exception {

	public DeviceManagerException(String message) {
		super(message);
	}
}
