/*
 * The lx push server for this machine: Apache Vysper (Maven Central, org.apache.vysper:vysper-core)
 * run in-process on 127.0.0.1, standing in for the lx XMPP server. Test code only. It takes the
 * logins the client makes (user <accountId>_<deviceId>v1.0, empty password, resource
 * AndroidpnClient) for the accounts of the lx stand-in, and sends the custom IQs
 * (<notification xmlns="tixasns:iq:..."> with accountId and json children) that the lx stand-in
 * pushes to every session of the receiving account.
 */
package lxxmpp;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AuthorizationResponses;
import org.apache.vysper.xmpp.authorization.SASLMechanism;
import org.apache.vysper.xmpp.authorization.UserAuthorization;
import org.apache.vysper.xmpp.protocol.QueuedStanzaProcessor;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.protocol.StanzaProcessor;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.SessionState;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.components.Component;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

import shopapi.LxApi;
import shopapi.ShopStore;

public class LxXmppServer implements LxApi.Pusher {

	public static final String DOMAIN = "127.0.0.1";
	public static final String KEYSTORE = "stubs/lxxmpp/lxxmpp.jks";

	private final ShopStore store;
	private final Set<Entity> logins = new CopyOnWriteArraySet<Entity>();
	/** What to run when a push (by its IQ id) is answered. */
	private final Map<String, Runnable> waiting = new ConcurrentHashMap<String, Runnable>();
	private XMPPServer server;
	private int port;
	private int sequence;

	public LxXmppServer(ShopStore store) {
		this.store = store;
	}

	/** Starts on 127.0.0.1:port and returns the port. */
	public int start(int port) throws Exception {
		this.port = port;
		final UserAuthorization accounts = new UserAuthorization() {
			public boolean verifyCredentials(Entity jid, String password, Object credentials) {
				return verify(jid, password);
			}

			public boolean verifyCredentials(String username, String password, Object credentials) {
				return verify(EntityImpl.parseUnchecked(username), password);
			}
		};
		// the in-memory storage of Vysper, with the lx accounts as the logins it takes
		MemoryStorageProviderRegistry registry = new MemoryStorageProviderRegistry() {
			{
				storageServices.put(UserAuthorization.class, accounts);
			}
		};
		server = new XMPPServer(DOMAIN);
		server.setStorageProviderRegistry(registry);
		// Vysper starts only with a key: a self-signed one for 127.0.0.1 (STARTTLS is not offered)
		server.setTLSCertificateInfo(new File(KEYSTORE), "lxxmpp");
		server.addEndpoint(new LoopbackEndpoint());
		// setSASLMechanisms only adds to Vysper's own PLAIN, which would be picked first
		Field mechanisms = XMPPServer.class.getDeclaredField("saslMechanisms");
		mechanisms.setAccessible(true);
		((List<?>) mechanisms.get(server)).clear();
		server.setSASLMechanisms(Arrays.<SASLMechanism> asList(new EmptyPasswordPlain()));
		server.start();
		// Vysper hands each stanza to one of 10 threads, so a session's stanzas can overtake one
		// another, and a reply written on one thread may go out before that thread marks the
		// stream opened (the client then gets a second XML prolog and drops the connection). One
		// thread takes them in the order they came.
		Field executor = QueuedStanzaProcessor.class.getDeclaredField("executor");
		executor.setAccessible(true);
		Object queued = server.getServerRuntimeContext().getStanzaProcessor();
		((ExecutorService) executor.get(queued)).shutdown();
		executor.set(queued, Executors.newSingleThreadExecutor());
		// the pushes come from this component, which takes the clients' answers to them
		server.getServerRuntimeContext().registerComponent(new Component() {
			public String getSubdomain() {
				return "push";
			}

			public StanzaProcessor getStanzaProcessor() {
				return new StanzaProcessor() {
					public void processStanza(ServerRuntimeContext context, SessionContext session,
							Stanza stanza, SessionStateHolder state) {
						Runnable delivered = waiting.remove(String.valueOf(stanza.getAttributeValue("id")));
						if (delivered != null && "result".equals(stanza.getAttributeValue("type"))) {
							delivered.run();
						}
					}

					public void processTLSEstablished(SessionContext session, SessionStateHolder state) {
					}
				};
			}
		});
		return port;
	}

	public void stop() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	public String url() {
		return "xmpp://" + DOMAIN + ":" + port;
	}

	/** A login is an lx account's id, "_", the device id; the client sends an empty password. */
	private boolean verify(Entity jid, String password) {
		String node = jid.getNode();
		int cut = node == null ? -1 : node.indexOf('_');
		boolean ok = cut > 0 && (password == null || password.length() == 0)
				&& store.find("lxAccounts", "accountId", node.substring(0, cut)) != null;
		if (ok) {
			logins.add(new EntityImpl(node, DOMAIN, null));
		}
		return ok;
	}

	/** Whether a device of the account is logged in and has said it is available. */
	public boolean isOnline(long accountId) {
		for (Entity user : logins) {
			if (user.getNode().startsWith(accountId + "_") && server != null
					&& !server.getServerRuntimeContext().getResourceRegistry().getSessions(user).isEmpty()
					&& !server.getServerRuntimeContext().getResourceRegistry()
							.getAvailableResources(user).isEmpty()) {
				return true;
			}
		}
		return false;
	}

	public synchronized boolean push(long accountId, String namespace, String accountChild, String json,
			Runnable delivered) {
		if (server == null) {
			return false;
		}
		boolean sent = false;
		for (Entity user : logins) {
			if (!user.getNode().startsWith(accountId + "_")) {
				continue;
			}
			List<SessionContext> sessions = server.getServerRuntimeContext().getResourceRegistry()
					.getSessions(user);
			for (SessionContext session : sessions) {
				String resource = session.getServerRuntimeContext().getResourceRegistry()
						.getUniqueResourceForSession(session);
				String id = "lx" + (++sequence);
				if (delivered != null) {
					waiting.put(id, delivered);
				}
				StanzaBuilder b = StanzaBuilder.createIQStanza(new EntityImpl(null, "push." + DOMAIN, null),
						new EntityImpl(user, resource), IQStanzaType.SET, id);
				b.startInnerElement("notification", namespace);
				if (accountChild != null) {
					b.startInnerElement("accountId", namespace).addText(accountChild).endInnerElement();
				}
				b.startInnerElement("json", namespace).addText(json).endInnerElement();
				b.endInnerElement();
				session.getResponseWriter().write(b.build());
				sent = true;
			}
		}
		return sent;
	}

	/**
	 * Vysper's TCP endpoint on 127.0.0.1 only, with one filter more. The client answers every
	 * packet it gets, results and errors too, with an empty result; Vysper would answer those with
	 * errors, and so on, where the lx server takes them silently. Answers to pushes go on to the
	 * push component.
	 */
	private class LoopbackEndpoint implements Endpoint {
		private ServerRuntimeContext context;
		private NioSocketAcceptor acceptor;

		public void setServerRuntimeContext(ServerRuntimeContext context) {
			this.context = context;
		}

		public void start() throws IOException {
			DefaultIoFilterChainBuilder chain = new DefaultIoFilterChainBuilder();
			chain.addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
			chain.addLast("answers", new IoFilterAdapter() {
				@Override
				public void messageReceived(NextFilter next, IoSession session, Object message)
						throws Exception {
					if (message instanceof XMLElement && "iq".equals(((XMLElement) message).getName())
							&& !String.valueOf(((XMLElement) message).getAttributeValue("to")).startsWith("push.")
							&& ((XMLElement) message).getInnerElements().isEmpty()
							&& !"get".equals(((XMLElement) message).getAttributeValue("type"))
							&& !"set".equals(((XMLElement) message).getAttributeValue("type"))) {
						return;
					}
					next.messageReceived(session, message);
				}
			});
			acceptor = new NioSocketAcceptor();
			acceptor.setFilterChainBuilder(chain);
			// No STARTTLS: MINA 2.0.2's TLS filter can spin for ever in IoBuffer.shrink() on an empty
			// buffer, and then stops every session on its thread. A session that starts as
			// ENCRYPTED is offered SASL at once; the clients take a stream without TLS.
			XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter() {
				@Override
				public void sessionCreated(IoSession session) throws Exception {
					super.sessionCreated(session);
					((SessionStateHolder) session.getAttribute("vysperSessionStateHolder"))
							.setState(SessionState.ENCRYPTED);
				}
			};
			handler.setServerRuntimeContext(context);
			acceptor.setHandler(handler);
			acceptor.setReuseAddress(true);
			acceptor.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		}

		public void stop() {
			acceptor.unbind();
			acceptor.dispose();
		}
	}

	/**
	 * SASL PLAIN as the client sends it, with an empty password (Vysper's own PLAIN takes a
	 * missing password for a malformed request): authzid NUL authcid NUL password.
	 */
	private class EmptyPasswordPlain implements SASLMechanism {
		private final AuthorizationResponses responses = new AuthorizationResponses();

		public String getName() {
			return "PLAIN";
		}

		public Stanza started(SessionContext session, SessionStateHolder state, Stanza auth) {
			String[] parts;
			try {
				parts = new String(Base64.getDecoder().decode(auth.getInnerText().getText().trim()),
						"UTF-8").split("\u0000", -1);
			} catch (Exception e) {
				return responses.getFailureMalformedRequest();
			}
			if (parts.length != 3) {
				return responses.getFailureMalformedRequest();
			}
			Entity user = new EntityImpl(parts[1], DOMAIN, null);
			if (!verify(user, parts[2])) {
				return responses.getFailureNotAuthorized();
			}
			session.setInitiatingEntity(user);
			state.setState(SessionState.AUTHENTICATED);
			return responses.getSuccess();
		}
	}
}
