// Stand-in for the game: Minecraft's finished vertex buffer.
package com.mojang.blaze3d.vertex;

public record MeshData(DrawState drawState) implements AutoCloseable {
    @Override
    public void close() {
    }

    public record DrawState(int vertexCount) {
    }
}
