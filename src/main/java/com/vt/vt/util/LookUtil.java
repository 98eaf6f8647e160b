package com.vt.vt.util;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class LookUtil {
    public static Vec3 getGridDirection(Player player, LookType type) {
        return getGridDirection(player.getLookAngle(), type);
    }
    /**
     * @param look The original gaze vector.
     */
    public static Vec3 getGridDirection(Vec3 look, LookType type) {
        // A null look, or one that is nearly zero, falls back to straight up, which also avoids
        // dividing by zero.
        if (look == null) return new Vec3(0, 1, 0);
        if (type == LookType.DIR_26) {
            double maxLook = Math.max(Math.abs(look.x), Math.max(Math.abs(look.y), Math.abs(look.z)));
            if (maxLook < 1e-5) return new Vec3(0, 1, 0);
            // Dividing by the largest component scales it to ±1, and rounding puts every component
            // in {-1, 0, 1}. Example: (0.7, 0.7, 0.1) becomes (1, 1, 0.14), which rounds to (1, 1,
            // 0).
            double nx = Math.round(look.x / maxLook);
            double ny = Math.round(look.y / maxLook);
            double nz = Math.round(look.z / maxLook);
            return new Vec3(nx, ny, nz);
        } else {
            Direction dir = toDirection(look);
            return toVec3(dir);
        }
    }
    /**
     * @param gridDir 格点方向向量
     */
    public static Vec3 toNormal(Vec3 gridDir) {
        // Grid vectors off the axes are longer than 1; for example, (1, 1, 1) becomes about
        // (0.577, 0.577, 0.577).
        return gridDir.normalize();
    }
    /**
     * @param dir The gaze vector for calculating the nearest cardinal direction.
     */
    public static Direction toDirection(Vec3 dir) {
        return Direction.getNearest(dir.x, dir.y, dir.z);
    }
    /**
     * @param dir cardinal direction
     */
    public static Vec3 toVec3(Direction dir) {
        return new Vec3(dir.getStepX(), dir.getStepY(), dir.getStepZ());
    }
    public enum LookType {
        /**
         * 6 方向：四个基本方向 (N, S, E, W) 和两个垂直方向 (Up, Down) —— 对应 {@link Direction}。
         */
        DIR_6,
        /**
         * 26 方向：包括所有 3x3x3 立方体中除了中心点之外的所有可能方向（包括面、边和顶点方向）。
         */
        DIR_26
    }
}
