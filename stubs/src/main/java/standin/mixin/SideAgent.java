// Stand-in for Forge's Mixin bootstrap: tells Mixin the side (system property standin.side, CLIENT or SERVER).
package standin.mixin;

import java.util.Collection;

import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.MixinPlatformManager;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;

public final class SideAgent extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {

    @Override
    public AcceptResult accept(MixinPlatformManager manager, IContainerHandle handle) {
        return AcceptResult.REJECTED; // a service agent only, not a per-container agent
    }

    @Override
    public void init() {
    }

    @Override
    public String getSideName() {
        return Agent.side();
    }

    @Override
    public Collection<IContainerHandle> getMixinContainers() {
        return null;
    }
}
