// Stand-in for the game: Minecraft's item list.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

// Block items are registered under their block's id.
public class Items {
    public static final Item AIR = registerBlock(Blocks.AIR, new AirItem(Blocks.AIR, new Item.Properties()));
    public static final Item STONE = registerBlock(Blocks.STONE);
    public static final Item GRASS_BLOCK = registerBlock(Blocks.GRASS_BLOCK);
    public static final Item DIRT = registerBlock(Blocks.DIRT);
    public static final Item COBBLESTONE = registerBlock(Blocks.COBBLESTONE);
    public static final Item OAK_PLANKS = registerBlock(Blocks.OAK_PLANKS);
    public static final Item BEDROCK = registerBlock(Blocks.BEDROCK);
    public static final Item OAK_LOG = registerBlock(Blocks.OAK_LOG);
    public static final Item SHORT_GRASS = registerBlock(Blocks.SHORT_GRASS);
    public static final Item APPLE = registerItem("apple", new Item(new Item.Properties()));
    public static final Item DIAMOND = registerItem("diamond", new Item(new Item.Properties()));
    public static final Item WOODEN_PICKAXE = registerItem("wooden_pickaxe", new Item(new Item.Properties().durability(59)));
    public static final Item DIAMOND_PICKAXE = registerItem("diamond_pickaxe", new Item(new Item.Properties().durability(1561)));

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
