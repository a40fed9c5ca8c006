// Stand-in for Forge's Mixin bootstrap: the boot service that names the stand-in Mixin service.
package standin.mixin;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public final class StandinMixinServiceBootstrap implements IMixinServiceBootstrap {

    @Override
    public String getName() {
        return "Stand-in";
    }

    @Override
    public String getServiceClassName() {
        return StandinMixinService.class.getName();
    }

    @Override
    public void bootstrap() {
    }
}
