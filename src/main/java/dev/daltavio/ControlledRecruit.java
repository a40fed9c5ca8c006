/*
 * Exposes a Control.AiBackup held by implementing objects through pow$getBackup.
 */
package dev.daltavio;

public interface ControlledRecruit {
	Control.AiBackup pow$getBackup();
}
