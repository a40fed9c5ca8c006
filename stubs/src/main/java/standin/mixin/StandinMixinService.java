// Stand-in for Forge's Mixin bootstrap: the Mixin service (what ModLauncher's or Fabric's Knot service is).
package standin.mixin;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;

import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.mixin.MixinEnvironment.CompatibilityLevel;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

public final class StandinMixinService extends MixinServiceAbstract {

    private final IClassProvider classProvider = new ClassProvider();
    private final IClassBytecodeProvider bytecodeProvider = new BytecodeProvider();
    private final IContainerHandle primaryContainer = new ContainerHandleVirtual("standin");
    private IMixinTransformerFactory transformerFactory;
    private IMixinTransformer transformer;

    @Override
    public String getName() {
        return "Stand-in";
    }

    @Override
    public boolean isValid() {
        // Always reports itself usable, with no check for a running launcher, unlike Mixin's
        // ModLauncher service, which is only valid when ModLauncher is present.
        return true;
    }

    @Override
    public void offer(IMixinInternal internal) {
        super.offer(internal);
        if (internal instanceof IMixinTransformerFactory) {
            this.transformerFactory = (IMixinTransformerFactory) internal;
        }
    }

    public synchronized IMixinTransformer getTransformer() {
        if (this.transformer == null) {
            if (this.transformerFactory == null) {
                throw new IllegalStateException("Mixin has not offered its transformer factory: call MixinBootstrap.init() first");
            }
            this.transformer = this.transformerFactory.createTransformer();
        }
        return this.transformer;
    }

    @Override
    public IClassProvider getClassProvider() {
        return this.classProvider;
    }

    @Override
    public IClassBytecodeProvider getBytecodeProvider() {
        return this.bytecodeProvider;
    }

    @Override
    public ITransformerProvider getTransformerProvider() {
        return null; // no other transformers to delegate to
    }

    @Override
    public IClassTracker getClassTracker() {
        return null;
    }

    @Override
    public IMixinAuditTrail getAuditTrail() {
        // No audit trail is given, so Mixin's per-class activity is not recorded, unlike the
        // ModLauncher service, which reports it to ModLauncher's audit.
        return null;
    }

    @Override
    public Collection<String> getPlatformAgents() {
        return List.of(SideAgent.class.getName());
    }

    @Override
    public IContainerHandle getPrimaryContainer() {
        return this.primaryContainer;
    }

    @Override
    public InputStream getResourceAsStream(String name) {
        return Loaders.resource(name);
    }

    @Override
    public CompatibilityLevel getMinCompatibilityLevel() {
        return CompatibilityLevel.JAVA_16; // what Mixin's ModLauncher 9+ service (Forge 1.17 and later) reports
    }

    @Override
    protected ILogger createLogger(String name) {
        return new MixinLogger(name);
    }
}
