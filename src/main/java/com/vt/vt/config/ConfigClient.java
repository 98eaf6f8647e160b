/*
 * Builds the client-only config spec for chain-mining behaviour and keybind restore in a static
 * block. Entries fall into two groups, "chain" and "keybind", each opened with push and closed
 * with pop so their keys nest under those sections. Values are read through the public
 * BooleanValue and IntValue handles. SPEC is assigned last because build must follow every define
 * call.
 */
package com.vt.vt.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigClient {
	public static final ModConfigSpec SPEC;

	// === 連鎖挖礦 ===
	public static final ModConfigSpec.BooleanValue HOLD_TO_ACTIVATE;
	public static final ModConfigSpec.BooleanValue HOLD_TO_TOGGLE_CATEGORY;
	public static final ModConfigSpec.BooleanValue USE_BLOCK_FACE;
	public static final ModConfigSpec.BooleanValue PREVENT_TOOL_BREAK;
	public static final ModConfigSpec.BooleanValue SPAWN_BREAK_PARTICLES;

	// === 連鎖挖礦 - 鍵盤模式 ===
	public static final ModConfigSpec.BooleanValue SINGLE_KEY_MODE;
	public static final ModConfigSpec.BooleanValue REVERSE_KEYS;

	// === 連鎖挖礦 - 本地鏈上限 ===
	public static final ModConfigSpec.IntValue MAX_CHAIN_BLOCKS;

	// === 連鎖挖礦 - 軸向模式 ===
	public static final ModConfigSpec.BooleanValue AXIS_MODES_USE_BLOCK_FACE;

	// === 快捷鍵 ===
	public static final ModConfigSpec.BooleanValue AUTO_RESTORE_KEYBINDS;

	static {
		// Each define below attaches its key to the most recently pushed group, and the
		// translation call just before it sets the label key for that entry only.
		ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

		builder.translation("vt.config.client.group.chain").push("chain");

		HOLD_TO_ACTIVATE = builder
				.translation("vt.config.client.holdToActivate")
				.define("holdToActivate", true);

		HOLD_TO_TOGGLE_CATEGORY = builder
				.translation("vt.config.client.holdToToggleCategory")
				.define("holdToToggleCategory", true);

		USE_BLOCK_FACE = builder
				.translation("vt.config.client.useBlockFace")
				.define("useBlockFace", false);

		PREVENT_TOOL_BREAK = builder
				.translation("vt.config.client.preventToolBreak")
				.define("preventToolBreak", true);

		SPAWN_BREAK_PARTICLES = builder
				.translation("vt.config.client.spawnBreakParticles")
				.define("spawnBreakParticles", false);

		SINGLE_KEY_MODE = builder
				.translation("vt.config.client.singleKeyMode")
				.define("singleKeyMode", true);

		REVERSE_KEYS = builder
				.translation("vt.config.client.reverseKeys")
				.define("reverseKeys", false);

		// The spec limits this to 1 through 1024 with a default of 64; it is a separate key from
		// the Common maxChainBlocks and lives in the client file.
		MAX_CHAIN_BLOCKS = builder
				.translation("vt.config.client.localMaxChainBlocks")
				.defineInRange("localMaxChainBlocks", 64, 1, 1024);

		AXIS_MODES_USE_BLOCK_FACE = builder
				.translation("vt.config.client.axisModesUseBlockFace")
				.define("axisModesUseBlockFace", true);

		builder.pop();

		builder.translation("vt.config.client.group.keybind").push("keybind");

		// The comment string is written into the config file above this key.
		AUTO_RESTORE_KEYBINDS = builder
				.translation("vt.config.client.autoRestoreKeybinds")
				.comment("Whether to automatically restore keybinds from vt_keybinds.json on game startup")
				.define("autoRestoreKeybinds", true);

		// Every push has a matching pop, so any group added after this one starts at the top
		// level.
		builder.pop();

		SPEC = builder.build();
	}
}
