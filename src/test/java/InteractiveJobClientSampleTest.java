/*
 * Runs InteractiveJobClientSample on its own thread against a local non-persistent broker and a
 * job service that knows only job 42. It then sends a completion for unknown job 7 and a
 * completion for job 42. Exactly one reply is expected, ok, correlated with the known message's
 * ID, and after it the program must have exited.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import javax.jms.Connection;
import javax.jms.MapMessage;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.Test;

public class InteractiveJobClientSampleTest {

	@Test
	public void repliesOnlyToKnownJobAndExits() throws Exception {
		BrokerService broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.addConnector(DMServer.BROKER);
		broker.start();
		DMServer.serveJobManager(80, "42:1001:psub");
		Thread program = new Thread(() -> InteractiveJobClientSample.main(new String[0]));
		program.start();

		Connection conn = new ActiveMQConnectionFactory(DMServer.BROKER).createConnection();
		conn.start();
		Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
		Queue replies = session.createTemporaryQueue();
		MessageProducer producer = session.createProducer(session.createQueue("DMJobCompleteRequestQ"));
		MapMessage unknown = DMServer.completion(session, "7:1001:psub", replies);
		producer.send(unknown);
		MapMessage known = DMServer.completion(session, "42:1001:psub", replies);
		producer.send(known);

		MessageConsumer consumer = session.createConsumer(replies);
		MapMessage reply = (MapMessage) consumer.receive(20000);
		assertEquals("ok", reply.getString("reply"));
		assertEquals(known.getJMSMessageID(), reply.getJMSCorrelationID());
		// The join is bounded so that a program that never exits fails the assertion below instead
		// of hanging the test.
		program.join(20000);
		assertFalse(program.isAlive());
		// No reply may follow, so job 7 must have gone unanswered.
		assertNull(consumer.receive(1000));
	}
}
