// Stand-in for the game: Minecraft's shared immediate-mode tesselator.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    public static Tesselator getInstance() {
        return new Tesselator();
    }

    public BufferBuilder begin(VertexFormat.Mode mode, VertexFormat format) {
        return new BufferBuilder();
    }
}
