// Stand-in for Forge's Mixin bootstrap: the class loaders that Mixin reads classes and resources through.
package standin.mixin;

import java.io.InputStream;

final class Loaders {

    private static final ThreadLocal<ClassLoader> DEFINING = new ThreadLocal<>();

    private Loaders() {
    }

    static ClassLoader enter(ClassLoader loader) {
        ClassLoader previous = DEFINING.get();
        DEFINING.set(loader);
        return previous;
    }

    static void leave(ClassLoader previous) {
        if (previous == null) {
            DEFINING.remove();
        } else {
            DEFINING.set(previous);
        }
    }

    static ClassLoader[] candidates() {
        return new ClassLoader[] {
            DEFINING.get(), Thread.currentThread().getContextClassLoader(), Loaders.class.getClassLoader()
        };
    }

    static ClassLoader primary() {
        for (ClassLoader loader : candidates()) {
            if (loader != null) {
                return loader;
            }
        }
        return ClassLoader.getSystemClassLoader();
    }

    static InputStream resource(String name) {
        for (ClassLoader loader : candidates()) {
            if (loader != null) {
                InputStream in = loader.getResourceAsStream(name);
                if (in != null) {
                    return in;
                }
            }
        }
        return null;
    }
}
