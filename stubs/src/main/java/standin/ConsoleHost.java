// Stand-in for the Minecraft client and server with NeoForge's loader: loads the mod and plays it from the console.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Reads lines: /COMMAND (as the player), console /COMMAND, give SLOT ITEM, gamerule NAME VALUE, items,
 * move X Y, click X Y [shift], scroll X Y up|down, type TEXT, key CODE. After each it prints the chat each
 * player got, the clipboard when it changed, and the open screen as drawn.
 */
public final class ConsoleHost {
    // An 854 x 480 window at GUI scale 2.
    private static final int GUI_WIDTH = 427;
    private static final int GUI_HEIGHT = 240;
    private static boolean builtInsLoaded;

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final List<Component> console = new ArrayList<>();
    private final ServerLevel level;
    private final ServerPlayer player;
    private final Minecraft minecraft;
    private String clipboard = "";
    private int mouseX;
    private int mouseY;

    public ConsoleHost() throws Exception {
        JsonObject world = readJson("standin/world.json");
        loadBuiltIns(world);
        IEventBus gameBus = BusBuilder.builder().build();
        IEventBus modBus = BusBuilder.builder().build();
        loadMod(gameBus, modBus);
        modBus.post(new RegisterPayloadHandlersEvent());

        MinecraftServer server = new MinecraftServer(lootTables(world));
        level = new ServerLevel(server, new RegistryAccess(enchantments(world), biomes(world)));
        EntityType<?> playerType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse("minecraft:player"));
        player = new ServerPlayer(playerType, level, "Steve");
        server.getPlayerList().getPlayers().addAll(List.of(player, new ServerPlayer(playerType, level, "Alex")));
        gameBus.post(new RegisterCommandsEvent(dispatcher));

        minecraft = new Minecraft(GUI_WIDTH, GUI_HEIGHT);
        minecraft.level = level;
        minecraft.player = player;
    }

    public static void main(String[] args) throws Exception {
        ConsoleHost host = new ConsoleHost();
        System.out.println("[host] Zero's Support Tool loaded; you are Steve, Alex is online too; window "
                + GUI_WIDTH + "x" + GUI_HEIGHT);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (!line.isBlank()) {
                System.out.print(host.run(line));
            }
        }
    }

    /** Runs one line of input and returns what the console prints after it. */
    public String run(String line) {
        StringBuilder out = new StringBuilder("> ").append(line).append('\n');
        try {
            execute(line.trim(), out);
        } catch (RuntimeException e) {
            out.append("error: ").append(e.getMessage()).append('\n');
        }
        console.forEach(message -> out.append("[console] ").append(message.getString()).append('\n'));
        console.clear();
        for (ServerPlayer each : level.getServer().getPlayerList().getPlayers()) {
            for (Component message : each.takeChat()) {
                out.append("[chat to ").append(each.getName().getString()).append("] ").append(message.getString()).append('\n');
            }
        }
        if (!minecraft.keyboardHandler.getClipboard().equals(clipboard)) {
            clipboard = minecraft.keyboardHandler.getClipboard();
            out.append("[clipboard] ").append(clipboard).append('\n');
        }
        if (minecraft.screen != null) {
            GuiGraphics graphics = new GuiGraphics();
            // Each frame is drawn with a partial tick of 0, so anything interpolated between ticks
            // is shown at its start position.
            minecraft.screen.render(graphics, mouseX, mouseY, 0.0F);
            out.append("[screen ").append(minecraft.screen.getClass().getSimpleName())
                    .append(", mouse ").append(mouseX).append(',').append(mouseY).append("]\n");
            for (GuiGraphics.Drawn drawn : graphics.drawn()) {
                if (!drawn.text().isBlank()) {
                    out.append(String.format(Locale.ROOT, "%5d,%-4d %s", drawn.x(), drawn.y(), drawn.text())).append('\n');
                }
            }
        }
        return out.toString();
    }

    private void execute(String line, StringBuilder out) {
        String[] words = line.split(" +");
        switch (words[0]) {
            case "console" -> {
                String command = line.substring("console".length()).trim();
                if (!command.startsWith("/")) {
                    throw new IllegalArgumentException("usage: console /COMMAND");
                }
                command(command.substring(1), new CommandSourceStack(null, console::add), console::add);
            }
            case "give" -> give(words[1], words[2]);
            case "gamerule" -> {
                // The rule is set directly, not through the dispatcher, so no permission check
                // runs. The confirmation copies the vanilla /gamerule wording but goes only to the
                // console, while vanilla also broadcasts it to operators.
                level.getGameRules().set(words[1], words[2]);
                console.add(Component.literal("Gamerule " + words[1] + " is now set to: " + words[2]));
            }
            case "items" -> items(out);
            case "move" -> moveMouse(words);
            case "click" -> {
                Screen screen = screen();
                moveMouse(words);
                minecraft.keyboardHandler.shiftDown = words.length > 3 && words[3].equals("shift");
                try {
                    // Every click uses the left button (0). Shift reaches the screen only through
                    // the keyboard handler's flag, not through modifier bits, and the finally
                    // block clears the flag even when the click throws.
                    screen.mouseClicked(mouseX, mouseY, 0);
                } finally {
                    minecraft.keyboardHandler.shiftDown = false;
                }
            }
            case "scroll" -> {
                Screen screen = screen();
                moveMouse(words);
                // Only vertical scrolling is possible here, always one whole notch per input with
                // a horizontal amount of 0; a real mouse can also give fractional and horizontal
                // amounts.
                screen.mouseScrolled(mouseX, mouseY, 0.0, words[3].equals("up") ? 1.0 : -1.0);
            }
            case "type" -> {
                Screen screen = screen();
                line.substring("type".length()).strip().chars().forEach(c -> screen.charTyped((char) c, 0));
            }
            // The scancode and modifiers are always 0, so a screen that checks modifier bits never
            // sees Shift, Ctrl or Alt from this input.
            case "key" -> screen().keyPressed(Integer.parseInt(words[1]), 0, 0);
            default -> {
                if (!line.startsWith("/")) {
                    throw new IllegalArgumentException("unknown input: " + line);
                }
                command(line.substring(1), new CommandSourceStack(player, player::sendSystemMessage), player::sendSystemMessage);
            }
        }
    }

    private void command(String command, CommandSourceStack source, Consumer<Component> errors) {
        try {
            // Only syntax errors are reported back to the source. Any other exception from a
            // command escapes to run and is printed there as an "error:" line, whereas vanilla
            // reports it to the source as a failed command.
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            errors.accept(Component.literal(e.getMessage()));
        }
    }

    private Screen screen() {
        if (minecraft.screen == null) {
            throw new IllegalStateException("no screen is open");
        }
        return minecraft.screen;
    }

    private void moveMouse(String[] words) {
        mouseX = Integer.parseInt(words[1]);
        mouseY = Integer.parseInt(words[2]);
    }

    private void give(String slot, String itemId) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(itemId));
        if (item == null && !itemId.equals("air")) {
            throw new IllegalArgumentException("unknown item: " + itemId);
        }
        ItemStack stack = item == null ? ItemStack.EMPTY : new ItemStack(item);
        Inventory inventory = player.getInventory();
        switch (slot) {
            case "main" -> inventory.mainHand = stack;
            case "off" -> inventory.offhand = stack;
            case "feet" -> inventory.armor[0] = stack;
            case "legs" -> inventory.armor[1] = stack;
            case "chest" -> inventory.armor[2] = stack;
            case "head" -> inventory.armor[3] = stack;
            default -> throw new IllegalArgumentException("unknown slot: " + slot);
        }
    }

    private void items(StringBuilder out) {
        Inventory inventory = player.getInventory();
        for (Map.Entry<String, ItemStack> slot : List.of(Map.entry("main", inventory.mainHand), Map.entry("off", inventory.offhand),
                Map.entry("head", inventory.armor[3]), Map.entry("chest", inventory.armor[2]),
                Map.entry("legs", inventory.armor[1]), Map.entry("feet", inventory.armor[0]))) {
            ItemStack stack = slot.getValue();
            out.append(slot.getKey()).append(": ");
            if (stack.isEmpty()) {
                out.append("empty\n");
                continue;
            }
            out.append(stack.getHoverName().getString());
            if (stack.has(DataComponents.UNBREAKABLE)) {
                out.append(", unbreakable");
            }
            enchantments(out, "enchantments", stack, DataComponents.ENCHANTMENTS);
            enchantments(out, "stored enchantments", stack, DataComponents.STORED_ENCHANTMENTS);
            out.append('\n');
        }
    }

    private static void enchantments(StringBuilder out, String label, ItemStack stack, DataComponentType<ItemEnchantments> type) {
        ItemEnchantments enchantments = stack.getOrDefault(type, ItemEnchantments.EMPTY);
        if (enchantments.keySet().isEmpty()) {
            return;
        }
        Map<String, Integer> levels = new TreeMap<>();
        for (Holder<Enchantment> holder : enchantments.keySet()) {
            holder.unwrapKey().ifPresent(key -> levels.put(key.location().toString(), enchantments.getLevel(holder)));
        }
        out.append(", ").append(label).append(':');
        levels.forEach((id, level) -> out.append(' ').append(id).append(' ').append(level));
    }

    // The loader's part: finds the mod's classes beside its neoforge.mods.toml, constructs the @Mod class
    // and registers each @EventBusSubscriber class on the bus it names.
    private static void loadMod(IEventBus gameBus, IEventBus modBus) throws Exception {
        URL toml = ConsoleHost.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        // Only the first modId in the file is read, so only one mod is ever loaded; NeoForge loads
        // every mod that the file lists under its [[mods]] entries.
        Matcher modId = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(read(toml.openStream()), StandardCharsets.UTF_8));
        if (!modId.find()) {
            throw new IllegalStateException("neoforge.mods.toml names no mod");
        }
        String id = modId.group(1);
        loadLanguage("assets/" + id + "/lang/en_us.json");
        Path root = Path.of(toml.toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, ConsoleHost.class.getClassLoader()));
            }
        }
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(id)) {
                // Only a public no-argument constructor is used. NeoForge can also pass the mod's
                // event bus, its container and the running side to a @Mod constructor that asks
                // for them, so a mod class whose constructor takes those fails here with
                // NoSuchMethodException.
                type.getConstructor().newInstance();
            }
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            // The subscriber's side list is not consulted, so client-only and server-only
            // subscribers are all registered together, whereas NeoForge registers only those meant
            // for the running side.
            if (subscriber != null && subscriber.modid().equals(id)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : gameBus).register(type);
            }
        }
    }

    // Items, entity types and the English names are fixed at start, once for every host in this JVM.
    private static synchronized void loadBuiltIns(JsonObject world) {
        if (builtInsLoaded) {
            return;
        }
        List<String> stored = world.getAsJsonArray("stored_enchantments").asList().stream().map(JsonElement::getAsString).toList();
        for (JsonElement id : world.getAsJsonArray("items")) {
            Map<DataComponentType<?>, Object> components = stored.contains(id.getAsString())
                    ? Map.of(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY) : Map.of();
            BuiltInRegistries.ITEM.register(ResourceLocation.parse(id.getAsString()), new Item(components));
        }
        for (Map.Entry<String, JsonElement> entry : world.getAsJsonObject("entities").entrySet()) {
            JsonObject entity = entry.getValue().getAsJsonObject();
            boolean summonable = !entity.has("summonable") || entity.get("summonable").getAsBoolean();
            EntityType<?> type = !entity.get("living").getAsBoolean() ? new EntityType<>(Entity::new, summonable)
                    : new EntityType<>(LivingEntity::new, summonable);
            BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.parse(entry.getKey()), type);
        }
        loadLanguage("assets/minecraft/lang/en_us.json");
        builtInsLoaded = true;
    }

    private static Map<ResourceKey<LootTable>, LootTable> lootTables(JsonObject world) {
        Map<ResourceKey<LootTable>, LootTable> tables = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : world.getAsJsonObject("entities").entrySet()) {
            if (!entry.getValue().getAsJsonObject().has("drops")) {
                continue;
            }
            List<LootTable.Entry> drops = new ArrayList<>();
            for (JsonElement element : entry.getValue().getAsJsonObject().getAsJsonArray("drops")) {
                JsonObject drop = element.getAsJsonObject();
                drops.add(new LootTable.Entry(BuiltInRegistries.ITEM.get(ResourceLocation.parse(drop.get("item").getAsString())),
                        drop.get("chance").getAsFloat(), drop.get("min").getAsInt(), drop.get("max").getAsInt()));
            }
            tables.put(BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(entry.getKey())).getDefaultLootTable(), new LootTable(drops));
        }
        return tables;
    }

    private static Registry<Enchantment> enchantments(JsonObject world) {
        Registry<Enchantment> registry = new Registry<>(Registries.ENCHANTMENT);
        for (Map.Entry<String, JsonElement> entry : world.getAsJsonObject("enchantments").entrySet()) {
            ResourceLocation id = ResourceLocation.parse(entry.getKey());
            registry.register(id, new Enchantment(Component.translatable("enchantment." + id.getNamespace() + "." + id.getPath()),
                    entry.getValue().getAsInt()));
        }
        return registry;
    }

    private static Registry<Biome> biomes(JsonObject world) {
        Registry<Biome> registry = new Registry<>(Registries.BIOME);
        for (Map.Entry<String, JsonElement> biome : world.getAsJsonObject("biomes").entrySet()) {
            Map<MobCategory, List<MobSpawnSettings.SpawnerData>> spawners = new EnumMap<>(MobCategory.class);
            for (Map.Entry<String, JsonElement> category : biome.getValue().getAsJsonObject().entrySet()) {
                spawners.put(MobCategory.valueOf(category.getKey().toUpperCase(Locale.ROOT)), category.getValue().getAsJsonArray().asList().stream()
                        .map(mob -> new MobSpawnSettings.SpawnerData(BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(mob.getAsString()))))
                        .toList());
            }
            registry.register(ResourceLocation.parse(biome.getKey()), new Biome(new MobSpawnSettings(spawners)));
        }
        return registry;
    }

    private static void loadLanguage(String resource) {
        Map<String, String> entries = new HashMap<>();
        readJson(resource).entrySet().forEach(entry -> entries.put(entry.getKey(), entry.getValue().getAsString()));
        I18n.load(entries);
    }

    private static JsonObject readJson(String resource) {
        InputStream stream = ConsoleHost.class.getClassLoader().getResourceAsStream(resource);
        if (stream == null) {
            throw new IllegalStateException("missing resource " + resource);
        }
        return JsonParser.parseString(new String(read(stream), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static byte[] read(InputStream stream) {
        try (stream) {
            return stream.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
