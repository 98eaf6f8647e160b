/*
 * Reacts to Common config changes and player logins so that guests of a server hold the same
 * Common values as its owner. onAnyModConfigReload hashes the reloaded file and compares it with
 * LAST_KNOWN_HASHES; only a real change continues, either to the client upload path or to
 * broadcastServerConfigs, depending on the distribution. A login pushes a full snapshot to each
 * joining non-owner player. The hash map is shared with ClientConfigSyncHelper through updateHash.
 * Reloads raised while ConfigSyncManager applies a received snapshot are skipped, so applying
 * values does not start another round.
 */
package com.vt.vt.config;

import com.vt.vt.VTMod;
import com.vt.vt.cleaner.TrashCleanerService;
import com.vt.vt.network.SyncCommonConfigValuesPayload;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * 所有 Common 配置的統一事件處理器。
 *
 * 涵蓋行為：
 * 1. 玩家加入時，將 Common 配置快照推送給整合伺服器主機以外的客戶端。
 * 2. Common 配置存檔重新載入時，比對 SHA-256 雜湊值，若內容真實變化，
 *    依角色觸發分發或自動廣播邏輯。
 */
public class CommonConfigSyncHooks {

	/**
	 * Maps each config file name to the hex SHA-256 of its last seen content; as a
	 * ConcurrentHashMap it needs no extra locking for writes from this hook and from updateHash.
	 */
	private static final Map<String, String> LAST_KNOWN_HASHES = new ConcurrentHashMap<>();

	/** 玩家加入伺服器時，自動將當前的 Common 配置同步給剛剛連上線的客戶端 */
	public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		// Only server-side player entities are handled; any other entity returns at once.
		if (!(event.getEntity() instanceof ServerPlayer player)) return;
		if (!ConfigCommon.ENABLE_CONFIG_SYNC.get()) return;

		MinecraftServer server = player.server;
		// 如果玩家是整合伺服器自己(Host)，直接忽略
		if (server.isSingleplayerOwner(player.getGameProfile())) return;

		VTMod.LOGGER.info("[VT/Sync] 房客 {} 加入，發送全模組 Common 設定...", player.getScoreboardName());
		try {
			// Failures while building or sending the snapshot are logged and swallowed, so a login
			// goes on regardless.
			PacketDistributor.sendToPlayer(player, SyncCommonConfigValuesPayload.createFromServer());
		} catch (Throwable t) {
			VTMod.LOGGER.error("[VT/Sync] 發送 Common 設定失敗", t);
		}
	}

	/** 所有 Common 配置存檔重新載入時觸發。忽略來自伺服器同步對 ConfigValue 的修改（避免無限廣播）。 */
	public static void onAnyModConfigReload(ModConfigEvent.Reloading event) {
		ModConfig modConfig = event.getConfig();
		if (modConfig.getType() != ModConfig.Type.COMMON) return;

		// 重新載入 VT 自己的清道夫快取
		if (modConfig.getSpec() == ConfigCommon.SPEC) {
			// The cleaner cache is refreshed on every reload of this mod's Common spec before the
			// sync checks, so it updates even when sync is off or a received snapshot is being
			// applied.
			TrashCleanerService.reloadConfigCache();
		}

		if (!ConfigCommon.ENABLE_CONFIG_SYNC.get()) return;
		// Reloads that ConfigSyncManager fires while applying or clearing synced values end here,
		// so an applied snapshot is not uploaded or broadcast back.
		if (ConfigSyncManager.isApplyingSync()) return;

		String fileName = modConfig.getFileName();
		Path filePath = FMLPaths.CONFIGDIR.get().resolve(fileName);
		if (!Files.exists(filePath)) return;

		// 計算當前檔案 SHA-256
		String currentHash = computeFileHash(filePath);
		// On the first change since startup no hash is stored, so lastHash is null and the file
		// goes on to sync.
		String lastHash = LAST_KNOWN_HASHES.get(fileName);

		// 內容與上次相同，直接略過
		if (Objects.equals(currentHash, lastHash)) return;

		VTMod.LOGGER.info("[VT/Sync] 偵測到 Common 設定檔 [{}] 內容變動，啟動同步更新...", fileName);
		// The hash is stored before dispatch, so a second reload event for identical content stops
		// at the comparison above.
		LAST_KNOWN_HASHES.put(fileName, currentHash);

		// The choice depends on the distribution, not on who owns the world: on a client the
		// upload path still checks host status, and on a server the broadcast is queued onto the
		// server thread.
		if (FMLEnvironment.dist.isClient()) {
			// 客戶端來源：由主機上傳並分發
			Minecraft.getInstance().execute(ClientConfigSyncHelper::handleClientConfigReload);
		} else {
			// 伺服器來源：廣播給所有房客
			var server = ServerLifecycleHooks.getCurrentServer();
			// With no running server, nothing is broadcast even though the hash has already been
			// updated.
			if (server != null) {
				server.execute(() -> broadcastServerConfigs(server));
			}
		}
	}

	/** 伺服器端：將最新 Common 設定廣播給所有連線的房客 */
	public static void broadcastServerConfigs(MinecraftServer server) {
		try {
			var payload = SyncCommonConfigValuesPayload.createFromServer();
			int count = 0;
			for (ServerPlayer player : server.getPlayerList().getPlayers()) {
				// The integrated-server owner is skipped because it already holds the source
				// files, and players without a connection are skipped too, so count covers only
				// guests actually sent to.
				if (!server.isSingleplayerOwner(player.getGameProfile()) && player.connection != null) {
					PacketDistributor.sendToPlayer(player, payload);
					count++;
				}
			}
			VTMod.LOGGER.info("[VT/Sync-Server] 已將最新設定分發給 {} 位房客", count);
		} catch (Throwable t) {
			VTMod.LOGGER.error("[VT/Sync-Server] 廣播更新失敗", t);
		}
	}

	public static void updateHash(String fileName, String hash) {
		LAST_KNOWN_HASHES.put(fileName, hash);
	}

	/**
	 * Streams the file in 8192-byte blocks into SHA-256 and returns lowercase hex; any I/O or
	 * digest error returns an empty string instead of throwing.
	 */
	public static String computeFileHash(Path path) {
		try (InputStream is = Files.newInputStream(path)) {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] buf = new byte[8192];
			int read;
			while ((read = is.read(buf)) != -1) md.update(buf, 0, read);
			return HexFormat.of().formatHex(md.digest());
		} catch (Exception e) {
			return "";
		}
	}
}
