// Stand-in for the OpenVPN engine's config parser (the engine is not served): reads directives and
// <ca>-style inline blocks; a malformed file gives ConfigParseError.
package com.core.openvpn.core;

import com.core.openvpn.VpnProfile;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigParser {
    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    private final Map<String, List<String>> options = new LinkedHashMap<>();
    private final Map<String, String> inlineBlocks = new LinkedHashMap<>();

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader in = new BufferedReader(reader);
        String line;
        int lineNo = 0;
        while ((line = in.readLine()) != null) {
            lineNo++;
            String text = line.trim();
            if (text.isEmpty() || text.startsWith("#") || text.startsWith(";")) continue;
            if (text.startsWith("</")) throw new ConfigParseError("line " + lineNo + ": " + text + " closes no block");
            if (text.startsWith("<")) {
                if (!text.endsWith(">") || text.length() < 3) throw new ConfigParseError("line " + lineNo + ": bad tag " + text);
                String tag = text.substring(1, text.length() - 1);
                StringBuilder body = new StringBuilder();
                while (true) {
                    String blockLine = in.readLine();
                    if (blockLine == null) throw new ConfigParseError("<" + tag + "> is not closed");
                    lineNo++;
                    if (blockLine.trim().equals("</" + tag + ">")) break;
                    body.append(blockLine).append('\n');
                }
                inlineBlocks.put(tag, body.toString());
            } else {
                List<String> words = Arrays.asList(text.split("\\s+"));
                options.put(words.get(0), words.subList(1, words.size()));
            }
        }
    }

    public VpnProfile convertProfile() {
        VpnProfile profile = new VpnProfile("converted Profile");
        profile.options.putAll(options);
        profile.inlineBlocks.putAll(inlineBlocks);
        return profile;
    }
}
