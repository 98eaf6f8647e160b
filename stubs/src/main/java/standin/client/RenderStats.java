// Stand-in for the game: host-side counters of what the renderer was given.
package standin.client;

import com.mojang.blaze3d.vertex.MeshData;

public final class RenderStats {
    private static long totalVertices;
    private static int lastVertexCount;

    private RenderStats() {
    }

    public static void recordDraw(MeshData mesh) {
        totalVertices += mesh.drawState().vertexCount();
        lastVertexCount = mesh.drawState().vertexCount();
    }

    public static long totalVertices() {
        return totalVertices;
    }

    public static int lastVertexCount() {
        return lastVertexCount;
    }

    public static void reset() {
        totalVertices = 0;
        lastVertexCount = 0;
    }
}
