// Stand-in for the host (NeoForge's mod loader and the game's start): constructs each @Mod class
// found beside a META-INF/neoforge.mods.toml with the mod event bus, posts the registry events and
// FMLCommonSetupEvent (running its enqueued work), starts a server and builds the creative tabs.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Launcher {

    private static IEventBus modBus;

    private Launcher() {}

    public static void main(String[] args) throws Exception {
        loadMod();
        MinecraftServer server = startServer();
        System.out.println("Config files in " + dev.architectury.platform.Platform.getConfigFolder() + ":");
        try (Stream<Path> files = Files.list(dev.architectury.platform.Platform.getConfigFolder())) {
            files.sorted().forEach(f -> System.out.println("  " + f.getFileName()));
        }
        for (CreativeModeTab tab : buildCreativeTabs(server)) {
            System.out.println("Creative tab " + BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab) + " \""
                    + tab.getDisplayName().getString() + "\": " + tab.getDisplayItems().size() + " items");
        }
        System.out.println("Commands are read from standard input (\"help\" lists them).");
        new Console(server).run();
        server.stop();
    }

    /** Loads the mods once: construction, registry events, common setup. Returns the mod bus. */
    public static synchronized IEventBus loadMod() {
        if (modBus != null) return modBus;
        Bootstrap.bootStrap();
        modBus = BusBuilder.builder().build();
        // Every @Mod class found is constructed, whatever mod ids the toml lists; NeoForge matches
        // each annotation's id to a mods.toml entry.
        for (String className : modClasses()) {
            try {
                // Only a constructor taking the event bus is accepted; NeoForge also allows
                // constructors taking the mod container or dist, in any combination.
                Class.forName(className).getConstructor(IEventBus.class).newInstance(modBus);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not construct mod " + className, e);
            }
        }
        // Only these four registries get a RegisterEvent; NeoForge posts one for every registry.
        for (Registry<?> registry : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM,
                BuiltInRegistries.MOB_EFFECT, BuiltInRegistries.CREATIVE_MODE_TAB)) {
            modBus.post(new RegisterEvent(registry));
        }
        commonSetup(modBus);
        MixinAgent.audit();
        return modBus;
    }

    /** Posts common setup on the mod bus and runs the work its listeners enqueued. */
    public static void commonSetup(IEventBus bus) {
        // Listeners run one after another on this thread; NeoForge dispatches common setup to mods
        // in parallel.
        FMLCommonSetupEvent setup = bus.post(new FMLCommonSetupEvent());
        setup.runEnqueuedWork();
    }

    public static MinecraftServer startServer() {
        MinecraftServer server = new MinecraftServer();
        server.start();
        return server;
    }

    /** What a client does when it opens the creative inventory on this server. */
    public static List<CreativeModeTab> buildCreativeTabs(MinecraftServer server) {
        List<CreativeModeTab> tabs = new ArrayList<>();
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(server.registryAccess()));
            tabs.add(tab);
        }
        return tabs;
    }

    /** Classes annotated with @Mod in the class path roots that hold a META-INF/neoforge.mods.toml. */
    static List<String> modClasses() {
        List<String> found = new ArrayList<>();
        try {
            Enumeration<URL> tomls = ClassLoader.getSystemClassLoader().getResources("META-INF/neoforge.mods.toml");
            while (tomls.hasMoreElements()) {
                URL url = tomls.nextElement();
                if (url.openConnection() instanceof JarURLConnection connection) {
                    try (JarFile jar = new JarFile(Path.of(connection.getJarFileURL().toURI()).toFile())) {
                        for (var entry : (Iterable<java.util.jar.JarEntry>) jar.stream()::iterator) {
                            if (entry.getName().endsWith(".class")) {
                                try (InputStream in = jar.getInputStream(entry)) {
                                    addIfMod(in.readAllBytes(), found);
                                }
                            }
                        }
                    }
                } else {
                    Path root = Path.of(url.toURI()).getParent().getParent();
                    try (Stream<Path> files = Files.walk(root)) {
                        for (Path file : (Iterable<Path>) files::iterator) {
                            if (file.toString().endsWith(".class")) addIfMod(Files.readAllBytes(file), found);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private static void addIfMod(byte[] classBytes, List<String> found) {
        ClassReader reader = new ClassReader(classBytes);
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if ("Lnet/neoforged/fml/common/Mod;".equals(descriptor)) {
                    found.add(reader.getClassName().replace('/', '.'));
                }
                return null;
            }
        }, ClassReader.SKIP_CODE);
    }
}
