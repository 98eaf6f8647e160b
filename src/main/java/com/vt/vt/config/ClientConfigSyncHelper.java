/*
 * Runs on the client to push every tracked Common config file to the server after a local reload,
 * but only when this client hosts an integrated server that is open to LAN.
 * handleClientConfigReload checks isHostUser, then executeUploadAndDistribute reads each file as
 * UTF-8 text into a file-name map, records its hash in CommonConfigSyncHooks so the reload hook
 * treats that content as already seen, and sends one UploadAndDistributePayload. isClientHost is a
 * looser check that swallows exceptions; ConfigSyncManager uses it to decide whether this client's
 * own files take precedence.
 */
package com.vt.vt.config;

import com.vt.vt.network.UploadAndDistributePayload;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 客戶端 → 伺服器：Common 配置上傳並分發的輔助工具。
 *
 * 只有已開放區域網路的整合伺服器主機才會執行上傳。
 *
 * 當任何一個 Common 配置存檔後，
 * 自動讀取本機 Common 配置明文並透過 UploadAndDistributePayload 發送到伺服器，
 * 由伺服器套用並分發給其他玩家。
 */
public class ClientConfigSyncHelper {

	/** 由 CommonConfigSyncHooks 在某個 Common 配置內容變動並重新載入時呼叫。只由主機觸發上傳。 */
	public static void handleClientConfigReload() {
		Minecraft mc = Minecraft.getInstance();
		if (!isHostUser(mc)) {
			return; // 非主機不應觸發上傳
		}
		executeUploadAndDistribute(mc);
	}

	public static boolean isHostUser(Minecraft mc) {
		// Only an integrated server counts, and it must be published, so a singleplayer world not
		// opened to LAN returns false.
		if (mc.isLocalServer()) {
			MinecraftServer server = mc.getSingleplayerServer();
			return server != null && server.isPublished();
		}
		return false;
	}

	public static void executeUploadAndDistribute(Minecraft mc) {
		// With sync disabled in the Common config, nothing is read, hashed or sent.
		if (!ConfigCommon.ENABLE_CONFIG_SYNC.get()) return;

		Map<String, String> localConfigs = new HashMap<>();
		Path configDir = FMLPaths.CONFIGDIR.get();

		Collection<ModConfig> commonConfigs = UniversalConfigTracker.getAllCommonConfigs();
		for (ModConfig cfg : commonConfigs) {
			String fileName = cfg.getFileName();
			Path path = configDir.resolve(fileName);
			if (Files.exists(path)) {
				// A file that fails to read is skipped and the remaining files are still uploaded.
				try {
					String content = Files.readString(path, StandardCharsets.UTF_8);
					localConfigs.put(fileName, content);
					// Recording the hash here stops a later reload of the same unchanged file from
					// passing the hash comparison in onAnyModConfigReload again.
					CommonConfigSyncHooks.updateHash(fileName, CommonConfigSyncHooks.computeFileHash(path));
				} catch (Exception ignored) {}
			}
		}

		// If no config file exists on disk the map stays empty, so nothing is sent and no chat
		// message appears.
		if (!localConfigs.isEmpty()) {
			PacketDistributor.sendToServer(UploadAndDistributePayload.fromMap(localConfigs));
			if (mc.player != null) {
				mc.player.displayClientMessage(Component.translatable("vt.gui.config.message.auto_redistributed"), false);
			}
		}
	}

	/** 辅助方法：判斷當前客戶端是否為整合伺服器主機，發生任何例外時回傳 false */
	public static boolean isClientHost() {
		try {
			Minecraft mc = Minecraft.getInstance();
			// Unlike isHostUser, this does not check whether the world is published, so a host
			// whose world is closed to LAN still counts.
			return mc.isLocalServer() && mc.getSingleplayerServer() != null;
		} catch (Throwable ignored) {
			return false;
		}
	}
}
