// Stand-in for Forge's Mixin bootstrap: finds classes for Mixin (plugins, agents) by name.
package standin.mixin;

import java.net.URL;

import org.spongepowered.asm.service.IClassProvider;

final class ClassProvider implements IClassProvider {

    @Override
    @Deprecated
    public URL[] getClassPath() {
        return new URL[0];
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, Loaders.primary());
    }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, Loaders.primary());
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, ClassProvider.class.getClassLoader());
    }
}
