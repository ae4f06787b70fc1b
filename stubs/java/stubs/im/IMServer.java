/*
 * Stand-in for the IM server: answers the two official-account requests (sid 9, cid 2305 -> 2306 and
 * 2307 -> 2308) from its own list of official accounts, over the packet format IMSocketManager uses.
 * Start: java ... stubs.im.IMServer <port>
 */
package stubs.im;

import com.brivazo.tt.protobuf.IMBaseDefine;
import com.brivazo.tt.protobuf.IMOfficial;
import com.google.protobuf.MessageLite;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;

public class IMServer {

    private final ServerSocket serverSocket;
    /** official id -> account; the version grows each time an account changes */
    public final Map<Integer, IMBaseDefine.OfficialInfo> officials = new LinkedHashMap<>();

    public IMServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        put(1001, 0, "小米家园");
        put(1002, 0, "IT服务台");
        put(1003, 0, "安全中心");
        put(1004, 1, "系统通知");
    }

    public synchronized void put(int id, int type, String name) {
        IMBaseDefine.OfficialInfo old = officials.get(id);
        officials.put(id, IMBaseDefine.OfficialInfo.newBuilder().setOfficialId(id).setOfficialType(type).setName(name)
                .setVersion(old == null ? 1 : old.getVersion() + 1).setAvatarUrl("").build());
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public IMServer start() {
        Thread t = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    new Thread(() -> serve(socket), "im-stub-conn").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "im-stub");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                byte[] body = new byte[in.readInt() - 8];
                int sid = in.readShort();
                int cid = in.readShort();
                in.readFully(body);
                if (sid == 9 && cid == 2305) {
                    IMOfficial.IMNormalOfficialListReq.parseFrom(body);
                    IMOfficial.IMNormalOfficialListRsp.Builder rsp = IMOfficial.IMNormalOfficialListRsp.newBuilder();
                    synchronized (this) {
                        for (IMBaseDefine.OfficialInfo info : officials.values()) {
                            rsp.addOfficialVersionList(IMBaseDefine.OfficialVersionInfo.newBuilder()
                                    .setOfficialId(info.getOfficialId()).setVersion(info.getVersion()));
                        }
                    }
                    send(out, 2306, rsp.build());
                } else if (sid == 9 && cid == 2307) {
                    IMOfficial.IMOfficialInfoListReq req = IMOfficial.IMOfficialInfoListReq.parseFrom(body);
                    IMOfficial.IMOfficialInfoListRsp.Builder rsp = IMOfficial.IMOfficialInfoListRsp.newBuilder().setUserId(req.getUserId());
                    synchronized (this) {
                        for (IMBaseDefine.OfficialVersionInfo v : req.getOfficialVersionListList()) {
                            IMBaseDefine.OfficialInfo info = officials.get(v.getOfficialId());
                            if (info != null && info.getVersion() != v.getVersion()) {
                                rsp.addOfficialInfoList(info);
                            }
                        }
                    }
                    send(out, 2308, rsp.build());
                }
            }
        } catch (IOException e) {
            // connection closed
        }
    }

    private static void send(DataOutputStream out, int cid, MessageLite msg) throws IOException {
        byte[] body = msg.toByteArray();
        out.writeInt(body.length + 8);
        out.writeShort(9);
        out.writeShort(cid);
        out.write(body);
        out.flush();
    }

    public static void main(String[] args) throws Exception {
        IMServer server = new IMServer(args.length > 0 ? Integer.parseInt(args[0]) : 8000).start();
        System.out.println("IM stand-in on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }
}
