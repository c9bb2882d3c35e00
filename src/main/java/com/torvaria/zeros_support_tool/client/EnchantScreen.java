/*
 * Client screen for choosing enchantments and their levels for the held item and sending that
 * choice to the server. On construction it reads every enchantment from the client's registry and
 * seeds the selection from the main-hand item's enchantments. The left column lists enchantments
 * not yet selected, narrowed by the search box, and clicking one moves it into the ordered
 * selection map shown on the right. There, minus, plus, an inline level editor and remove controls
 * edit each entry. Rendering and click handling compute the same geometry from the screen size,
 * and Apply sends a snapshot of the selection and closes the screen.
 */
package com.torvaria.zeros_support_tool.client;

import com.torvaria.zeros_support_tool.network.ApplyEnchantmentsPayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.neoforge.network.PacketDistributor;

public final class EnchantScreen extends Screen {
    private static final int ROW_HEIGHT = 18;
    /**
     * Upper bound on every level the screen stores, whether set by clicking, by the plus and minus
     * buttons or by typing.
     */
    private static final int MAX_LEVEL = 255;
    private static final int PANEL_COLOR = 0xE0101010;
    private static final int ROW_COLOR = 0xC0282828;
    private static final int ROW_HOVER_COLOR = 0xC0444444;

    /**
     * Every registry enchantment, sorted by lowercase display name; it is filled once and never
     * changes afterwards.
     */
    private final List<EnchantEntry> allEnchantments = new ArrayList<>();
    /**
     * Insertion order decides the order of rows in the right column, so a row index plus
     * rightScroll indexes into this map's key order.
     */
    private final LinkedHashMap<ResourceLocation, Integer> selected = new LinkedHashMap<>();
    /**
     * Derived from allEnchantments by refreshFilter: entries matching the query and not already
     * selected, which keeps each enchantment in only one column.
     */
    private final List<EnchantEntry> filtered = new ArrayList<>();
    private EditBox searchBox;
    private EditBox levelBox;
    /**
     * Id of the selected entry whose inline level box is open, or null; its level number is not
     * drawn while the box covers it.
     */
    private ResourceLocation editingLevelId;
    private boolean showIds;
    /**
     * Index of the first visible row in each list, kept between 0 and the matching maxLeftScroll
     * or maxRightScroll.
     */
    private int leftScroll;
    private int rightScroll;

    /**
     * Loading happens here rather than in init because init runs again on every resize and would
     * reset the selection.
     */
    private EnchantScreen() {
        super(Component.translatable("screen.zeros_support_tool.enchant.title"));
        loadEnchantments();
    }

    public static void open() {
        Minecraft.getInstance().setScreen(new EnchantScreen());
    }

    private void loadEnchantments() {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a world or player both lists stay empty and Apply sends an empty map.
        if (minecraft.level == null || minecraft.player == null) {
            return;
        }
        Registry<Enchantment> registry = minecraft.level.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        registry.entrySet().forEach(entry -> allEnchantments.add(new EnchantEntry(
            entry.getKey().location(),
            entry.getValue().description(),
            Math.max(1, entry.getValue().getMaxLevel())
        )));
        allEnchantments.sort(Comparator.comparing(entry -> entry.name().getString().toLowerCase(Locale.ROOT)));

        ItemStack stack = minecraft.player.getMainHandItem();
        // Items that store enchantments, such as enchanted books, are read from the stored
        // component, and all others from the regular one.
        ItemEnchantments current = stack.has(DataComponents.STORED_ENCHANTMENTS)
            ? stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY)
            : stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        for (Holder<Enchantment> holder : current.keySet()) {
            // Holders with no registry key are skipped, so they never appear in the selection.
            holder.unwrapKey().ifPresent(key -> selected.put(key.location(), current.getLevel(holder)));
        }
        // Runs before init, so searchBox is null and the query is treated as empty.
        refreshFilter();
    }

    @Override
    protected void init() {
        // For example, a 400-pixel-wide screen gives a panel width of 376, left 12 and two
        // 179-pixel columns with an 18-pixel gap.
        int panelWidth = Math.min(760, width - 24);
        int left = (width - panelWidth) / 2;
        int top = 34;
        int columnWidth = (panelWidth - 18) / 2;

        // init is re-run after a resize, so the old box's text is carried into the new box.
        String query = searchBox == null ? "" : searchBox.getValue();
        searchBox = new EditBox(font, left + 6, top + 20, columnWidth - 84, 20, Component.translatable("screen.zeros_support_tool.enchant.search"));
        searchBox.setHint(Component.translatable("screen.zeros_support_tool.enchant.search"));
        searchBox.setMaxLength(80);
        searchBox.setValue(query);
        searchBox.setResponder(value -> {
            // A changed query changes the list, so the view jumps back to its first row.
            leftScroll = 0;
            refreshFilter();
        });
        addRenderableWidget(searchBox);

        // Switches between showing display names and ids; the label and the filtered list are
        // rebuilt to match.
        addRenderableWidget(Button.builder(toggleLabel(), button -> {
            showIds = !showIds;
            button.setMessage(toggleLabel());
            leftScroll = 0;
            refreshFilter();
        }).bounds(left + columnWidth - 72, top + 20, 66, 20).build());

        // The Apply button sits under the right column, 34 pixels above the bottom edge.
        addRenderableWidget(Button.builder(Component.translatable("screen.zeros_support_tool.enchant.apply"), button -> applyEnchantments())
            .bounds(left + columnWidth + 14, height - 34, columnWidth - 20, 20)
            .build());
    }

    private Component toggleLabel() {
        return Component.translatable(showIds ? "screen.zeros_support_tool.enchant.mode_id" : "screen.zeros_support_tool.enchant.mode_name");
    }

    private void refreshFilter() {
        String query = searchBox == null ? "" : searchBox.getValue().trim().toLowerCase(Locale.ROOT);
        filtered.clear();
        for (EnchantEntry entry : allEnchantments) {
            // Already selected enchantments are hidden from the left list.
            if (selected.containsKey(entry.id())) {
                continue;
            }
            String visible = showIds ? entry.id().toString() : entry.name().getString();
            // A query matches an entry if it appears in the visible text, the id or the name, so
            // ids can be searched in name mode and names in id mode.
            if (query.isEmpty()
                || visible.toLowerCase(Locale.ROOT).contains(query)
                || entry.id().toString().toLowerCase(Locale.ROOT).contains(query)
                || entry.name().getString().toLowerCase(Locale.ROOT).contains(query)) {
                filtered.add(entry);
            }
        }
        // maxLeftScroll is never below 0, so the clamp range is always valid even when the list
        // shrinks to nothing.
        leftScroll = Math.clamp(leftScroll, 0, maxLeftScroll());
    }

    private void applyEnchantments() {
        // An unmodifiable copy is sent, so later edits to the map cannot change the payload.
        PacketDistributor.sendToServer(new ApplyEnchantmentsPayload(Map.copyOf(selected)));
        onClose();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        int panelWidth = Math.min(760, width - 24);
        int left = (width - panelWidth) / 2;
        int top = 34;
        int bottom = height - 42;
        int columnWidth = (panelWidth - 18) / 2;
        int right = left + columnWidth + 12;

        graphics.fill(left, top, left + columnWidth, bottom, PANEL_COLOR);
        graphics.fill(right, top, right + columnWidth, bottom, PANEL_COLOR);
        graphics.drawCenteredString(font, Component.translatable("screen.zeros_support_tool.enchant.available"), left + columnWidth / 2, top + 6, 0xFFFFFF);
        graphics.drawCenteredString(font, Component.translatable("screen.zeros_support_tool.enchant.selected"), right + columnWidth / 2, top + 6, 0xFFFFFF);

        // The left list starts 46 pixels below the panel top, under the title and the search row
        // at top+20.
        renderAvailable(graphics, mouseX, mouseY, left + 5, top + 46, columnWidth - 10, bottom - top - 51);
        renderSelected(graphics, mouseX, mouseY, right + 5, top + 24, columnWidth - 10, bottom - top - 29);

        // Widgets are drawn after the lists so the search box, buttons and level editor appear on
        // top of them.
        for (Renderable renderable : renderables) {
            renderable.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    private void renderAvailable(GuiGraphics graphics, int mouseX, int mouseY, int x, int y, int width, int height) {
        // Scissoring clips any partly visible last row to the list area.
        graphics.enableScissor(x, y, x + width, y + height);
        // At least one row is always tried, even when the area is shorter than a row.
        int visibleRows = Math.max(1, height / ROW_HEIGHT);
        for (int row = 0; row < visibleRows; row++) {
            int index = leftScroll + row;
            if (index >= filtered.size()) {
                break;
            }
            EnchantEntry entry = filtered.get(index);
            int rowY = y + row * ROW_HEIGHT;
            boolean hovered = inside(mouseX, mouseY, x, rowY, width, ROW_HEIGHT - 1);
            graphics.fill(x, rowY, x + width, rowY + ROW_HEIGHT - 1, hovered ? ROW_HOVER_COLOR : ROW_COLOR);
            String text = showIds ? entry.id().toString() : entry.name().getString();
            // Text is cut to fit the row, leaving 5 pixels of padding on each side.
            graphics.drawString(font, trim(text, width - 10), x + 5, rowY + 5, 0xFFFFFF, false);
        }
        graphics.disableScissor();
    }

    private void renderSelected(GuiGraphics graphics, int mouseX, int mouseY, int x, int y, int width, int height) {
        graphics.enableScissor(x, y, x + width, y + height);
        // Copied to a list so rows can be read by index in the map's insertion order.
        List<Map.Entry<ResourceLocation, Integer>> entries = new ArrayList<>(selected.entrySet());
        int visibleRows = Math.max(1, height / ROW_HEIGHT);
        for (int row = 0; row < visibleRows; row++) {
            int index = rightScroll + row;
            if (index >= entries.size()) {
                break;
            }
            Map.Entry<ResourceLocation, Integer> selectedEntry = entries.get(index);
            EnchantEntry enchant = find(selectedEntry.getKey());
            int rowY = y + row * ROW_HEIGHT;
            graphics.fill(x, rowY, x + width, rowY + ROW_HEIGHT - 1, ROW_COLOR);
            // Ids not found among the loaded enchantments are shown as their raw id string.
            String label = enchant == null ? selectedEntry.getKey().toString() : showIds ? enchant.id().toString() : enchant.name().getString();
            // 100 pixels are reserved on the right for the 94-pixel control strip.
            graphics.drawString(font, trim(label, width - 100), x + 5, rowY + 5, 0xFFFFFF, false);

            // The strip holds minus at offset 0, the level number centered at 36 within the 18–54
            // editor area, plus at 54 and remove at 74; mouseClicked tests the same offsets.
            int controlsX = x + width - 94;
            drawControl(graphics, controlsX, rowY + 2, 16, 14, "−", mouseX, mouseY);
            if (!selectedEntry.getKey().equals(editingLevelId)) {
                graphics.drawCenteredString(font, Integer.toString(selectedEntry.getValue()), controlsX + 36, rowY + 5, 0xFFFF80);
            }
            drawControl(graphics, controlsX + 54, rowY + 2, 16, 14, "+", mouseX, mouseY);
            drawControl(graphics, controlsX + 74, rowY + 2, 16, 14, "×", mouseX, mouseY);
        }
        graphics.disableScissor();
    }

    private void drawControl(GuiGraphics graphics, int x, int y, int width, int height, String text, int mouseX, int mouseY) {
        graphics.fill(x, y, x + width, y + height, inside(mouseX, mouseY, x, y, width, height) ? 0xFF666666 : 0xFF3A3A3A);
        graphics.drawCenteredString(font, text, x + width / 2, y + 3, 0xFFFFFF);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Widgets such as the search box and buttons get the click first.
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        // Any other click first commits an open level edit, so a click on a level area reopens the
        // editor for that row.
        closeLevelEditor();
        Layout layout = layout();

        // layout() gives the same rectangles that render passed to renderAvailable and
        // renderSelected, so a row index here matches the drawn row.
        int availableRow = rowAt(mouseX, mouseY, layout.leftX(), layout.leftY(), layout.columnWidth(), layout.listHeight());
        if (availableRow >= 0) {
            int index = leftScroll + availableRow;
            if (index < filtered.size()) {
                EnchantEntry entry = filtered.get(index);
                // The new entry starts at the enchantment's maximum, capped at 255; refreshFilter
                // then removes it from the left list.
                selected.put(entry.id(), Math.min(entry.maxLevel(), MAX_LEVEL));
                refreshFilter();
                return true;
            }
        }

        int selectedRow = rowAt(mouseX, mouseY, layout.rightX(), layout.rightY(), layout.columnWidth(), layout.rightHeight());
        if (selectedRow >= 0) {
            List<ResourceLocation> ids = new ArrayList<>(selected.keySet());
            int index = rightScroll + selectedRow;
            if (index >= ids.size()) {
                return false;
            }
            ResourceLocation id = ids.get(index);
            int controlsX = layout.rightX() + layout.columnWidth() - 94;
            int rowY = layout.rightY() + selectedRow * ROW_HEIGHT;
            // Holding Shift makes minus and plus change the level by 10 instead of 1.
            int step = hasShiftDown() ? 10 : 1;
            if (inside(mouseX, mouseY, controlsX, rowY + 2, 16, 14)) {
                // Minus stops at 1: for example, level 4 with Shift becomes max(1, -6) = 1.
                selected.computeIfPresent(id, (key, level) -> Math.max(1, level - step));
            } else if (inside(mouseX, mouseY, controlsX + 18, rowY + 1, 36, 16)) {
                openLevelEditor(id, controlsX + 18, rowY + 1);
            } else if (inside(mouseX, mouseY, controlsX + 54, rowY + 2, 16, 14)) {
                selected.computeIfPresent(id, (key, level) -> Math.min(MAX_LEVEL, level + step));
            } else if (inside(mouseX, mouseY, controlsX + 74, rowY + 2, 16, 14)) {
                selected.remove(id);
                // The selection shrank, so the scroll is pulled back within the new maximum before
                // the list is rebuilt.
                rightScroll = Math.clamp(rightScroll, 0, maxRightScroll());
                refreshFilter();
            } else {
                // Clicks on the label part of a selected row are not handled.
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        closeLevelEditor();
        Layout layout = layout();
        // Each scroll event moves by exactly one row whatever its size; scrolling up moves toward
        // the top of the list.
        int amount = scrollY > 0.0 ? -1 : 1;
        if (inside(mouseX, mouseY, layout.leftX(), layout.leftY(), layout.columnWidth(), layout.listHeight())) {
            leftScroll = Math.clamp(leftScroll + amount, 0, maxLeftScroll());
            return true;
        }
        if (inside(mouseX, mouseY, layout.rightX(), layout.rightY(), layout.columnWidth(), layout.rightHeight())) {
            rightScroll = Math.clamp(rightScroll + amount, 0, maxRightScroll());
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * Any open editor is committed first, so only one level box exists at a time.
     */
    private void openLevelEditor(ResourceLocation id, int x, int y) {
        closeLevelEditor();
        editingLevelId = id;
        levelBox = new EditBox(font, x, y, 36, 16, Component.translatable("screen.zeros_support_tool.enchant.level"));
        levelBox.setMaxLength(3);
        // Only digit characters are accepted and at most 3 of them, so typed values reach at most
        // 999 before being clamped to 1–255.
        levelBox.setFilter(value -> value.isEmpty() || value.chars().allMatch(Character::isDigit));
        levelBox.setValue(Integer.toString(selected.getOrDefault(id, 1)));
        // Each edit updates the level right away; an empty box or an unparsable value leaves the
        // previous level in place.
        levelBox.setResponder(value -> {
            if (!value.isEmpty()) {
                try {
                    selected.put(id, Math.clamp(Integer.parseInt(value), 1, MAX_LEVEL));
                } catch (NumberFormatException ignored) {
                }
            }
        });
        addRenderableWidget(levelBox);
        setFocused(levelBox);
        levelBox.setFocused(true);
        // The cursor goes to the end and the highlight to the start, selecting the whole value so
        // typing replaces it.
        levelBox.setCursorPosition(levelBox.getValue().length());
        levelBox.setHighlightPos(0);
    }

    private void closeLevelEditor() {
        if (levelBox == null) {
            return;
        }
        // On commit, an empty box or an unparsable value becomes level 1; anything else is clamped
        // to 1–255.
        String value = levelBox.getValue();
        if (editingLevelId != null) {
            try {
                selected.put(editingLevelId, value.isEmpty() ? 1 : Math.clamp(Integer.parseInt(value), 1, MAX_LEVEL));
            } catch (NumberFormatException ignored) {
                selected.put(editingLevelId, 1);
            }
        }
        removeWidget(levelBox);
        levelBox = null;
        editingLevelId = null;
        // Focus is cleared so key presses no longer go to the removed box.
        setFocused(null);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Enter or keypad Enter commits the level being edited
        if (levelBox != null && (keyCode == 257 || keyCode == 335)) {
            closeLevelEditor();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Repeats the geometry of render, so a change to one must be copied to the other. rightX
     * equals render's right + 5, and both heights are the ones passed to the two list renderers.
     */
    private Layout layout() {
        int panelWidth = Math.min(760, width - 24);
        int left = (width - panelWidth) / 2;
        int top = 34;
        int bottom = height - 42;
        int columnWidth = (panelWidth - 18) / 2;
        return new Layout(left + 5, top + 46, left + columnWidth + 17, top + 24, columnWidth - 10, bottom - top - 51, bottom - top - 29);
    }

    private int rowAt(double mouseX, double mouseY, int x, int y, int width, int height) {
        if (!inside(mouseX, mouseY, x, y, width, height)) {
            return -1;
        }
        // The cast applies to the pixel offset before dividing: with y 80 and mouseY 117.5 the
        // offset is 37, which is row 2.
        return (int) (mouseY - y) / ROW_HEIGHT;
    }

    private int maxLeftScroll() {
        // For example, 30 filtered entries in a 200-pixel list show 11 rows, giving a maximum
        // scroll of 19; short lists give 0.
        return Math.max(0, filtered.size() - Math.max(1, layout().listHeight() / ROW_HEIGHT));
    }

    private int maxRightScroll() {
        return Math.max(0, selected.size() - Math.max(1, layout().rightHeight() / ROW_HEIGHT));
    }

    private EnchantEntry find(ResourceLocation id) {
        for (EnchantEntry entry : allEnchantments) {
            if (entry.id().equals(id)) {
                return entry;
            }
        }
        return null;
    }

    private String trim(String value, int pixelWidth) {
        // Cuts text to the given pixel width, but never to less than 10 pixels.
        return font.plainSubstrByWidth(value, Math.max(10, pixelWidth));
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Left and top edges count as inside and right and bottom edges do not, so adjacent areas
        // never both match.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a singleplayer world running while the screen is open.
        return false;
    }

    /**
     * Display data for one enchantment: registry id, translated name and a maximum level of at
     * least 1.
     */
    private record EnchantEntry(ResourceLocation id, Component name, int maxLevel) {
    }

    /**
     * Left and right list origins, the shared inner column width and each list's height, as
     * computed by layout().
     */
    private record Layout(int leftX, int leftY, int rightX, int rightY, int columnWidth, int listHeight, int rightHeight) {
    }
}
