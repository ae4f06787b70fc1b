/*
 * Sends protobuf requests to the IM server over one lazily opened TCP socket and feeds the replies
 * to the official-account manager. sendRequest connects on first use or once the socket is closed,
 * then frames and writes the body under the instance lock. connect also starts a reader thread
 * that unframes each reply and passes it to handlePacket. reset closes the socket, which ends that
 * reader thread, so the next send opens a new connection.
 */
package com.brivazo.tt.imservice.manager;

import com.brivazo.tt.protobuf.IMOfficial;
import com.brivazo.tt.utils.Logger;
import com.google.protobuf.MessageLite;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * 与 IM 服务器的长连接。每个包：4 字节长度（含包头 8 字节）、2 字节 service id、2 字节 command id、protobuf 包体。
 * 服务器地址取系统属性 im.server（host:port）。
 */
public class IMSocketManager extends IMManager {

    public static final String SERVER_PROPERTY = "im.server";
    private static IMSocketManager inst = new IMSocketManager();

    public static IMSocketManager instance() {
        return inst;
    }

    private Logger logger = Logger.getLogger(IMSocketManager.class);
    private Socket socket;
    private DataOutputStream out;

    public synchronized void sendRequest(MessageLite msg, int sid, int cid) {
        try {
            if (socket == null || socket.isClosed()) {
                connect();
            }
            byte[] body = msg.toByteArray();
            // The length counts the 8 header bytes too: a 20-byte body is sent as 28, then the two
            // ids, then the body.
            out.writeInt(body.length + 8);
            out.writeShort(sid);
            out.writeShort(cid);
            out.write(body);
            out.flush();
        } catch (IOException e) {
            // A connect or write failure drops the socket so the next call reconnects; the failed
            // request itself is not resent.
            logger.e("socket#sendRequest failed:%s", e.getMessage());
            reset();
        }
    }

    private void connect() throws IOException {
        String[] address = System.getProperty(SERVER_PROPERTY, "127.0.0.1:8000").split(":");
        socket = new Socket(address[0], Integer.parseInt(address[1]));
        out = new DataOutputStream(socket.getOutputStream());
        final DataInputStream in = new DataInputStream(socket.getInputStream());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        // Reverses the framing: a length of 28 gives a 20-byte body. The loop
                        // exits only when a read or a parse throws IOException, for example after
                        // reset closes the socket.
                        byte[] body = new byte[in.readInt() - 8];
                        int sid = in.readShort();
                        int cid = in.readShort();
                        in.readFully(body);
                        handlePacket(sid, cid, body);
                    }
                } catch (IOException e) {
                    logger.i("socket#closed:%s", e.getMessage());
                }
            }
        }, "im-socket").start();
    }

    /**
     * 把服务器的回复交给对应管理器
     */
    private void handlePacket(int sid, int cid, byte[] body) throws IOException {
        // Only service 9 is handled; other services are dropped silently, and unknown commands
        // within service 9 are logged.
        if (sid != 9) {
            return;
        }
        switch (cid) {
            case 2306:
                IMOfficialManager.instance().onRepNormalOfficialList(IMOfficial.IMNormalOfficialListRsp.parseFrom(body));
                break;
            case 2308:
                IMOfficialManager.instance().onRepOfficialDetailInfo(IMOfficial.IMOfficialInfoListRsp.parseFrom(body));
                break;
            default:
                logger.i("socket#unknown cid:%d", cid);
        }
    }

    @Override
    public void doOnStart() {
    }

    @Override
    public synchronized void reset() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
        socket = null;
    }
}
