/*
 * Stand-in for libbox's CommandClient (sing-box engine, native, not served here). The real client
 * talks to the engine's command server; this one reads the totals of the running stand-in
 * BoxService in this process and, for the status command, writes them to the handler every status
 * interval; it has no log stream for the other commands. connect fails when no service runs, as
 * the real one does when the command server is not up.
 */
package io.nekohasekai.libbox;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class CommandClient {
    private final CommandClientHandler handler;
    private final CommandClientOptions options;
    private ScheduledExecutorService timer;

    CommandClient(CommandClientHandler handler, CommandClientOptions options) {
        this.handler = handler;
        this.options = options;
    }

    public synchronized void connect() throws Exception {
        if (BoxService.running == null) throw new Exception("dial command server: no such file or directory");
        disconnect();
        timer = Executors.newSingleThreadScheduledExecutor();
        handler.connected();
        if (options.command != Libbox.CommandStatus) return;
        timer.scheduleWithFixedDelay(() -> {
            BoxService service = BoxService.running;
            if (service == null) return;
            handler.writeStatus(new StatusMessage(service.uplinkTotal, service.downlinkTotal));
        }, 0, options.statusInterval, TimeUnit.NANOSECONDS);
    }

    public synchronized void disconnect() throws Exception {
        if (timer == null) return;
        timer.shutdownNow();
        timer = null;
        handler.disconnected("");
    }
}
