/*
 * Stand-in for the push server (the socket the gateway's /api/q/a answer points to), which cannot be
 * had here: a loopback socket server. It keeps each connection under the push id of the first Ping on
 * it, records every Ping's push id and every Ack's message id, answers nothing, and sends a Msg to a
 * push id when asked. Frames are a 4-byte length, a type byte (0 Msg, 1 Ping, 2 Ack) and the body.
 */
package standin;

import com.fenrenix.push.service.pb.Pb;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushServerStandIn {

    public final List<String> pings = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> acks = Collections.synchronizedList(new ArrayList<String>());
    /** Open connections by push id. */
    public final Map<String, Socket> connections = new ConcurrentHashMap<String, Socket>();

    private final ServerSocket server;

    public PushServerStandIn() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException closed) {
                    return;
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void push(String pushId, Pb.Msg msg) throws IOException {
        Socket socket = connections.get(pushId);
        byte[] body = msg.toByteArray();
        synchronized (socket) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(body.length + 1);
            out.writeByte(0);
            out.write(body);
            out.flush();
        }
    }

    /** Closes the connection of pushId, as a server that drops a client. */
    public void drop(String pushId) throws IOException {
        connections.remove(pushId).close();
    }

    public void stop() {
        try {
            server.close();
            for (Socket socket : connections.values()) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
    }

    private void serve(Socket socket) {
        String pushId = null;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                byte[] body = Arrays.copyOfRange(frame, 1, frame.length);
                if (frame[0] == 1) {
                    Pb.Ping ping = Pb.Ping.parseFrom(body);
                    if (pushId == null) {
                        pushId = ping.getPushId();
                        connections.put(pushId, socket);
                    }
                    pings.add(ping.getPushId());
                } else if (frame[0] == 2) {
                    acks.add(Pb.Ack.parseFrom(body).getId());
                }
            }
        } catch (IOException closed) {
            if (pushId != null) {
                connections.remove(pushId, socket);
            }
        }
    }
}
