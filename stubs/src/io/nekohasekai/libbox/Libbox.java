/*
 * Stand-in for libbox's Libbox (sing-box engine, native, not served here): builds a service from a
 * config, failing as the engine does on text that is not a JSON object, and builds the command
 * client that reports the running service's traffic totals under the status command.
 */
package io.nekohasekai.libbox;

import org.json.JSONObject;

public abstract class Libbox {
    public static final int CommandStatus = 1;

    public static BoxService newService(String configContent, PlatformInterface platformInterface) throws Exception {
        JSONObject config;
        try {
            config = new JSONObject(configContent);
        } catch (Exception e) {
            throw new Exception("decode config: " + e.getMessage());
        }
        return new BoxService(config, platformInterface);
    }

    public static CommandClient newCommandClient(CommandClientHandler handler, CommandClientOptions options) {
        return new CommandClient(handler, options);
    }
}
