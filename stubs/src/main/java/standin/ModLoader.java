// Stand-in for Forge's mod loader: finds the mods on the class path and loads them as Forge does.
package standin;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegistryManager;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.slf4j.Logger;

public final class ModLoader {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final List<IEventBus> MOD_BUSES = new ArrayList<>();
    private static boolean loaded, clientSetUp;

    /** A class of a mod as its annotations describe it, read without loading the class. */
    private record Found(String name, String modId, boolean subscriber, boolean modBus, List<String> dists) {}

    private ModLoader() {
    }

    /** Loads Recruits and every mod with a META-INF/mods.toml on the class path, once per JVM. */
    public static synchronized void load(Dist dist) {
        if (loaded) return;
        loaded = true;
        FMLEnvironment.dist = dist;
        com.talhanation.recruits.Main.init();
        ModList.get().addLoaded("recruits");
        List<String> namespaces = new ArrayList<>(List.of("minecraft", "recruits"));
        try {
            for (URL url : Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                List<String> ids = modIds(url);
                ids.forEach(ModList.get()::addLoaded);
                namespaces.addAll(ids);
                LOGGER.info("Found mods {} in {}", ids, url);
                List<Found> classes = scan(url);
                for (Found found : classes) {
                    if (found.modId == null) continue;
                    LOGGER.info("Loading mod {} ({})", found.modId, found.name);
                    FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(found.modId);
                    FMLJavaModLoadingContext.setCurrent(context);
                    IEventBus modBus = context.getModEventBus();
                    Class.forName(found.name).getDeclaredConstructor().newInstance();
                    for (Found subscriber : classes) {
                        if (!subscriber.subscriber || !subscriber.dists.isEmpty() && !subscriber.dists.contains(dist.name())) continue;
                        (subscriber.modBus ? modBus : MinecraftForge.EVENT_BUS).register(Class.forName(subscriber.name));
                    }
                    // RegisterEvents go to this mod's bus right after its own construction and
                    // subscribers, before any later mod is built. Forge constructs every mod
                    // first, then posts each RegisterEvent to all mod buses.
                    RegistryManager.postRegisterEvents(modBus);
                    MOD_BUSES.add(modBus);
                }
            }
        } catch (IOException | ReflectiveOperationException error) {
            throw new IllegalStateException("Mod loading failed", error);
        }
        ModLoadingContext.get().loadConfigs(ModConfig.Type.COMMON);
        Language.load(namespaces);
    }

    /** Fires the client's setup events on each mod bus, registers the block entity renderers they give and bakes the item models. */
    public static void clientSetup(Minecraft minecraft) {
        boolean first = !clientSetUp;
        clientSetUp = true;
        for (IEventBus bus : MOD_BUSES) {
            // The setup event comes once per JVM, as the game has one client; each new client gets the renderers.
            if (first) bus.post(new FMLClientSetupEvent());
            EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
            bus.post(renderers);
            renderers.getBlockEntityRenderers().forEach((type, provider) -> minecraft.m_167982_().register(type, (net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider) provider));
        }
        minecraft.m_91291_().bake();
        ModelEvent.ModifyBakingResult baked = new ModelEvent.ModifyBakingResult(minecraft.m_91291_().getItemModels());
        MOD_BUSES.forEach(bus -> bus.post(baked));
    }

    private static List<String> modIds(URL toml) throws IOException {
        String text;
        try (InputStream in = toml.openStream()) {
            text = new String(in.readAllBytes());
        }
        // Only [[mods]] entries name mods; the dependency tables after them carry a modId too.
        int dependencies = text.indexOf("[[dependencies");
        Matcher matcher = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(dependencies < 0 ? text : text.substring(0, dependencies));
        List<String> ids = new ArrayList<>();
        while (matcher.find()) ids.add(matcher.group(1));
        return ids;
    }

    private static List<Found> scan(URL toml) throws IOException {
        List<Found> found = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile();
            for (JarEntry entry : Collections.list(jar.entries())) {
                if (entry.getName().endsWith(".class")) read(jar.getInputStream(entry).readAllBytes(), found);
            }
        } else {
            Path root;
            try {
                root = Paths.get(toml.toURI()).getParent().getParent();
            } catch (java.net.URISyntaxException error) {
                throw new IOException(error);
            }
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) read(Files.readAllBytes(file), found);
            }
        }
        return found;
    }

    private static void read(byte[] bytes, List<Found> found) {
        String[] name = new String[1];
        String[] modId = new String[1];
        boolean[] subscriber = new boolean[2];
        List<String> dists = new ArrayList<>();
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override public void visit(int version, int access, String className, String signature, String superName, String[] interfaces) {
                name[0] = className.replace('/', '.');
            }
            @Override public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (!descriptor.equals(MOD) && !descriptor.equals(SUBSCRIBER)) return null;
                subscriber[0] |= descriptor.equals(SUBSCRIBER);
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override public void visit(String key, Object value) {
                        if (descriptor.equals(MOD) && key.equals("value")) modId[0] = (String) value;
                    }
                    @Override public void visitEnum(String key, String enumDescriptor, String value) {
                        if (key.equals("bus")) subscriber[1] = value.equals("MOD");
                    }
                    @Override public AnnotationVisitor visitArray(String key) {
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override public void visitEnum(String unused, String enumDescriptor, String value) {
                                dists.add(value);
                            }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
        if (modId[0] != null || subscriber[0]) found.add(new Found(name[0], modId[0], subscriber[0], subscriber[1], dists));
    }
}
