/*
 * Plain JUnit tests, without Robolectric, for PushUtil's packet codec and helpers and for
 * HttpRequest. A packet is one type byte (0 for Msg, 1 for Ping, 2 for Ack) followed by the
 * protobuf bytes, and addLengthPrefix puts a four-byte length in front of it. The HTTP test runs a
 * local gateway to check the posted form, a 500 answer and a refused connection.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenrenix.push.net.HttpCallback;
import com.fenrenix.push.net.HttpRequest;
import com.fenrenix.push.service.pb.Msg;
import com.fenrenix.push.service.pb.Pb;
import com.fenrenix.push.util.PushUtil;
import com.google.protobuf.ByteString;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import standin.GatewayStandIn;

/** PushUtil's helpers, and the HTTP request every gateway call rests on. */
public class PushUtilTest {

    @Test
    public void packetCodecRoundTripsMsgPingAndAck() throws Exception {
        Pb.Msg msg = Pb.Msg.newBuilder().setId("m1").setCt(5).setTp(Pb.Msg.Type.NOTIFICATION)
                .setD(ByteString.copyFromUtf8("{\"title\":\"蜀\"}")).build();
        byte[] frame = PushUtil.addLengthPrefix(PushUtil.encodePacket(msg));
        // ByteBuffer reads big-endian, so the prefix must count only the packet after its own four
        // bytes.
        assertEquals(frame.length - 4, ByteBuffer.wrap(frame).getInt());
        byte[] packet = Arrays.copyOfRange(frame, 4, frame.length);
        assertEquals(0, packet[0]);
        // toMsg gives d as decoded UTF-8 text and tp as the number 1 for NOTIFICATION.
        Msg app = PushUtil.toMsg(PushUtil.parseFromBytes(packet, Pb.Msg.class));
        assertEquals("m1 5 1 {\"title\":\"蜀\"}", app.id + " " + app.ct + " " + app.tp + " " + app.d);

        Pb.Ping ping = Pb.Ping.newBuilder().setPushId("p").setAppId("a").build();
        byte[] pingPacket = PushUtil.encodePacket(ping);
        assertEquals(1, pingPacket[0]);
        assertEquals(ping, PushUtil.parseFromBytes(pingPacket, Pb.Ping.class));

        byte[] ack = PushUtil.encodePacket(Pb.Ack.newBuilder().setId("m1").build());
        assertEquals(2, ack[0]);
        // The Ack is parsed directly after skipping its type byte.
        assertEquals("m1", Pb.Ack.parseFrom(Arrays.copyOfRange(ack, 1, ack.length)).getId());

        // Empty input gives null rather than throwing.
        assertNull(PushUtil.parseFromBytes(new byte[0], Pb.Msg.class));
    }

    @Test
    public void helpersHashPadAndParse() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", PushUtil.md5Hex("abc"));
        // padLeft pads up to the width and leaves longer strings unchanged.
        assertEquals("00042", PushUtil.padLeft(5, "42", "0"));
        assertEquals("12345", PushUtil.padLeft(3, "12345", "0"));
        Map<String, String> map = PushUtil.parseJsonToMap("{\"a\":1,\"b\":{\"c\":\"d\"}}");
        assertEquals("1", map.get("a"));
        // A nested object comes back as its JSON text, and text that is not JSON gives null.
        assertEquals("{\"c\":\"d\"}", map.get("b"));
        assertNull(PushUtil.parseJsonToMap("not json"));
    }

    private static String send(String url) {
        String[] result = new String[1];
        // The value mixes CJK text, a space and & so that form encoding is exercised; the gateway
        // records it decoded.
        new HttpRequest(url, Collections.singletonList(new BasicNameValuePair("name", "关 羽&1")), new HttpCallback() {
            @Override
            public void requestSuccess(String body) {
                result[0] = "ok " + body;
            }

            @Override
            public void requestError(int code, Exception e) {
                result[0] = "error " + code;
            }
        }).send();
        // result is read right after send(), so this helper depends on send running the callback
        // before it returns.
        return result[0];
    }

    @Test
    public void httpRequestPostsTheFormAndAnswersBodyStatusOrFailure() throws Exception {
        GatewayStandIn gateway = new GatewayStandIn(0);
        String url = "http://127.0.0.1:" + gateway.port() + "/api/x";
        assertEquals("ok {\"ok\":1}", send(url));
        assertEquals("/api/x name=关 羽&1", gateway.requests.get(0));
        gateway.failing.add("/api/x");
        assertEquals("error 500", send(url));
        gateway.stop();
        // With the server stopped, a failed connection is reported as code -1.
        assertEquals("error -1", send(url));
    }
}
