// Stand-in for the job manager server's client API: asks the JobManagerService at the end point
// for a job with GET <endpoint>?jobID=<id>. The user and password are not sent.
package com.tivoli.dms.api.proxy;

import com.tivoli.dms.api.DeviceManagerException;
import com.tivoli.dms.api.Job;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JobManagerProxy {

	private URL endPoint;

	public JobManagerProxy(String user, String password) {
	}

	public void setEndPoint(URL endPoint) {
		this.endPoint = endPoint;
	}

	public Job getJob(long jobId) throws DeviceManagerException {
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(endPoint + "?jobID=" + jobId).openConnection();
			if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new DeviceManagerException("job " + jobId + ": HTTP " + http.getResponseCode());
			}
			try (InputStream in = http.getInputStream()) {
				return new Job(new String(in.readAllBytes(), "UTF-8"));
			}
		} catch (IOException e) {
			throw new DeviceManagerException("job " + jobId + ": " + e);
		}
	}
}
