// Stand-in for the game: host-side counter of what the renderer was given in the last frame.
package standin.client;

import com.mojang.blaze3d.vertex.MeshData;

public final class RenderStats {
    private static int lastVertexCount;

    private RenderStats() {
    }

    public static void recordDraw(MeshData mesh) {
        lastVertexCount = mesh.drawState().vertexCount();
    }

    public static int lastVertexCount() {
        return lastVertexCount;
    }

    static void reset() {
        lastVertexCount = 0;
    }
}
