// Stand-in for the game: FML's marker for events posted on a mod's own bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
