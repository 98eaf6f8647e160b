// Stand-in for the game: Minecraft's camera.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private final Vec3 position;

    public Camera(Entity entity) {
        // Eye offset is fixed at 1.62 here, while Minecraft's camera follows the entity's own eye
        // height.
        this.position = entity.position().add(0, 1.62, 0);
    }

    public Vec3 getPosition() {
        return position;
    }
}
