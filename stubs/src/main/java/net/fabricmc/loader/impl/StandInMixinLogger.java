/* Stand-in for the logger Fabric Loader gives Mixin: INFO to stdout, WARN and worse to stderr,
   DEBUG and TRACE dropped. */
package net.fabricmc.loader.impl;

import java.io.PrintStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

/**
 * Keeps one logger per name, and routes every log, catching and throwing call through print, which
 * writes "[id/level] message" and any stack trace to the chosen stream.
 */
public class StandInMixinLogger extends LoggerAdapterAbstract {
    private static final Map<String, StandInMixinLogger> LOGGERS = new ConcurrentHashMap<>();

    private StandInMixinLogger(String id) {
        super(id);
    }

    static StandInMixinLogger get(String name) {
        return LOGGERS.computeIfAbsent(name, StandInMixinLogger::new);
    }

    @Override
    public String getType() {
        return "Stand-in console logger";
    }

    @Override
    public void catching(Level level, Throwable t) {
        log(level, "Catching " + t, t);
    }

    @Override
    public void log(Level level, String message, Object... params) {
        FormattedMessage formatted = new FormattedMessage(message, params);
        print(level, formatted.getMessage(), formatted.hasThrowable() ? formatted.getThrowable() : null);
    }

    @Override
    public void log(Level level, String message, Throwable t) {
        print(level, message, t);
    }

    @Override
    public <T extends Throwable> T throwing(T t) {
        log(Level.WARN, "Throwing " + t, t);
        return t;
    }

    private void print(Level level, String message, Throwable t) {
        if (level.compareTo(Level.INFO) > 0) {
            return;
        }
        PrintStream out = level.compareTo(Level.WARN) <= 0 ? System.err : System.out;
        out.println("[" + getId() + "/" + level + "] " + message);
        if (t != null) {
            t.printStackTrace(out);
        }
    }
}
