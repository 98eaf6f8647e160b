// Stand-in for the game: Minecraft's item list.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class Items {
    /**
     * Air gets a plain Item here, where the game uses its own air item class.
     */
    public static final Item AIR = registerBlock(Blocks.AIR, new Item(new Item.Properties()));
    public static final Item STONE = registerBlock(Blocks.STONE);
    public static final Item DIRT = registerBlock(Blocks.DIRT);
    public static final Item OAK_LOG = registerBlock(Blocks.OAK_LOG);

    static {
        registerBlock(Blocks.GRASS_BLOCK);
        for (String id : new String[] {"cobblestone", "oak_planks", "bedrock", "short_grass"}) {
            registerBlock(BuiltInRegistries.BLOCK.get(ResourceLocation.withDefaultNamespace(id)));
        }
        registerItem("apple", new Item(new Item.Properties()));
        registerItem("diamond", new Item(new Item.Properties()));
        // These are plain items here, where the game uses a pickaxe item class.
        registerItem("wooden_pickaxe", new Item(new Item.Properties().durability(59)));
        registerItem("diamond_pickaxe", new Item(new Item.Properties().durability(1561)));
    }

    public static Item registerBlock(Block block) {
        return registerBlock(block, new BlockItem(block, new Item.Properties()));
    }

    private static Item registerBlock(Block block, Item item) {
        Item.BY_BLOCK.put(block, item);
        return Registry.register(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK.getKey(block), item);
    }

    public static Item registerItem(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
