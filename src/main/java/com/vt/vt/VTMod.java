/*
 * Mod entry point that wires the rest of the mod into the loader at construction time. It
 * registers the client and common config specs, loads text overrides, and attaches the menu
 * register to the mod bus. It then subscribes lifecycle handlers on two buses. Mod-bus events
 * cover config loading and network payload registration. Game-bus events cover server start, stop
 * and tick, command registration, player login and death drops. Server start, stop and tick events
 * all go to TrashCleanerService, so its state lives between init on start and cleanup on stop.
 * Client-only setup runs only on the physical client. A config-reload listener is attached to the
 * event bus of every loaded mod.
 */
package com.vt.vt;

import com.mojang.logging.LogUtils;
import com.vt.vt.cleaner.TrashCleanerService;
import com.vt.vt.cleaner.TrashRollbackMenu;
import com.vt.vt.cleaner.VTCommandRegistry;
import com.vt.vt.client.VTClientMod;
import com.vt.vt.config.CommonConfigSyncHooks;
import com.vt.vt.config.ConfigClient;
import com.vt.vt.config.ConfigCommon;
import com.vt.vt.network.RequestSyncPayload;
import com.vt.vt.network.SyncCommonConfigValuesPayload;
import com.vt.vt.network.TrashNetwork;
import com.vt.vt.network.UploadAndDistributePayload;
import com.vt.vt.player.DeathDropEvent;
import com.vt.vt.util.TextOverrideManager;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(VTMod.MODID)
public class VTMod {

    public static final String MODID = "vt";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Entries added here reach the menu registry only because the constructor calls
     * MENUS.register(modEventBus).
     */
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, MODID);

    // 注册垃圾回滚菜单类型 (服务端/客户端统用的 Holder)
    public static final DeferredHolder<MenuType<?>, MenuType<TrashRollbackMenu>> TRASH_ROLLBACK_MENU =
            MENUS.register("trash_rollback_menu", () -> IMenuTypeExtension.create(TrashRollbackMenu::new));

    /**
     * Called once by the loader with this mod's event bus; every listener must be attached here,
     * before the events it waits for are fired.
     */
    public VTMod(IEventBus modEventBus, ModContainer modContainer) {

        // 配置注册
        modContainer.registerConfig(ModConfig.Type.CLIENT, ConfigClient.SPEC);
        // Both specs are registered on every side, but the loader only loads the CLIENT config on
        // the physical client.
        modContainer.registerConfig(ModConfig.Type.COMMON, ConfigCommon.SPEC);

        TextOverrideManager.load();

        // 注册 Deferred Registers
        MENUS.register(modEventBus);

        // 注册事件监听
        modEventBus.addListener(this::onConfigLoad);
        // Payloads must be registered during RegisterPayloadHandlersEvent on the mod bus, so this
        // listener cannot go on the game bus.
        modEventBus.addListener(this::registerPayloads);

        // Server lifecycle, tick, command, login and drop events fire on the game bus, not the mod
        // bus.
        IEventBus forgeBus = NeoForge.EVENT_BUS;
        forgeBus.addListener(this::onServerStarted);
        forgeBus.addListener(this::onServerStopped);
        forgeBus.addListener(this::onServerTick);
        forgeBus.addListener(this::onRegisterCommands);
        forgeBus.addListener(CommonConfigSyncHooks::onPlayerLoggedIn);
        forgeBus.addListener(DeathDropEvent::onPlayerDeathDrops);

        // 只在客户端初始化客户端部分
        if (FMLEnvironment.dist.isClient()) {
            // Guarded by the distribution check so client setup is skipped on a dedicated server.
            VTClientMod.init(modEventBus);
        }

        // Visits every loaded mod container, this one included, and skips containers that report
        // no event bus. CommonConfigSyncHooks therefore hears config reloads from any mod, not
        // just this one.
        ModList.get().forEachModContainer((modId, container) -> {
            IEventBus bus = container.getEventBus();
            if (bus != null) {
                // 监听所有模组的配置重载
                bus.addListener(CommonConfigSyncHooks::onAnyModConfigReload);
            }
        });
    }

    /**
     * Fires once for each config file loaded, so both the client and common configs are logged.
     */
    private void onConfigLoad(ModConfigEvent.Loading event) {
        LOGGER.info("VT Mod Config Loaded: {}", event.getConfig().getFileName());
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The channel is namespaced by MODID and tagged with version "1.0.0" for payload
        // negotiation between the two sides.
        final PayloadRegistrar registrar = event.registrar(MODID).versioned("1.0.0");
        // playToClient payloads travel server to client and playToServer payloads travel client to
        // server. Of the five registered, two go to the client and three go to the server.
        registrar.playToClient(
                TrashNetwork.SyncTrashPayload.TYPE,
                TrashNetwork.SyncTrashPayload.STREAM_CODEC,
                (payload, context) -> TrashNetwork.SyncTrashPayload.handle(payload, context)
        );
        registrar.playToServer(
                TrashNetwork.RequestTakeTrashPayload.TYPE,
                TrashNetwork.RequestTakeTrashPayload.STREAM_CODEC,
                (payload, context) -> TrashNetwork.RequestTakeTrashPayload.handle(payload, context)
        );
        registrar.playToClient(
                SyncCommonConfigValuesPayload.TYPE,
                SyncCommonConfigValuesPayload.STREAM_CODEC,
                (payload, context) -> SyncCommonConfigValuesPayload.handle(payload, context)
        );
        registrar.playToServer(
                UploadAndDistributePayload.TYPE,
                UploadAndDistributePayload.STREAM_CODEC,
                (payload, context) -> UploadAndDistributePayload.handle(payload, context)
        );
        registrar.playToServer(
                RequestSyncPayload.TYPE,
                RequestSyncPayload.STREAM_CODEC,
                (payload, context) -> RequestSyncPayload.handle(payload, context)
        );
    }

    /**
     * Gives the cleaner service the running server; it must run before any tick reaches
     * onServerTick.
     */
    private void onServerStarted(ServerStartedEvent event) {
        TrashCleanerService.init(event.getServer());
    }

    /**
     * Lets the service release what it holds, so a later server start in the same process begins
     * fresh.
     */
    private void onServerStopped(ServerStoppedEvent event) {
        TrashCleanerService.cleanup();
    }

    /**
     * Post fires after each server tick has run.
     */
    private void onServerTick(ServerTickEvent.Post event) {
        TrashCleanerService.onServerTick(event.getServer());
    }

    /**
     * Fires whenever commands are (re)built, handing the dispatcher to the mod's command tree.
     */
    private void onRegisterCommands(RegisterCommandsEvent event) {
        VTCommandRegistry.register(event.getDispatcher());
    }
}
