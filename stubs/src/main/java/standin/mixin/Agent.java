// Stand-in for Forge's Mixin bootstrap: the -javaagent that starts Mixin and applies the mod's Mixin configs.
package standin.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.IMixinService;
import org.spongepowered.asm.service.MixinService;

public final class Agent {

    public static final String SIDE_PROPERTY = "standin.side";

    public static final String OBFUSCATION_CONTEXT = "searge";

    private Agent() {
    }

    public static String side() {
        String side = System.getProperty(SIDE_PROPERTY, "CLIENT").trim().toUpperCase(Locale.ROOT);
        if (!side.equals("CLIENT") && !side.equals("SERVER")) {
            throw new IllegalArgumentException("-D" + SIDE_PROPERTY + " must be CLIENT or SERVER, not " + side);
        }
        return side;
    }

    public static void premain(String args, Instrumentation inst) {
        try {
            start(args, inst);
        } catch (Throwable t) {
            System.err.println("[standin-mixin] Mixin could not start; stopping the JVM:");
            t.printStackTrace();
            System.exit(1);
        }
    }

    private static void start(String args, Instrumentation inst) throws Exception {
        side(); // fail now on a bad -Dstandin.side

        MixinBootstrap.init();
        IMixinService service = MixinService.getService();
        if (!(service instanceof StandinMixinService)) {
            throw new IllegalStateException("Mixin picked the service " + service.getClass().getName()
                + " instead of " + StandinMixinService.class.getName());
        }

        for (Phase phase : new Phase[] {Phase.PREINIT, Phase.INIT, Phase.DEFAULT}) {
            MixinEnvironment.getEnvironment(phase).setObfuscationContext(OBFUSCATION_CONTEXT);
        }
        for (String config : configNames(args)) {
            Mixins.addConfiguration(config);
        }

        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, Phase.INIT);
        gotoPhase.invoke(null, Phase.DEFAULT);

        MixinClassFileTransformer transformer =
            new MixinClassFileTransformer(((StandinMixinService) service).getTransformer());
        inst.addTransformer(transformer, false);
        transformer.prepare();
    }

    static Set<String> configNames(String args) throws IOException {
        Set<String> names = new LinkedHashSet<>();
        Enumeration<URL> manifests = Loaders.primary().getResources("META-INF/MANIFEST.MF");
        while (manifests.hasMoreElements()) {
            try (InputStream in = manifests.nextElement().openStream()) {
                addAll(names, new Manifest(in).getMainAttributes().getValue("MixinConfigs"));
            }
        }
        addAll(names, args);
        return names;
    }

    private static void addAll(Set<String> names, String list) {
        if (list != null) {
            for (String name : list.split(",")) {
                if (!name.isBlank()) {
                    names.add(name.trim());
                }
            }
        }
    }
}
