// Stand-in for the game: Minecraft's buffer upload-and-draw call.
package com.mojang.blaze3d.vertex;

import standin.client.RenderStats;

public class BufferUploader {
    /**
     * Only counts the draw here; the game uploads and draws the mesh.
     */
    public static void drawWithShader(MeshData meshData) {
        RenderStats.recordDraw(meshData);
        meshData.close();
    }
}
