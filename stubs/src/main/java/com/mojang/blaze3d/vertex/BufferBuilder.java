// Stand-in for the game: Minecraft's vertex buffer builder.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class BufferBuilder implements VertexConsumer {
    private int vertices;

    @Override
    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        vertices++;
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        // Color is discarded; Minecraft stores it in the vertex.
        return this;
    }

    public MeshData build() {
        return vertices == 0 ? null : new MeshData(new MeshData.DrawState(vertices));
    }
}
