// Stand-in for the OpenVPN engine's profile (the engine is not served): the name and what ConfigParser read.
package com.core.openvpn;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VpnProfile {
    public final String name;
    /** Directive name to its arguments, e.g. "cipher" to ["AES-128-CBC"]. */
    public final Map<String, List<String>> options = new LinkedHashMap<>();
    /** Inline block name to its text, e.g. "ca" to the PEM certificate. */
    public final Map<String, String> inlineBlocks = new LinkedHashMap<>();

    public VpnProfile(String name) {
        this.name = name;
    }
}
