/*
 * On every resource reload, rebuilds TranslationExporter's restore table for the current language
 * and then clears TextOverrideManager's cache. A failed rebuild is only logged. The cache clear
 * sits outside the try, so it runs whether or not the rebuild succeeded.
 */
package com.vt.vt.translation;

import com.vt.vt.util.TextOverrideManager;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 资源重载后：按当前语言重建翻译还原表，并清空文本渲染缓存。
 */
public class TranslationReloadListener implements ResourceManagerReloadListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(TranslationReloadListener.class);

    @Override
    public void onResourceManagerReload(ResourceManager resourceManager) {
        try {
            TranslationExporter.rebuildRestoreTable();
        } catch (Exception e) {
            LOGGER.error("[VT Translation] Failed to rebuild the restore table after resource reload", e);
        }
        TextOverrideManager.invalidateCache();
    }
}
