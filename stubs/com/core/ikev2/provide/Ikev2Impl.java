// Stand-in for the IKEv2 engine (not served): a TCP connection to server:port, see StandInTunnel.
package com.core.ikev2.provide;

import app.model.Attribute;
import com.core.tunnel.StandInTunnel;

public class Ikev2Impl extends StandInTunnel {
    public static final Ikev2Impl instance = new Ikev2Impl();

    public Attribute.NormalizedAttribute attribute() {
        return new Attribute.NormalizedAttribute("ikev2");
    }
}
