// Stand-in for Forge's Mixin bootstrap: Mixin's log lines, to stderr (level from -Dstandin.mixin.log, INFO by default).
package standin.mixin;

import java.util.Locale;

import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

final class MixinLogger extends LoggerAdapterAbstract {

    private static final Level THRESHOLD = threshold(System.getProperty("standin.mixin.log", "INFO"));

    private static Level threshold(String name) {
        try {
            return Level.valueOf(name.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return Level.INFO;
        }
    }

    MixinLogger(String name) {
        super(name);
    }

    @Override
    public String getType() {
        return "Stand-in stderr logger";
    }

    @Override
    public void catching(Level level, Throwable t) {
        this.log(level, "Catching " + t, t);
    }

    @Override
    public void log(Level level, String message, Object... params) {
        // Filters by a single threshold from a system property, comparing enum order, rather than
        // by a Log4j configuration as Mixin's usual Log4j adapter does.
        if (level.ordinal() <= THRESHOLD.ordinal()) {
            FormattedMessage formatted = new FormattedMessage(message, params);
            System.err.println("[" + this.getId() + "/" + level + "] " + formatted.getMessage());
            if (formatted.hasThrowable()) {
                formatted.getThrowable().printStackTrace();
            }
        }
    }

    @Override
    public void log(Level level, String message, Throwable t) {
        if (level.ordinal() <= THRESHOLD.ordinal()) {
            System.err.println("[" + this.getId() + "/" + level + "] " + message);
            if (t != null) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public <T extends Throwable> T throwing(T t) {
        this.log(Level.WARN, "Throwing " + t, t);
        return t;
    }
}
