// Stand-in for the maker's socket.io server of the grievance chat (https://socket-staging.app.example/),
// on netty-socketio. The app's HTTPS server (com.sun HttpsServer on 127.0.0.1:443) can't serve
// websockets, so this one listens on its own loopback address, 127.0.0.2:443 (stubs/hosts maps
// socket-staging.app.example there), with the same certificate. A client emits "newChat" with a
// ticket id: it joins that ticket's room and the room's other members (an admin console) get
// "sendChatToClient<id>". Whenever a chat is stored for a ticket (GrievanceApi), the room gets
// "connected-<id>", and the open chat screens reload.
package stub.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

final class GrievanceSocket {

    static final String HOST = "127.0.0.2";

    private SocketIOServer server;

    /** Starts listening on 127.0.0.2:443 (TLS); the chat's live updates are off if that fails. */
    void start(Path keyStore) {
        try (InputStream in = Files.newInputStream(keyStore)) {
            Configuration config = new Configuration();
            config.setHostname(HOST);
            config.setPort(443);
            // Binds even while connections that the last stand-in closed wait out TIME_WAIT (60 s), as the JDK's servers do.
            config.getSocketConfig().setReuseAddress(true);
            config.setKeyStoreFormat("PKCS12");
            config.setKeyStore(in);
            config.setKeyStorePassword(new String(StubServer.PASSWORD));
            SocketIOServer s = new SocketIOServer(config);
            s.addEventListener("newChat", Object.class, (client, data, ack) -> {
                String id = String.valueOf(data);
                client.joinRoom(id);
                s.getRoomOperations(id).sendEvent("sendChatToClient" + id, client, id);
            });
            s.start();
            server = s;
        } catch (Exception e) {
            System.err.println("stub server: socket.io on " + HOST + ":443 unavailable (" + e + "); no live chat updates");
        }
    }

    /** Tells the ticket's room that it has a new chat. */
    void newChat(String grievanceId) {
        if (server != null) {
            server.getRoomOperations(grievanceId).sendEvent("connected-" + grievanceId, grievanceId);
        }
    }

    void stop() {
        if (server != null) {
            server.stop();
        }
    }
}
