// Stand-in for the job manager server's client API: a job, as the server described it.
package com.tivoli.dms.api;

public class Job {

	private final String description;

	public Job(String description) {
		this.description = description;
	}

	public String toString() {
		return description;
	}
}
