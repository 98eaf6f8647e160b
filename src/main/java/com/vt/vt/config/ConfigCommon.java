/*
 * Declares the Common config spec: chain-mining limits and multipliers, item-cleaner schedule and
 * filters, a player death-drop option and the switch for config sync. A static block builds the
 * spec in four pushed groups, assigns each public value handle and then builds SPEC.
 * PermissionLevel turns the cleaner permission setting into a check on a command source, combining
 * whether the player owns the integrated server with gamemaster-level permission. The sync hooks
 * and upload helper read ENABLE_CONFIG_SYNC before doing any sync work.
 */
package com.vt.vt.config;

import com.mojang.authlib.GameProfile;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigCommon {

    /**
     * Compared by identity in the reload hook to tell this mod's Common config apart from other
     * mods' configs.
     */
    public static final ModConfigSpec SPEC;

    // === 連鎖挖礦 ===
    public static final ModConfigSpec.BooleanValue ENABLE_CHAIN;
    public static final ModConfigSpec.IntValue MAX_CHAIN_BLOCKS;
    public static final ModConfigSpec.DoubleValue EXHAUSTION_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue BASE_TIME_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue PER_BLOCK_TIME_MULTIPLIER;
    public static final ModConfigSpec.BooleanValue DIAGONAL_DETECTION;
    public static final ModConfigSpec.BooleanValue ALLOW_AIR_PLACE;

    // === 清道夫 ===
    public static final ModConfigSpec.BooleanValue CLEANER_ENABLED;
    public static final ModConfigSpec.IntValue CLEANER_INTERVAL_SECONDS;
    /**
     * Integer list whose elements are each checked by the validator in the static block; an empty
     * list is accepted.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends Integer>> CLEANER_COUNTDOWN_SECONDS;
    public static final ModConfigSpec.IntValue CLEANER_MAX_BACKUP_FILES;
    public static final ModConfigSpec.BooleanValue CLEAN_UNPICKUPABLE_ITEMS;
    public static final ModConfigSpec.BooleanValue CLEAN_INFINITE_LIFETIME_ITEMS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> NEVER_DESPAWN_ITEM_IDS;
    /**
     * Stored in the file by constant name, with HOST_AND_OP as the default.
     */
    public static final ModConfigSpec.EnumValue<PermissionLevel> CLEANER_PERMISSION;

    // === 玩家功能 ===
    public static final ModConfigSpec.BooleanValue PREVENT_DEATH_DROP_SCATTER;

    // === 設定同步 ===
    public static final ModConfigSpec.BooleanValue ENABLE_CONFIG_SYNC;

    /**
     * 清道夫權限等級。決定哪些指令來源有權限執行。
     */
    public enum PermissionLevel {
        /**
         * Each constant holds a translation key and an English fallback that is shown when the key
         * has no translation.
         */
        HOST("vt.config.common.permission.host", "Host"),
        OP("vt.config.common.permission.op", "OP"),
        ALL("vt.config.common.permission.all", "All"),
        HOST_AND_OP("vt.config.common.permission.host_and_op", "Host & OP");

        private final String translationKey;
        private final String fallback;

        PermissionLevel(String translationKey, String fallback) {
            this.translationKey = translationKey;
            this.fallback = fallback;
        }

        public String getTranslationKey() {
            return translationKey;
        }

        public Component getDisplayName() {
            return Component.translatableWithFallback(this.translationKey, this.fallback);
        }

        /**
         * 根據當前權限等級，判斷是否有權限執行。
         * 
         * @param src 執行指令的玩家指令來源
         * @return 是否有權限
         */
        public boolean hasPermission(CommandSourceStack src) {
            // A source without a player skips the level check entirely, so every level, HOST
            // included, lets it through.
            if (!src.isPlayer())
                return true; // 後台或指令塊始終有權
            ServerPlayer player = src.getPlayer();
            // A player source that still yields no player is treated like a non-player source and
            // allowed.
            if (player == null)
                return true;
            MinecraftServer server = src.getServer();
            GameProfile profile = player.getGameProfile();

            boolean isHost = server.isSingleplayerOwner(profile);
            // Commands.LEVEL_GAMEMASTERS is permission level 2, the operator level used for most
            // game commands.
            boolean isOp = src.hasPermission(Commands.LEVEL_GAMEMASTERS);

            return switch (this) {
                // HOST also accepts an operator when the server is not dedicated; on a dedicated
                // server it passes only when isSingleplayerOwner is true for the player. For
                // example, an op on a LAN world passes HOST, while the same op on a dedicated
                // server does not.
                case HOST -> isHost || (!server.isDedicatedServer() && isOp);
                case OP -> isOp;
                case ALL -> true;
                // HOST_AND_OP differs from HOST only on a dedicated server, where an operator
                // passes HOST_AND_OP but not HOST.
                case HOST_AND_OP -> isHost || isOp;
            };
        }
    }

    static {
        // Groups are pushed and popped in turn, so every key lands under exactly one of chain,
        // cleaner, player or sync.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // === 連鎖挖礦設定分組 ===
        builder.translation("vt.config.common.group.chain").push("chain");

        ENABLE_CHAIN = builder
                .translation("vt.config.common.enableChain")
                .define("enableChain", true);

        // Defaults to 64 and is limited by the spec to the range 1 to 1024.
        MAX_CHAIN_BLOCKS = builder
                .translation("vt.config.common.maxChainBlocks")
                .defineInRange("maxChainBlocks", 64, 1, 1024);

        EXHAUSTION_MULTIPLIER = builder
                .translation("vt.config.common.exhaustionMultiplier")
                .defineInRange("exhaustionMultiplier", 1.0, 0.0, 10.0);

        // The lower bound is 0.1 rather than 0, unlike the exhaustion and per-block multipliers,
        // which may be 0.
        BASE_TIME_MULTIPLIER = builder
                .translation("vt.config.common.baseTimeMultiplier")
                .defineInRange("baseTimeMultiplier", 1.0, 0.1, 10.0);

        PER_BLOCK_TIME_MULTIPLIER = builder
                .translation("vt.config.common.perBlockTimeMultiplier")
                .defineInRange("perBlockTimeMultiplier", 0.0125, 0.0, 2.0);

        DIAGONAL_DETECTION = builder
                .translation("vt.config.common.diagonalDetection")
                .define("diagonalDetection", true);

        ALLOW_AIR_PLACE = builder
                .translation("vt.config.common.allowAirPlace")
                .define("allowAirPlace", true);

        builder.pop();

        // === 清道夫設定分組 ===
        builder.translation("vt.config.common.group.cleaner").push("cleaner");

        CLEANER_ENABLED = builder
                .translation("vt.config.common.cleaner.enabled")
                .define("enabled", true);

        CLEANER_INTERVAL_SECONDS = builder
                .translation("vt.config.common.cleaner.intervalSeconds")
                .defineInRange("intervalSeconds", 300, 10, 86400); // 預設5分鐘，範圍10秒到24小時

        // The default list counts 60, 30, 10, 5, 3, 2, 1; the validator accepts only Integer
        // elements, so a list with any other element type fails validation.
        CLEANER_COUNTDOWN_SECONDS = builder
                .translation("vt.config.common.cleaner.countdownSeconds")
                .defineListAllowEmpty("countdownSeconds",
                        List.of(60, 30, 10, 5, 3, 2, 1),
                        o -> o instanceof Integer);

        CLEANER_MAX_BACKUP_FILES = builder
                .translation("vt.config.common.cleaner.maxBackupFiles")
                .defineInRange("maxBackupFiles", 5, 1, 100);

        CLEAN_UNPICKUPABLE_ITEMS = builder
                .translation("vt.config.common.cleaner.cleanUnpickupableItems")
                .define("cleanUnpickupableItems", false);

        CLEAN_INFINITE_LIFETIME_ITEMS = builder
                .translation("vt.config.common.cleaner.cleanInfiniteLifetimeItems")
                .define("cleanInfiniteLifetimeItems", true);

        // Empty by default; each entry must be a String, and nothing here checks its format.
        NEVER_DESPAWN_ITEM_IDS = builder
                .translation("vt.config.common.cleaner.neverDespawnItemIds")
                .defineListAllowEmpty("neverDespawnItemIds",
                        List.of(),
                        o -> o instanceof String);

        // defineEnum stores the constant's name, so renaming a PermissionLevel constant would no
        // longer match values already written to existing files.
        CLEANER_PERMISSION = builder
                .translation("vt.config.common.cleaner.permission")
                .defineEnum("permission", PermissionLevel.HOST_AND_OP);

        builder.pop();

        // === 玩家功能設定分組 ===
        builder.translation("vt.config.common.group.player").push("player");

        PREVENT_DEATH_DROP_SCATTER = builder
                .translation("vt.config.common.player.preventDeathDropScatter")
                .comment("Prevent player death items from scattering (Neat Death Drops)")
                .define("preventDeathDropScatter", true);

        builder.pop();

        // === 設定同步分組 ===
        builder.translation("vt.config.common.group.sync").push("sync");

        // Because this key sits in the Common file, it is itself part of the file text that the
        // host uploads and distributes.
        ENABLE_CONFIG_SYNC = builder
                .translation("vt.config.common.sync.enableConfigSync")
                .comment("Enable automatic sync for all common configs across connected players")
                .define("enableConfigSync", true);

        builder.pop();

        // build comes after the last pop so that every group is closed.
        SPEC = builder.build();
    }
}
