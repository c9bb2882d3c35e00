/*
 * Client-side screen that lists every registered item, searchable by display name or id, with a
 * Copy button per row that puts the id on the clipboard and, for items the server reports as
 * droppable, a Drop button that asks the server which mobs drop it. Opening the screen sends a
 * request, and the reply arrives through setDroppableItems. A drop-mob reply arrives through
 * openDropMobs, which swaps in a nested grid of living mob previews that returns to this screen
 * when closed. allItems is built once, filtered is rebuilt from it on every search or mode change,
 * and scroll indexes into filtered. Render, click and scroll handlers each recompute the same
 * geometry from the current window size.
 */
package com.torvaria.zeros_support_tool.client;

import com.torvaria.zeros_support_tool.network.RequestDroppableItemsPayload;
import com.torvaria.zeros_support_tool.network.RequestItemDropMobsPayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ItemIdScreen extends Screen {
    /**
     * Each row takes 20 px, of which 19 are filled, so consecutive rows are separated by a 1 px
     * gap.
     */
    private static final int ROW_HEIGHT = 20;

    private static final int PANEL_COLOR = 0xE0101010;
    private static final int ROW_COLOR = 0xC0282828;
    private static final int ROW_HOVER_COLOR = 0xC0444444;
    /**
     * Shared width of the Copy button and the Drop button.
     */
    private static final int COPY_WIDTH = 56;

    /**
     * Sorted by lower-cased display name and not changed after the constructor.
     */
    private final List<ItemEntry> allItems = new ArrayList<>();
    /**
     * Subset of allItems matching the current query, kept in the same order.
     */
    private final List<ItemEntry> filtered = new ArrayList<>();
    /**
     * Empty until the server reply arrives, so no Drop buttons appear before then.
     */
    private final Set<ResourceLocation> droppableItems = new HashSet<>();

    private EditBox searchBox;
    private boolean showIds;
    /**
     * Index in filtered of the first visible row, kept between 0 and maxScroll().
     */
    private int scroll;
    /**
     * Line shown under the list; set after a copy and cleared when the droppable list arrives.
     */
    private Component status = Component.empty();

    private ItemIdScreen() {
        super(Component.translatable("screen.zeros_support_tool.item_id.title"));
        BuiltInRegistries.ITEM.entrySet().forEach(entry -> {
            var item = entry.getValue();
            var id = entry.getKey().location();
            allItems.add(new ItemEntry(id, new ItemStack(item).getHoverName()));
        });
        // refreshFilter runs while searchBox is still null, so the query is empty and every item
        // passes.
        allItems.sort(Comparator.comparing(o -> o.name().getString().toLowerCase(Locale.ROOT)));
        refreshFilter();
    }

    public static void open() {
        // The screen is made current before the request goes out, because setDroppableItems only
        // applies its data while an ItemIdScreen is the current screen.
        var screen = new ItemIdScreen();
        Minecraft.getInstance().setScreen(screen);
        PacketDistributor.sendToServer(new RequestDroppableItemsPayload());
    }

    public static void setDroppableItems(List<ResourceLocation> itemIds) {
        // A reply that arrives after another screen has been opened is dropped. A second reply
        // replaces the whole set rather than merging.
        if (Minecraft.getInstance().screen instanceof ItemIdScreen screen) {
            screen.droppableItems.clear();
            screen.droppableItems.addAll(itemIds);
            screen.status = Component.empty();
        }
    }

    public static void openDropMobs(ResourceLocation itemId, Map<ResourceLocation, Integer> mobs) {
        var minecraft = Minecraft.getInstance();
        // The current screen becomes the parent, so going back restores it with its query, scroll
        // and droppable set intact.
        if (minecraft.screen instanceof ItemIdScreen parent)
            minecraft.setScreen(new ItemDropMobScreen(parent, itemId, mobs));
    }

    @Override
    protected void init() {
        var layout = layout();
        // init runs again whenever the window is resized and the widgets are rebuilt, so the typed
        // query is read from the old box first.
        var query = searchBox == null ? "" : searchBox.getValue();
        // The box stops 84 px short of the panel's right edge, leaving room for the 66 px toggle
        // button placed 72 px from that edge.
        searchBox = new EditBox(font, layout.x() + 6, layout.top() + 20,
                layout.width() - 84, 20,
                Component.translatable("screen.zeros_support_tool.item_id.search"));
        searchBox.setHint(Component.translatable("screen.zeros_support_tool.item_id.search"));
        searchBox.setMaxLength(80);
        // The value is restored before the responder is attached, so a resize does not reset the
        // scroll position.
        searchBox.setValue(query);
        // Every edit jumps back to the top of the list.
        searchBox.setResponder(value -> {
            scroll = 0;
            refreshFilter();
        });
        addRenderableWidget(searchBox);

        addRenderableWidget(Button.builder(toggleLabel(), button -> {
            showIds = !showIds;
            button.setMessage(toggleLabel());
            scroll = 0;
            refreshFilter();
        }).bounds(layout.x() + layout.width() - 72, layout.top() + 20, 66, 20).build());
    }

    private Component toggleLabel() {
        return Component.translatable(showIds
                ? "screen.zeros_support_tool.item_id.mode_id"
                : "screen.zeros_support_tool.item_id.mode_name");
    }

    private void refreshFilter() {
        // The query is trimmed and lower-cased, then matched as a substring of the lower-cased
        // name or id. For example, "ore" matches the id minecraft:iron_ore even when the name does
        // not contain it.
        var query = searchBox == null ? "" : searchBox.getValue().trim().toLowerCase(Locale.ROOT);
        filtered.clear();
        for (var entry : allItems) {
            if (query.isEmpty()
                    || entry.name().getString().toLowerCase(Locale.ROOT).contains(query)
                    || entry.id().toString().toLowerCase(Locale.ROOT).contains(query)) {
                filtered.add(entry);
            }
        }
        // A shorter result list could leave scroll past its end, so it is pulled back into range.
        scroll = Math.clamp(scroll, 0, maxScroll());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        var layout = layout();
        graphics.fill(layout.x(), layout.top(), layout.x() + layout.width(), layout.bottom(), PANEL_COLOR);
        graphics.drawCenteredString(font, title, layout.x() + layout.width() / 2, layout.top() + 6, 0xFFFFFF);

        // The list begins 46 px below the panel top, under the title and search row, and leaves 18
        // px at the bottom for the status line.
        int listY = layout.top() + 46;
        int listHeight = layout.bottom() - listY - 18;
        graphics.enableScissor(layout.x() + 5, listY, layout.x() + layout.width() - 5, listY + listHeight);
        // For example, a 300 px tall window gives bottom 276, listY 80, listHeight 178 and 8
        // visible rows.
        int visibleRows = Math.max(1, listHeight / ROW_HEIGHT);
        for (int row = 0; row < visibleRows; row++) {
            int index = scroll + row;
            if (index >= filtered.size()) break;
            var entry = filtered.get(index);
            int rowY = listY + row * ROW_HEIGHT;
            boolean hovered = inside(mouseX, mouseY, layout.x() + 5, rowY, layout.width() - 10, ROW_HEIGHT - 1);
            graphics.fill(layout.x() + 5, rowY, layout.x() + layout.width() - 5, rowY + ROW_HEIGHT - 1,
                    hovered ? ROW_HOVER_COLOR : ROW_COLOR);

            String label = showIds ? entry.id().toString() : entry.name().getString();
            boolean hasDrops = droppableItems.contains(entry.id());
            // Text width reserves the button column. The extra 60 px when a Drop button is present
            // equals COPY_WIDTH plus its 4 px gap.
            graphics.drawString(font, trim(label, layout.width() - COPY_WIDTH - (hasDrops ? 88 : 28)),
                    layout.x() + 10, rowY + 6, 0xFFFFFF, false);
            // Copy sits 10 px inside the panel's right edge, and Drop, when shown, sits directly
            // to its left.
            int copyX = layout.x() + layout.width() - COPY_WIDTH - 10;
            if (hasDrops) {
                int dropX = copyX - COPY_WIDTH - 4;
                graphics.fill(dropX, rowY + 2, dropX + COPY_WIDTH, rowY + ROW_HEIGHT - 3,
                        inside(mouseX, mouseY, dropX, rowY + 2, COPY_WIDTH, ROW_HEIGHT - 5) ? 0xFF666666 : 0xFF3A3A3A);
                graphics.drawCenteredString(font, Component.translatable("screen.zeros_support_tool.item_id.drop"),
                        dropX + COPY_WIDTH / 2, rowY + 5, 0xFFFFFF);
            }
            graphics.fill(copyX, rowY + 2, copyX + COPY_WIDTH, rowY + ROW_HEIGHT - 3,
                    inside(mouseX, mouseY, copyX, rowY + 2, COPY_WIDTH, ROW_HEIGHT - 5) ? 0xFF666666 : 0xFF3A3A3A);
            graphics.drawCenteredString(font, Component.translatable("screen.zeros_support_tool.item_id.copy"),
                    copyX + COPY_WIDTH / 2, rowY + 5, 0xFFFFFF);
        }
        graphics.disableScissor();

        graphics.drawCenteredString(font, status, layout.x() + layout.width() / 2, layout.bottom() - 13, 0x80FF80);
        // Widgets are drawn after the panel fill so the fill does not cover them.
        for (Renderable renderable : renderables) renderable.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so the search box and toggle take priority over the list.
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        var layout = layout();
        int listY = layout.top() + 46;
        int listHeight = layout.bottom() - listY - 18;
        if (!inside(mouseX, mouseY, layout.x() + 5, listY, layout.width() - 10, listHeight)) return false;
        // The row is the pixel offset divided by the row height. For example, a click 45 px below
        // listY lands in row 2.
        int row = (int) (mouseY - listY) / ROW_HEIGHT;
        int index = scroll + row;
        // Clicks below the last filtered entry do nothing.
        if (index >= filtered.size()) return false;
        int rowY = listY + row * ROW_HEIGHT;
        int copyX = layout.x() + layout.width() - COPY_WIDTH - 10;
        var itemId = filtered.get(index).id();
        // The Drop hit area is only tested for droppable items, which matches where the button is
        // drawn. The server's answer comes back through openDropMobs.
        if (droppableItems.contains(itemId)) {
            int dropX = copyX - COPY_WIDTH - 4;
            if (inside(mouseX, mouseY, dropX, rowY + 2, COPY_WIDTH, ROW_HEIGHT - 5)) {
                PacketDistributor.sendToServer(new RequestItemDropMobsPayload(itemId));
                return true;
            }
        }
        // Clicks elsewhere in a row are not consumed.
        if (!inside(mouseX, mouseY, copyX, rowY + 2, COPY_WIDTH, ROW_HEIGHT - 5)) return false;
        String id = filtered.get(index).id().toString();
        Minecraft.getInstance().keyboardHandler.setClipboard(id);
        status = Component.translatable("screen.zeros_support_tool.item_id.copied", id);
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        var layout = layout();
        // The height subtracts 64 px (46 above the list plus 18 below it), so it equals the list
        // height used in render. The test spans the full panel width.
        if (inside(mouseX, mouseY, layout.x(), layout.top() + 46, layout.width(), layout.bottom() - layout.top() - 64)) {
            // Each wheel event moves exactly one row, whatever its magnitude.
            scroll = Math.clamp(scroll + (scrollY > 0 ? -1 : 1), 0, maxScroll());
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private int maxScroll() {
        var layout = layout();
        // This uses the same 64 px reduction as render, so the visible row count agrees. For
        // example, 500 matches with 8 visible rows give a maximum scroll of 492.
        int visible = Math.max(1, (layout.bottom() - layout.top() - 64) / ROW_HEIGHT);
        return Math.max(0, filtered.size() - visible);
    }

    private Layout layout() {
        // The panel is at most 680 px wide, keeps at least 12 px margins and is centred. Its top
        // is fixed at 34 and its bottom sits 24 px above the window's bottom.
        int width = Math.min(680, this.width - 24);
        return new Layout((this.width - width) / 2, 34, height - 24, width);
    }

    private String trim(String value, int width) {
        // Text is cut to a pixel width, with a floor of 10 px so very narrow windows still show a
        // fragment.
        return font.plainSubstrByWidth(value, Math.max(10, width));
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Half-open test: a point on the right or bottom edge is outside.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a singleplayer world running while the screen is open.
        return false;
    }

    /**
     * Grid of preview models for the mobs that drop one item, with hover tooltips showing chance
     * and count. Clicking a cell passes that mob on to MobIdScreen.requestAreas.
     */
    private static final class ItemDropMobScreen extends Screen {
        /**
         * Square cells, each drawn 4 px smaller than its slot so neighbours are separated.
         */
        private static final int CELL_WIDTH = 112;
        private static final int CELL_HEIGHT = 112;

        private final Screen parent;
        private final ItemStack item;
        private final List<DropMobEntry> mobs = new ArrayList<>();
        /**
         * Scroll offset measured in whole grid rows, not in entries.
         */
        private int scrollRows;

        private ItemDropMobScreen(Screen parent, ResourceLocation itemId, Map<ResourceLocation, Integer> packedMobs) {
            super(Component.translatable("screen.zeros_support_tool.item_id.drop_mobs_title",
                    new ItemStack(BuiltInRegistries.ITEM.get(itemId)).getHoverName()));
            this.parent = parent;
            this.item = new ItemStack(BuiltInRegistries.ITEM.get(itemId));
            var minecraft = Minecraft.getInstance();
            // Entities can only be created with a client level. Without one the list stays empty
            // and the "no drop mobs" message is shown.
            if (minecraft.level != null) {
                packedMobs.forEach((mobId, packed) -> {
                    // Unknown mob ids are skipped, and so are types whose created entity is not a
                    // LivingEntity.
                    if (!BuiltInRegistries.ENTITY_TYPE.containsKey(mobId)) return;
                    var type = BuiltInRegistries.ENTITY_TYPE.get(mobId);
                    Entity entity = type.create(minecraft.level);
                    // For example, a packed value of 2500 + (1 << 14) + (3 << 23) decodes to
                    // chance 2500, minimum 1 and maximum 3.
                    if (entity instanceof LivingEntity living) {
                        // Low 14 bits: chance in hundredths of a percent; then 9 bits each for minimum and maximum count
                        mobs.add(new DropMobEntry(mobId, living,
                                packed & 0x3FFF, (packed >>> 14) & 0x1FF, (packed >>> 23) & 0x1FF));
                    }
                });
            }
            // Sorted by the entity's display string as-is, so the order is case-sensitive.
            mobs.sort(Comparator.comparing(entry -> entry.entity().getName().getString()));
        }

        @Override
        protected void init() {
            // Back goes through onClose, which restores the parent screen.
            addRenderableWidget(Button.builder(Component.translatable("gui.back"), button -> onClose())
                    .bounds(width / 2 - 75, height - 30, 150, 20)
                    .build());
        }

        @Override
        public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            renderBackground(graphics, mouseX, mouseY, partialTick);
            int panelWidth = Math.min(720, width - 24);
            int panelX = (width - panelWidth) / 2;
            int top = 30;
            int bottom = height - 38;
            graphics.fill(panelX, top, panelX + panelWidth, bottom, PANEL_COLOR);
            graphics.renderItem(item, panelX + 8, top + 6);
            graphics.drawCenteredString(font, title, width / 2, top + 10, 0xFFFFFF);

            int startY = top + 30;
            // For example, a 720 px panel gives (720 - 12) / 112 = 6 columns.
            int columns = Math.max(1, (panelWidth - 12) / CELL_WIDTH);
            int visibleRows = Math.max(1, (bottom - startY - 5) / CELL_HEIGHT);
            DropMobEntry hovered = null;
            if (mobs.isEmpty()) {
                graphics.drawCenteredString(font,
                        Component.translatable("screen.zeros_support_tool.item_id.no_drop_mobs"),
                        width / 2, top + 55, 0xFF8080);
            } else {
                graphics.enableScissor(panelX + 5, startY, panelX + panelWidth - 5, bottom - 5);
                // Only the cells of the visible rows, starting at scrollRows times columns, are
                // drawn.
                int first = scrollRows * columns;
                int limit = Math.min(mobs.size(), first + visibleRows * columns);
                for (int index = first; index < limit; index++) {
                    int local = index - first;
                    int cellX = panelX + 6 + (local % columns) * CELL_WIDTH;
                    int cellY = startY + (local / columns) * CELL_HEIGHT;
                    boolean over = ItemIdScreen.inside(mouseX, mouseY, cellX, cellY, CELL_WIDTH - 4, CELL_HEIGHT - 4);
                    graphics.fill(cellX, cellY, cellX + CELL_WIDTH - 4, cellY + CELL_HEIGHT - 4,
                            over ? ROW_HOVER_COLOR : ROW_COLOR);
                    // The model is fitted into the top part of its cell at scale 28 and turns
                    // toward the mouse.
                    InventoryScreen.renderEntityInInventoryFollowsMouse(graphics,
                            cellX + 4, cellY + 4, cellX + CELL_WIDTH - 8, cellY + 82,
                            28, 0.0F, mouseX, mouseY, mobs.get(index).entity());
                    if (over) hovered = mobs.get(index);
                }
                graphics.disableScissor();
            }
            // The tooltip is drawn after the widgets so it appears on top of them.
            for (Renderable renderable : renderables) renderable.render(graphics, mouseX, mouseY, partialTick);
            if (hovered != null) {
                // The chance is stored in hundredths of a percent, so 2500 prints as "25.00%".
                String chance = String.format(Locale.ROOT, "%.2f%%", hovered.chance() / 100.0D);
                // A single number is shown when minimum equals maximum, and a range otherwise.
                Component amount = hovered.minimum() == hovered.maximum()
                        ? Component.translatable("screen.zeros_support_tool.mob_id.drop_amount_fixed", hovered.minimum())
                        : Component.translatable("screen.zeros_support_tool.mob_id.drop_amount_range",
                        hovered.minimum(), hovered.maximum());
                graphics.renderComponentTooltip(font, List.of(
                                hovered.entity().getName(),
                                Component.literal(hovered.mobId().toString()).withStyle(ChatFormatting.DARK_GRAY),
                                Component.translatable("screen.zeros_support_tool.mob_id.drop_chance", chance)
                                        .withStyle(ChatFormatting.GRAY),
                                amount.copy().withStyle(ChatFormatting.GRAY),
                                Component.translatable("screen.zeros_support_tool.item_id.click_area")
                                        .withStyle(ChatFormatting.AQUA)),
                        mouseX, mouseY);
            }
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            if (super.mouseClicked(mouseX, mouseY, button)) return true;
            int panelWidth = Math.min(720, width - 24);
            int panelX = (width - panelWidth) / 2;
            // 60 equals render's startY (top 30 plus 30). height - 103 reaches the same bottom as
            // the scissor, which is height - 38 - 5.
            int startY = 60;
            int columns = Math.max(1, (panelWidth - 12) / CELL_WIDTH);
            if (!ItemIdScreen.inside(mouseX, mouseY, panelX + 5, startY, panelWidth - 10, height - 103)) return false;
            // The 4 px gap at the right of each cell counts toward that cell's column.
            int column = (int) (mouseX - (panelX + 6)) / CELL_WIDTH;
            int row = (int) (mouseY - startY) / CELL_HEIGHT;
            // Clicks to the right of the last column or above the grid are rejected.
            if (column < 0 || column >= columns || row < 0) return false;
            // For example, with 6 columns, scrollRows 1, row 0 and column 2, the index is 8.
            int index = (scrollRows + row) * columns + column;
            if (index >= mobs.size()) return false;
            MobIdScreen.requestAreas(this, mobs.get(index).mobId());
            return true;
        }

        @Override
        public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
            int panelWidth = Math.min(720, width - 24);
            int columns = Math.max(1, (panelWidth - 12) / CELL_WIDTH);
            int visibleRows = Math.max(1, (height - 38 - 60 - 5) / CELL_HEIGHT);
            // This is ceiling division. For example, 13 mobs in 6 columns make 3 rows.
            int totalRows = (mobs.size() + columns - 1) / columns;
            // The wheel is handled anywhere on the screen, one row per event, and the grid never
            // scrolls past its last full page.
            scrollRows = Math.clamp(scrollRows + (scrollY > 0 ? -1 : 1), 0, Math.max(0, totalRows - visibleRows));
            return true;
        }

        @Override
        public void onClose() {
            // Closing, including by Escape, returns to the item list instead of leaving the
            // screens entirely.
            Minecraft.getInstance().setScreen(parent);
        }

        @Override
        public boolean isPauseScreen() {
            return false;
        }

        /**
         * Holds the decoded drop data alongside the preview entity created once in the
         * constructor.
         */
        private record DropMobEntry(ResourceLocation mobId, LivingEntity entity,
                                    int chance, int minimum, int maximum) {
        }
    }

    /**
     * The registry id and display name are captured once when the screen is built.
     */
    private record ItemEntry(ResourceLocation id, Component name) {
    }

    /**
     * Left edge, top and bottom y, and width of the main panel.
     */
    private record Layout(int x, int top, int bottom, int width) {
    }
}
