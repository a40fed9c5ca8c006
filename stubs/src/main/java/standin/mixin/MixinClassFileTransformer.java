// Stand-in for Forge's Mixin bootstrap: passes each loaded class through Mixin's transformer.
package standin.mixin;

import java.lang.instrument.ClassFileTransformer;
import java.security.ProtectionDomain;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.throwables.MixinError;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinClassFileTransformer implements ClassFileTransformer {

    private static final String[] EXCLUDED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/",          // the JDK
        "org/spongepowered/", "org/objectweb/asm/",              // Mixin and ASM
        "com/google/common/", "com/google/gson/",                // what Mixin itself loads while transforming
        "standin/mixin/",                                        // this agent
        "org/junit/", "org/apache/maven/",                       // test harness
    };

    private static final Map<String, Throwable> FAILURES = new ConcurrentHashMap<>();

    private final IMixinTransformer transformer;
    private final ClassLoader platformLoader = ClassLoader.getPlatformClassLoader();

    MixinClassFileTransformer(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    static boolean excluded(String internalName) {
        for (String prefix : EXCLUDED) {
            if (internalName.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    void prepare() {
        ClassWriter writer = new ClassWriter(0);
        writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC | Opcodes.ACC_SUPER, "standin/mixin/PrepareProbe", null,
            "java/lang/Object", null);
        writer.visitEnd();
        this.transformer.transformClassBytes("standin.mixin.PrepareProbe", "standin.mixin.PrepareProbe",
            writer.toByteArray());
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
                            ProtectionDomain protectionDomain, byte[] classfileBuffer) {
        if (className == null || loader == null || loader == this.platformLoader || classBeingRedefined != null
                || excluded(className)) {
            return null;
        }
        String name = className.replace('/', '.');
        ClassLoader previous = Loaders.enter(loader);
        try {
            byte[] transformed = this.transformer.transformClassBytes(name, name, classfileBuffer);
            return transformed == classfileBuffer ? null : transformed;
        } catch (Throwable t) {
            // The JVM ignores an exception thrown from transform and loads the class unchanged, so
            // the failure is planted in its static initializer instead; under Mixin's ModLauncher
            // launch the class load itself fails.
            System.err.println("[standin-mixin] Mixin failed on " + name + "; its first use throws: " + t);
            return poison(className, classfileBuffer, t);
        } finally {
            Loaders.leave(previous);
        }
    }

    public static Throwable failure(String internalName) {
        Throwable t = FAILURES.get(internalName);
        return t != null ? t : new MixinError("Mixin failed to transform " + internalName);
    }

    private static byte[] poison(String internalName, byte[] original, Throwable failure) {
        FAILURES.put(internalName, failure);
        try {
            ClassNode node = new ClassNode();
            new ClassReader(original).accept(node, 0);
            MethodNode clinit = null;
            for (MethodNode method : node.methods) {
                if (method.name.equals("<clinit>")) {
                    clinit = method;
                }
            }
            if (clinit == null) {
                clinit = new MethodNode(Opcodes.ACC_STATIC, "<clinit>", "()V", null, null);
                node.methods.add(clinit);
            }
            clinit.instructions.clear();
            clinit.tryCatchBlocks.clear();
            clinit.localVariables = null;
            clinit.visibleLocalVariableAnnotations = null;
            clinit.invisibleLocalVariableAnnotations = null;
            clinit.instructions.add(new LdcInsnNode(internalName));
            clinit.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "standin/mixin/MixinClassFileTransformer",
                "failure", "(Ljava/lang/String;)Ljava/lang/Throwable;", false));
            clinit.instructions.add(new InsnNode(Opcodes.ATHROW));
            clinit.maxStack = 1;
            clinit.maxLocals = 0;
            ClassWriter writer = new ClassWriter(0);
            node.accept(writer);
            return writer.toByteArray();
        } catch (RuntimeException e) {
            return new byte[0]; // cannot rewrite it: make the load fail outright (ClassFormatError)
        }
    }
}
