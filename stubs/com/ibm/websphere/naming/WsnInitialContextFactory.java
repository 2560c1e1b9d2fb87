// Stand-in for the application server's naming service: hands on to ActiveMQ's JNDI, pointed at
// the broker on this machine, with the JMS resources that InteractiveJobClientSample looks up.
package com.ibm.websphere.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import org.apache.activemq.jndi.ActiveMQInitialContextFactory;

public class WsnInitialContextFactory implements InitialContextFactory {

	public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
		Hashtable<Object, Object> env = new Hashtable<>(environment);
		// Replaces the given PROVIDER_URL, which WebSphere would connect to.
		env.put(Context.PROVIDER_URL, "tcp://localhost:61616");
		env.put("connectionFactoryNames", "java:comp/env/jms/DMJobCompleteQFactory");
		env.put("queue.java:comp/env/jms/DMJobCompleteRequestQ", "DMJobCompleteRequestQ");
		return new ActiveMQInitialContextFactory().getInitialContext(env);
	}
}
