// Stand-in for the game: Minecraft's block list.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public class Blocks {
    public static final Block AIR = register("air", Properties.of().replaceable());
    public static final Block STONE = register("stone", Properties.of().strength(1.5F));
    public static final Block GRASS_BLOCK = register("grass_block", Properties.of().strength(0.6F));
    public static final Block DIRT = register("dirt", Properties.of().strength(0.5F));
    public static final Block OAK_LOG = register("oak_log", Properties.of().strength(2.0F));

    static {
        register("cobblestone", Properties.of().strength(2.0F));
        register("oak_planks", Properties.of().strength(2.0F));
        register("bedrock", Properties.of().strength(-1.0F));
        register("short_grass", Properties.of().replaceable());
        // The items refer to the blocks above: load them now.
        Item unused = Items.AIR;
    }

    private static Block register(String id, Properties properties) {
        // Every block is a plain Block here, where the game gives many of them their own
        // subclasses.
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), new Block(properties));
    }
}
