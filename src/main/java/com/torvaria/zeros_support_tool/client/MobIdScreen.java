/*
 * Client-side browser of summonable entity types, with two child screens that display answers from
 * the server. The constructor collects and sorts the registry entries once, refreshFilter derives
 * the visible subset from the search text, and render and mouseClicked each recompute the same row
 * and button geometry so clicks land on what was drawn. The Drop and Area buttons only send
 * request payloads; the client packet handler later calls openDrops or openAreas, which open
 * DropScreen or SpawnAreaScreen on top of the screen that is current at that moment. Both child
 * screens return to their parent on close.
 */
package com.torvaria.zeros_support_tool.client;

import com.torvaria.zeros_support_tool.network.RequestMobDropsPayload;
import com.torvaria.zeros_support_tool.network.RequestMobSpawnAreasPayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Read-only mob ID browser with per-row buttons for loot drops, spawn areas
 * and ID copying. Drops and spawn areas are queried from the server.
 */
public final class MobIdScreen extends Screen {

    /**
     * Row pitch shared by the mob list and the biome list; each row is filled one pixel shorter,
     * which leaves a visible gap between rows.
     */
    private static final int ROW_HEIGHT = 20;
    private static final int PANEL_COLOR = 0xE0101010;
    private static final int ROW_COLOR = 0xC0282828;
    private static final int ROW_HOVER_COLOR = 0xC0444444;
    private static final int BUTTON_WIDTH = 48;

    /**
     * The display name is captured once at construction, so both sorting and searching use the
     * name in the language active when the screen was opened.
     */
    private record MobEntry(ResourceLocation id, EntityType<?> type, Component name) {
    }

    private final List<MobEntry> allMobs = new ArrayList<>();
    /**
     * Subset of allMobs matching the current query, in the same sorted order; scroll indexes into
     * this list, not into allMobs.
     */
    private final List<MobEntry> filtered = new ArrayList<>();
    private EditBox searchBox;
    private boolean showIds;
    /**
     * Index of the first visible row in filtered; it is kept between 0 and maxScroll() by
     * refreshFilter and mouseScrolled.
     */
    private int scroll;
    /**
     * Feedback line drawn under the list; it is only set by the copy button and is never cleared
     * while the screen is open.
     */
    private Component status = Component.empty();
    // Screen that requested spawn areas; the response is only shown if this
    // screen is still open when it arrives.
    private static Screen areaParent;

    private MobIdScreen() {
        super(Component.translatable("screen.zeros_support_tool.mob_id.title"));
        // Walks every registered entity type; the set of listed types is fixed here and does not
        // change while the screen is open.
        BuiltInRegistries.ENTITY_TYPE.entrySet().forEach(entry -> {
            final EntityType<?> type = entry.getValue();
            // Only types that can be summoned.
            if (type.canSummon()) {
                allMobs.add(new MobEntry(entry.getKey().location(), type, type.getDescription()));
            }
        });
        // Sorts by lowercased display name so upper and lower case do not split the ordering.
        allMobs.sort(Comparator.comparing((MobEntry e) -> e.name().getString().toLowerCase(Locale.ROOT)));
        // At this point searchBox is still null, so the query is empty and every entry is copied
        // into filtered; scroll stays 0.
        refreshFilter();
    }

    public static void open() {
        Minecraft.getInstance().setScreen(new MobIdScreen());
    }

    /** Called by the client packet handler when spawn areas arrive. */
    public static void openAreas(ResourceLocation mob, List<ResourceLocation> biomes) {
        final Minecraft mc = Minecraft.getInstance();
        // The field is read and cleared before the check, so a response is consumed at most once
        // even if it is dropped.
        final Screen parent = areaParent;
        areaParent = null;
        if (parent == null || mc.screen != parent) {
            return; // user navigated away before the response arrived; drop response
        }
        // Mobs whose type lookup returns null fall back to showing the raw id as the title.
        final EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(mob);
        final Component name = type == null ? Component.literal(mob.toString()) : type.getDescription();
        mc.setScreen(new SpawnAreaScreen(parent, name, biomes));
    }

    /** Sends the spawn areas query to the server from a parent screen. */
    public static void requestAreas(final Screen parent, final ResourceLocation mob) {
        // The parent must be stored before sending, because openAreas compares it with the current
        // screen when the answer comes back.
        areaParent = parent;
        PacketDistributor.sendToServer(new RequestMobSpawnAreasPayload(mob));
    }

    /** Called by the client packet handler when loot drops arrive. */
    public static void openDrops(final ResourceLocation mob, final Map<ResourceLocation, Integer> chances) {
        final Minecraft mc = Minecraft.getInstance();
        // The response is ignored unless a MobIdScreen is currently shown, which drops answers
        // that arrive after the user left the browser; any open MobIdScreen is accepted as the
        // parent.
        if (!(mc.screen instanceof MobIdScreen parent)) {
            return;
        }
        final EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(mob);
        final Component name = type == null ? Component.literal(mob.toString()) : type.getDescription();
        mc.setScreen(new DropScreen(parent, name, chances));
    }

    @Override
    protected void init() {
        // init can run again on the same instance when the widgets are rebuilt (for example after
        // a window resize), so the previous box's text is read first and carried over into the new
        // box.
        final Layout layout = layout();
        final String query = this.searchBox == null ? "" : this.searchBox.getValue();
        this.searchBox = new EditBox(this.font, layout.x() + 6, layout.top() + 20,
                layout.width() - 84, 20, Component.translatable("screen.zeros_support_tool.mob_id.search"));
        this.searchBox.setHint(Component.translatable("screen.zeros_support_tool.mob_id.search"));
        this.searchBox.setMaxLength(80);
        // The value is set before the responder is attached, so restoring the query does not reset
        // scroll or refilter.
        this.searchBox.setValue(query);
        // Each edit jumps back to the top before refiltering, so the first matches are always
        // visible.
        this.searchBox.setResponder(value -> {
            this.scroll = 0;
            refreshFilter();
        });
        this.addRenderableWidget(this.searchBox);

        // The toggle switches the row labels between display names and ids; the filter always
        // matches on both, so refreshing here only resets scroll.
        this.addRenderableWidget(Button.builder(toggleLabel(), button -> {
            this.showIds = !this.showIds;
            button.setMessage(toggleLabel());
            this.scroll = 0;
            refreshFilter();
        }).bounds(layout.x() + layout.width() - 72, layout.top() + 20, 66, 20).build());
    }

    private Component toggleLabel() {
        return Component.translatable(this.showIds
                ? "screen.zeros_support_tool.mob_id.mode_id"
                : "screen.zeros_support_tool.mob_id.mode_name");
    }

    /**
     * An entry matches if the trimmed, lowercased query is a substring of either its display name
     * or its id string; for example "zomb" matches both "Zombie" and "minecraft:zombie_villager".
     */
    private void refreshFilter() {
        final String query = this.searchBox == null ? "" : this.searchBox.getValue().trim().toLowerCase(Locale.ROOT);
        this.filtered.clear();
        for (MobEntry entry : this.allMobs) {
            if (query.isEmpty()
                    || entry.name().getString().toLowerCase(Locale.ROOT).contains(query)
                    || entry.id().toString().toLowerCase(Locale.ROOT).contains(query)) {
                this.filtered.add(entry);
            }
        }
        // Clamping keeps scroll valid when the new result list is shorter than the old scroll
        // position.
        this.scroll = Math.clamp(this.scroll, 0, maxScroll());
    }

    @Override
    public void render(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        this.renderBackground(graphics, mouseX, mouseY, partialTick);
        final Layout layout = layout();
        graphics.fill(layout.x(), layout.top(), layout.x() + layout.width(), layout.bottom(), PANEL_COLOR);
        graphics.drawCenteredString(this.font, this.title,
                layout.x() + layout.width() / 2, layout.top() + 6, 0xFFFFFF);

        // The list starts 46 px below the panel top, under the title and the search row, and
        // leaves 18 px at the bottom for the status line.
        final int listY = layout.top() + 46;
        final int listHeight = layout.bottom() - listY - 18;
        // Scissoring clips any partial last row to the list area.
        graphics.enableScissor(layout.x() + 5, listY, layout.x() + layout.width() - 5, listY + listHeight);
        // At least one row is attempted even in a very short window, which avoids a zero-row loop.
        final int visibleRows = Math.max(1, listHeight / ROW_HEIGHT);
        for (int row = 0; row < visibleRows; row++) {
            final int index = this.scroll + row;
            if (index >= this.filtered.size()) {
                break;
            }
            final MobEntry entry = this.filtered.get(index);
            final int rowY = listY + row * ROW_HEIGHT;
            final boolean hovered = inside(mouseX, mouseY, layout.x() + 5, rowY, layout.width() - 10, ROW_HEIGHT - 1);
            graphics.fill(layout.x() + 5, rowY, layout.x() + layout.width() - 5, rowY + ROW_HEIGHT - 1,
                    hovered ? ROW_HOVER_COLOR : ROW_COLOR);
            final String label = this.showIds ? entry.id().toString() : entry.name().getString();
            // The label width leaves room for the 144-px button strip plus margin; trim never goes
            // below 10 px.
            graphics.drawString(this.font, trim(label, layout.width() - 144 - 40),
                    layout.x() + 10, rowY + 6, 0xFFFFFF, false);

            // Button positions are measured from the panel's right edge: with a panel 680 px wide
            // at x 87, drop starts at 605, area at 657 and copy at 709, and copy ends at 757, 10
            // px inside the panel edge. mouseClicked repeats this exact arithmetic.
            final int drop = layout.x() + layout.width() - 144 - 18;
            final int area = drop + BUTTON_WIDTH + 4;
            final int copy = area + BUTTON_WIDTH + 4;
            drawButton(graphics, drop, rowY + 2, Component.translatable("screen.zeros_support_tool.mob_id.drop"), mouseX, mouseY);
            drawButton(graphics, area, rowY + 2, Component.translatable("screen.zeros_support_tool.mob_id.area"), mouseX, mouseY);
            drawButton(graphics, copy, rowY + 2, Component.translatable("screen.zeros_support_tool.mob_id.copy"), mouseX, mouseY);
        }
        graphics.disableScissor();

        // The status line is drawn after the scissor is disabled, so it is not clipped by the list
        // area.
        graphics.drawCenteredString(this.font, this.status,
                layout.x() + layout.width() / 2, layout.bottom() - 13, 0x80FF80);
        // Widgets are drawn last so the search box and toggle sit on top of the panel fill.
        for (Renderable renderable : this.renderables) {
            renderable.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    /**
     * These per-row buttons are painted rectangles, not widgets; their clicks are handled by
     * hit-testing in mouseClicked.
     */
    private void drawButton(final GuiGraphics graphics, final int x, final int y, final Component text,
                            final int mouseX, final int mouseY) {
        graphics.fill(x, y, x + BUTTON_WIDTH, y + 15, inside(mouseX, mouseY, x, y, BUTTON_WIDTH, 15) ? 0xFF666666 : 0xFF3A3A3A);
        graphics.drawCenteredString(this.font, text, x + BUTTON_WIDTH / 2, y + 3, 0xFFFFFF);
    }

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        // Real widgets get the click first, so typing focus and the toggle keep working; only
        // unhandled clicks reach the row buttons.
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        final Layout layout = layout();
        final int listY = layout.top() + 46;
        final int listHeight = layout.bottom() - listY - 18;
        if (!inside(mouseX, mouseY, layout.x() + 5, listY, layout.width() - 10, listHeight)) {
            return false;
        }
        // Converts the click into a visible row; for example, a click 45 px below listY gives row
        // 2, and adding scroll gives the index into filtered.
        final int row = (int) (mouseY - listY) / ROW_HEIGHT;
        final int index = this.scroll + row;
        // Clicks on the empty space below the last entry fall through.
        if (index >= this.filtered.size()) {
            return false;
        }
        final MobEntry entry = this.filtered.get(index);
        final int rowY = listY + row * ROW_HEIGHT;
        final int drop = layout.x() + layout.width() - 144 - 18;
        final int area = drop + BUTTON_WIDTH + 4;
        final int copy = area + BUTTON_WIDTH + 4;
        // The three button rectangles do not overlap, so the order of these checks does not change
        // which action runs.
        if (inside(mouseX, mouseY, copy, rowY + 2, BUTTON_WIDTH, 15)) {
            Minecraft.getInstance().keyboardHandler.setClipboard(entry.id().toString());
            this.status = Component.translatable("screen.zeros_support_tool.mob_id.copied", entry.id());
            return true;
        }
        if (inside(mouseX, mouseY, area, rowY + 2, BUTTON_WIDTH, 15)) {
            // Only the request is sent here; the area screen opens later through openAreas if this
            // screen is still current.
            requestAreas(this, entry.id());
            return true;
        }
        if (inside(mouseX, mouseY, drop, rowY + 2, BUTTON_WIDTH, 15)) {
            // Unlike areas, no parent is recorded; openDrops just uses whatever MobIdScreen is
            // current when the answer comes back.
            PacketDistributor.sendToServer(new RequestMobDropsPayload(entry.id()));
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(final double mouseX, final double mouseY, final double scrollX, final double scrollY) {
        final Layout layout = layout();
        // The scroll region height bottom - top - 64 equals the list height used by render, so the
        // wheel only acts over the list.
        if (inside(mouseX, mouseY, layout.x(), layout.top() + 46, layout.width(), layout.bottom() - layout.top() - 64)) {
            // Each wheel event moves exactly one row whatever the delta's size: up moves toward
            // the start, down moves toward the end.
            this.scroll = Math.clamp(this.scroll + (scrollY > 0 ? -1 : 1), 0, maxScroll());
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private int maxScroll() {
        final Layout layout = layout();
        // Visible row count computed as in render; for example, a window 480 px high gives bottom
        // 456, a list height of 358 and 17 rows, so 50 matches allow a scroll of up to 33.
        return Math.max(0, this.filtered.size() - Math.max(1, (layout.bottom() - layout.top() - 64) / ROW_HEIGHT));
    }

    private Layout layout() {
        // The panel is at most 680 px wide with at least 12 px margin on each side, centred
        // horizontally; top is fixed at 34 and bottom sits 24 px above the window edge.
        final int width = Math.min(680, this.width - 24);
        return new Layout((this.width - width) / 2, 34, this.height - 24, width);
    }

    private String trim(final String value, final int width) {
        return this.font.plainSubstrByWidth(value, Math.max(10, width));
    }

    private static boolean inside(final double mx, final double my, final int x, final int y, final int w, final int h) {
        // The rectangle is half-open, so a point on the right or bottom edge is outside; adjacent
        // rows therefore never both claim the same pixel.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private record Layout(int x, int top, int bottom, int width) {
    }

    /** Read-only list of biomes a mob can spawn in. */
    private static final class SpawnAreaScreen extends Screen {
        private final Screen parent;
        private final List<ResourceLocation> biomes;
        private int scroll;
        private boolean showIds;

        private SpawnAreaScreen(final Screen parent, final Component mobName, final List<ResourceLocation> biomes) {
            super(Component.translatable("screen.zeros_support_tool.mob_id.area_title", mobName));
            this.parent = parent;
            // Copies the incoming list so later changes to the argument cannot alter what is
            // shown.
            this.biomes = List.copyOf(biomes);
        }

        @Override
        protected void init() {
            this.addRenderableWidget(Button.builder(Component.translatable("gui.back"), button -> this.onClose())
                    .bounds(this.width / 2 - 75, this.height - 30, 150, 20).build());
            // Same panel width and centring as render, so the toggle lines up with the panel's
            // right edge at the top of the screen.
            final int panelWidth = Math.min(620, this.width - 24);
            final int x = (this.width - panelWidth) / 2;
            this.addRenderableWidget(Button.builder(areaModeLabel(), button -> {
                this.showIds = !this.showIds;
                button.setMessage(areaModeLabel());
            }).bounds(x + panelWidth - 72, 10, 66, 20).build());
        }

        private Component areaModeLabel() {
            return Component.translatable(this.showIds
                    ? "screen.zeros_support_tool.mob_id.mode_id"
                    : "screen.zeros_support_tool.mob_id.mode_name");
        }

        @Override
        public void render(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
            this.renderBackground(graphics, mouseX, mouseY, partialTick);
            final int panelWidth = Math.min(620, this.width - 24);
            final int x = (this.width - panelWidth) / 2;
            final int top = 34;
            // The panel stops 38 px above the bottom, leaving room for the back button placed 30
            // px from the bottom.
            final int bottom = this.height - 38;
            graphics.fill(x, top, x + panelWidth, bottom, PANEL_COLOR);
            graphics.drawCenteredString(this.font, this.title, this.width / 2, top + 8, 0xFFFFFF);
            graphics.drawCenteredString(this.font,
                    Component.translatable("screen.zeros_support_tool.mob_id.area_note"),
                    this.width / 2, top + 22, 0xAAAAAA);

            if (this.biomes.isEmpty()) {
                graphics.drawCenteredString(this.font,
                        Component.translatable("screen.zeros_support_tool.mob_id.no_area"),
                        this.width / 2, top + 52, 0xFF8080);
            } else {
                final int listY = top + 40;
                // Rows start 40 px below the panel top, under the title and note lines;
                // mouseScrolled derives the same count from height - 38 - 74 - 6.
                final int visible = Math.max(1, (bottom - listY - 6) / ROW_HEIGHT);
                graphics.enableScissor(x + 5, listY, x + panelWidth - 5, bottom - 5);
                for (int row = 0; row < visible; row++) {
                    final int index = this.scroll + row;
                    if (index >= this.biomes.size()) {
                        break;
                    }
                    final int rowY = listY + row * ROW_HEIGHT;
                    graphics.fill(x + 5, rowY, x + panelWidth - 5, rowY + ROW_HEIGHT - 1, ROW_COLOR);
                    final ResourceLocation biomeId = this.biomes.get(index);
                    // The label is chosen per frame, so toggling the mode needs no rebuild.
                    final String label = this.showIds ? biomeId.toString() : biomeName(biomeId).getString();
                    graphics.drawString(this.font, label, x + 10, rowY + 6, 0xFFFFFF, false);
                }
                graphics.disableScissor();
            }
            for (Renderable renderable : this.renderables) {
                renderable.render(graphics, mouseX, mouseY, partialTick);
            }
        }

        @Override
        public boolean mouseScrolled(final double mouseX, final double mouseY, final double sx, final double sy) {
            final int visible = Math.max(1, (this.height - 38 - 74 - 6) / ROW_HEIGHT);
            // Unlike the main list, scrolling is taken anywhere on the screen, and the result is
            // clamped so the last page stays full.
            this.scroll = Math.clamp(this.scroll + (sy > 0 ? -1 : 1), 0, Math.max(0, this.biomes.size() - visible));
            return true;
        }

        @Override
        public void onClose() {
            // Returns to the exact screen that requested the areas rather than closing the GUI.
            Minecraft.getInstance().setScreen(this.parent);
        }

        @Override
        public boolean isPauseScreen() {
            return false;
        }

        /** Biomes are data-driven with standard lang keys; fall back to the full id. */
        private static Component biomeName(final ResourceLocation id) {
            // Builds the standard translation key, turning slashes into dots; for example,
            // "minecraft:old_growth_pine_taiga" becomes "biome.minecraft.old_growth_pine_taiga".
            // When no translation exists, the full id is shown instead.
            final String key = "biome." + id.getNamespace() + "." + id.getPath().replace('/', '.');
            return I18n.exists(key)
                    ? Component.translatable(key) : Component.literal(id.toString());
        }
    }

    /** Item-style grid of loot drops; hover shows a tooltip with chance. */
    private static final class DropScreen extends Screen {
        /**
         * Cell pitch of the grid; each cell is filled 4 px smaller, with the 16-px item drawn 8 px
         * in from its corner.
         */
        private static final int CELL = 36;
        private final Screen parent;
        private final Component mobName;
        private final List<DropEntry> drops = new ArrayList<>();
        /**
         * Scroll offset counted in whole grid rows; the first drawn index is scrollRows times the
         * column count.
         */
        private int scrollRows;

        /** One drop; the chance is in hundredths of a percent. */
        private record DropEntry(ResourceLocation id, ItemStack stack, int chanceBasisPoints,
                                 int minimum, int maximum) {
        }

        private DropScreen(final Screen parent, final Component mobName,
                           final Map<ResourceLocation, Integer> chances) {
            super(Component.translatable("screen.zeros_support_tool.mob_id.drop_title", mobName));
            this.parent = parent;
            this.mobName = mobName;
            chances.forEach((item, packed) -> {
                // Items whose lookup returns null are skipped, so the grid can hold fewer entries
                // than the map.
                final Item resolved = BuiltInRegistries.ITEM.get(item);
                if (resolved != null) {
                    // Packed as chance (bits 0-13), minimum (bits 14-22) and maximum (bits 23-31).
                    drops.add(new DropEntry(item, new ItemStack(resolved),
                            packed & 0x3FFF, (packed >>> 14) & 0x1FF, (packed >>> 23) & 0x1FF));
                }
            });
            // Map iteration order is not relied on; drops are sorted by displayed item name, and
            // unlike the mob list this sort is case-sensitive.
            drops.sort(Comparator.comparing(d -> d.stack().getHoverName().getString()));
        }

        @Override
        protected void init() {
            this.addRenderableWidget(Button.builder(Component.translatable("gui.back"), button -> this.onClose())
                    .bounds(this.width / 2 - 75, this.height - 30, 150, 20).build());
        }

        @Override
        public void render(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
            this.renderBackground(graphics, mouseX, mouseY, partialTick);
            final int panelWidth = Math.min(620, this.width - 24);
            final int x = (this.width - panelWidth) / 2;
            final int top = 34;
            final int bottom = this.height - 38;
            graphics.fill(x, top, x + panelWidth, bottom, PANEL_COLOR);
            graphics.drawCenteredString(this.font, this.title, this.width / 2, top + 8, 0xFFFFFF);
            graphics.drawCenteredString(this.font,
                    Component.translatable("screen.zeros_support_tool.mob_id.drop_note"),
                    this.width / 2, top + 22, 0xAAAAAA);

            // With a panel 620 px wide, (620 - 16) / 36 gives 16 columns; a narrow panel still
            // gets one column.
            final int columns = Math.max(1, (panelWidth - 16) / CELL);
            final int startY = top + 40;
            final int visibleRows = Math.max(1, (bottom - startY - 6) / CELL);
            // The hovered entry is remembered during the grid pass, and its tooltip is drawn only
            // after the widgets so that it appears above them.
            DropEntry hovered = null;

            if (this.drops.isEmpty()) {
                graphics.drawCenteredString(this.font,
                        Component.translatable("screen.zeros_support_tool.mob_id.no_drops"),
                        this.width / 2, top + 54, 0xFF8080);
            } else {
                graphics.enableScissor(x + 5, startY, x + panelWidth - 5, bottom - 5);
                final int first = this.scrollRows * columns;
                // Draws only the cells of the visible rows; for example, with 16 columns, 3
                // visible rows and scrollRows 1, indices 16 to 63 are drawn, capped at the list
                // size.
                final int limit = Math.min(this.drops.size(), first + visibleRows * columns);
                for (int index = first; index < limit; index++) {
                    final int local = index - first;
                    final int cellX = x + 8 + (local % columns) * CELL;
                    final int cellY = startY + (local / columns) * CELL;
                    final boolean over = inside(mouseX, mouseY, cellX, cellY, CELL - 4, CELL - 4);
                    graphics.fill(cellX, cellY, cellX + CELL - 4, cellY + CELL - 4,
                            over ? 0xFF666666 : ROW_COLOR);
                    graphics.renderItem(this.drops.get(index).stack(), cellX + 8, cellY + 8);
                    if (over) {
                        hovered = this.drops.get(index);
                    }
                }
                graphics.disableScissor();
            }

            for (Renderable renderable : this.renderables) {
                renderable.render(graphics, mouseX, mouseY, partialTick);
            }
            if (hovered != null) {
                // Basis points divided by 100 give percent with two decimals; Locale.ROOT keeps
                // the dot as decimal separator in every language.
                final String chance = String.format(Locale.ROOT, "%.2f%%", hovered.chanceBasisPoints() / 100.0);
                // Equal bounds show a single amount; otherwise a range is shown.
                final Component amount = hovered.minimum() == hovered.maximum()
                        ? Component.translatable("screen.zeros_support_tool.mob_id.drop_amount_fixed",
                        hovered.minimum())
                        : Component.translatable("screen.zeros_support_tool.mob_id.drop_amount_range",
                        hovered.minimum(), hovered.maximum());
                graphics.renderComponentTooltip(this.font, List.of(
                        hovered.stack().getHoverName(),
                        Component.translatable("screen.zeros_support_tool.mob_id.drop_chance", chance)
                                .withStyle(ChatFormatting.GRAY),
                        amount.copy().withStyle(ChatFormatting.GRAY),
                        Component.literal(hovered.id().toString())
                                .withStyle(ChatFormatting.DARK_GRAY)), mouseX, mouseY);
            }
        }

        @Override
        public boolean mouseScrolled(final double mouseX, final double mouseY, final double sx, final double sy) {
            final int panelWidth = Math.min(620, this.width - 24);
            final int columns = Math.max(1, (panelWidth - 16) / CELL);
            final int visibleRows = Math.max(1, (this.height - 38 - 74 - 6) / CELL);
            // Ceiling division: 20 drops over 16 columns give 2 rows.
            final int totalRows = (this.drops.size() + columns - 1) / columns;
            // The limit in whole rows keeps the last visible row filled, and scrolling is taken
            // anywhere on the screen.
            this.scrollRows = Math.clamp(this.scrollRows + (sy > 0 ? -1 : 1), 0, Math.max(0, totalRows - visibleRows));
            return true;
        }

        @Override
        public void onClose() {
            // Goes back to the MobIdScreen that was current when the drops arrived.
            Minecraft.getInstance().setScreen(this.parent);
        }

        @Override
        public boolean isPauseScreen() {
            return false;
        }
    }
}
