// Stand-in for the VPN engines (OpenVPN, IKEv2), which are not served: "connecting" opens a TCP
// connection to the profile's server:port within its timeout (seconds) and holds it until stop().
// No traffic goes through it, so there are no byte counts. It keeps the apps it was handed to keep
// out of the tunnel (a real engine gives them to VpnService.Builder.addDisallowedApplication).
package com.core.tunnel;

import app.proxy.ServerProfile;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.Set;

public abstract class StandInTunnel {
    private Socket socket;
    private volatile Set<String> disallowedApps = Collections.emptySet();

    /** Blocks for up to the profile's timeout; true when the server accepted the connection. */
    public boolean connect(ServerProfile profile, Set<String> disallowedApps) {
        this.disallowedApps = disallowedApps;
        Socket attempt = new Socket();
        try {
            InetSocketAddress address = new InetSocketAddress(profile.getServer(), Integer.parseInt(profile.getPort()));
            attempt.connect(address, profile.getTimeOut() * 1000);
        } catch (IOException | IllegalArgumentException e) {
            close(attempt);
            return false;
        }
        synchronized (this) {
            close(socket);
            socket = attempt;
        }
        return true;
    }

    public Set<String> getDisallowedApps() {
        return disallowedApps;
    }

    public synchronized void stop() {
        close(socket);
        socket = null;
    }

    private static void close(Socket s) {
        try {
            if (s != null) s.close();
        } catch (IOException ignored) {
        }
    }
}
