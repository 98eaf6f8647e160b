// Stand-in for the game: Minecraft's holder of one loaded chunk.
package net.minecraft.server.level;

public class ChunkHolder {
    private final int ticketLevel;

    public ChunkHolder(int ticketLevel) {
        this.ticketLevel = ticketLevel;
    }

    public int getTicketLevel() {
        return ticketLevel;
    }
}
