// Stand-in for the game: FML's mod loader (finds, scans and constructs the mods on the class path).
package standin.loader;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public final class Loader {
    private static final Map<ModContainer, List<ClassNode>> MODS = new LinkedHashMap<>();

    private record Info(String getModId, IModFileInfo getOwningFile) implements IModInfo {
    }

    // beforeClientSetup runs between construction and FMLClientSetupEvent
    public static synchronized void loadMods(Runnable beforeClientSetup) {
        if (!MODS.isEmpty()) return;
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        try {
            for (URL url : Collections.list(classLoader.getResources("META-INF/neoforge.mods.toml"))) {
                Path root = Path.of(url.toURI()).getParent().getParent();
                IModFileInfo file = () -> () -> () -> root; // file info -> mod file -> jar -> root
                List<ClassNode> classes = scan(root);
                for (Config mod : TomlFormat.instance().createParser().parse(url).<List<Config>>getOrElse("mods", List.of())) {
                    MODS.put(new ModContainer(new Info(mod.get("modId"), file), BusBuilder.builder().build()), classes);
                }
            }
            ModList.setMods(MODS.keySet());
            // Mods are built in discovery order, not sorted by declared dependencies as FML does.
            for (Map.Entry<ModContainer, List<ClassNode>> mod : MODS.entrySet()) {
                construct(mod.getKey(), mod.getValue(), classLoader);
            }
            ConfigTracker.INSTANCE.loadConfigs();
        } catch (Exception e) {
            throw new IllegalStateException("Failed to load the mods", e);
        }
        beforeClientSetup.run();
        // Only client setup is posted; FML also fires FMLCommonSetupEvent before it and further
        // lifecycle events after.
        postModBusEvent(new FMLClientSetupEvent()).runEnqueuedWork();
    }

    public static <T extends Event> T postModBusEvent(T event) {
        MODS.keySet().forEach(mod -> mod.getEventBus().post(event));
        return event;
    }

    private static void construct(ModContainer mod, List<ClassNode> classes, ClassLoader classLoader) throws Exception {
        for (ClassNode node : classes) {
            Map<String, Object> annotation = annotation(node, "Lnet/neoforged/fml/common/Mod;");
            if (annotation != null && mod.getModId().equals(annotation.get("value"))) {
                // Only a constructor taking exactly IEventBus and ModContainer is accepted; FML
                // also allows other combinations of those and Dist, including none.
                var constructor = Class.forName(node.name.replace('/', '.'), true, classLoader)
                        .getDeclaredConstructor(IEventBus.class, ModContainer.class);
                constructor.setAccessible(true);
                constructor.newInstance(mod.getEventBus(), mod);
            }
        }
        for (ClassNode node : classes) {
            Map<String, Object> annotation = annotation(node, "Lnet/neoforged/fml/common/EventBusSubscriber;");
            if (annotation == null || !mod.getModId().equals(annotation.getOrDefault("modid", mod.getModId()))) {
                continue;
            }
            // enum values come as {descriptor, name}
            List<?> dists = (List<?>) annotation.get("value");
            if (dists != null && dists.stream().noneMatch(d -> ((String[]) d)[1].equals(FMLEnvironment.dist.name()))) {
                continue;
            }
            String[] bus = (String[]) annotation.get("bus");
            IEventBus target = bus != null && bus[1].equals("MOD") ? mod.getEventBus() : NeoForge.EVENT_BUS;
            target.register(Class.forName(node.name.replace('/', '.'), true, classLoader));
        }
    }

    private static Map<String, Object> annotation(ClassNode node, String descriptor) {
        for (AnnotationNode annotation : node.visibleAnnotations) {
            if (annotation.desc.equals(descriptor)) {
                Map<String, Object> values = new HashMap<>();
                for (int i = 0; annotation.values != null && i < annotation.values.size(); i += 2) {
                    values.put((String) annotation.values.get(i), annotation.values.get(i + 1));
                }
                return values;
            }
        }
        return null;
    }

    private static List<ClassNode> scan(Path root) throws Exception {
        List<ClassNode> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".class")).sorted().toList()) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations != null) found.add(node);
            }
        }
        return found;
    }
}
