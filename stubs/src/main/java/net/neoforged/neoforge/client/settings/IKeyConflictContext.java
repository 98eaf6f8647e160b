// Stand-in for the game: NeoForge's key conflict context contract.
package net.neoforged.neoforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();
}
