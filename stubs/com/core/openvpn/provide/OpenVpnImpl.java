// Stand-in for the OpenVPN engine (not served): a TCP connection to server:port, see StandInTunnel.
package com.core.openvpn.provide;

import app.model.Attribute;
import com.core.tunnel.StandInTunnel;

public class OpenVpnImpl extends StandInTunnel {
    public static final OpenVpnImpl instance = new OpenVpnImpl();

    public Attribute.NormalizedAttribute attribute() {
        return new Attribute.NormalizedAttribute("openvpn");
    }
}
