/*
 * Stand-in for the video platform's client (outside code that no registry serves): it reaches
 * no platform. A log-in with an empty user or password is refused; recvNotify() blocks until
 * logout(). See README.md, "Stand-ins".
 */
package client;

public class CRClient {
    public static final int ERROR_AUTH = -1;

    private static CRClient instance;
    private boolean loggedIn;

    public static synchronized CRClient singleton() {
        if (instance == null) {
            instance = new CRClient();
        }
        return instance;
    }

    public synchronized int loginByThirdParty(String addr, int port, String user, String epid, String password,
            String deviceId, boolean p2p, String clientType, String reserved1, String reserved2) {
        if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
            return ERROR_AUTH;
        }
        loggedIn = true;
        return 0;
    }

    public synchronized void logout() {
        loggedIn = false;
        notifyAll();
    }

    /** Blocks while logged in. */
    public synchronized void recvNotify() {
        while (loggedIn) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
