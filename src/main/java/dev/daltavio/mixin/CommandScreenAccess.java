/*
 * Mixin accessor interface for CommandScreen: outside code can read its currentCategory field and
 * call its setButtons method after casting the screen to CommandScreenAccess.
 */
package dev.daltavio.mixin;

import com.talhanation.recruits.client.gui.CommandScreen;
import com.talhanation.recruits.client.gui.commandscreen.ICommandCategory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = CommandScreen.class, remap = false)
public interface CommandScreenAccess {
    @Accessor("currentCategory") ICommandCategory pow$category();
    @Invoker("setButtons") void pow$refresh();
}
