/*
 * Adds a TranslationReloadListener to the client resource reload listeners on the mod event bus,
 * so it runs with client resource reloads; the class is subscribed only on the client
 * distribution.
 */
package com.vt.vt.translation;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

@EventBusSubscriber(modid = "vt", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ModEventHandlers {

    @SubscribeEvent
    public static void onRegisterClientReloadListeners(final RegisterClientReloadListenersEvent event) {
        event.registerReloadListener(new TranslationReloadListener());
    }
}
