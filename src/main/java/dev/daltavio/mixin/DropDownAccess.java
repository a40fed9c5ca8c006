/*
 * Mixin accessor interface: casting a ScrollDropDownMenu to DropDownAccess lets code read the
 * menu's isOpen field through pow$isOpen().
 */
package dev.daltavio.mixin;

import com.talhanation.recruits.client.gui.widgets.ScrollDropDownMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Expose whether the dropdown menu is open. */
@Mixin(value = ScrollDropDownMenu.class,
       remap = false)
public interface DropDownAccess {
    @Accessor("isOpen")
    boolean pow$isOpen();
}
