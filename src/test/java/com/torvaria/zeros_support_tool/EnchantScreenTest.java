/*
 * Drives the enchant screen that /zero enchant opens, with a fresh Session per test whose run
 * returns only what its last line printed, so each check reads the output of the final step. The
 * tests pick enchantments onto the right list and step, type and clamp their levels. They also
 * search, scroll and switch the left list to IDs, and Apply onto a held item or a book. The last
 * test sends the payload straight to the server to check the limits it sets itself.
 */
package com.torvaria.zeros_support_tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvaria.zeros_support_tool.network.ApplyEnchantmentsPayload;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

// On the 427 x 240 screen: the left list's first row is at y 80 (18 a row), the search box at 60,60 and the
// name/ID toggle at 160,60; on the right's first row (y 58) -, the level, + and x stand at x 316, 340, 370 and 390;
// Apply is at 250,210.
class EnchantScreenTest {
    /**
     * Finds the first printed line at y 63, which is the text on the right's first row, and
     * captures its number: a line ending ",63   5" gives "5".
     */
    private static final Pattern FIRST_LEVEL = Pattern.compile(",63 +(\\d+)\n");
    private final Session session = new Session();

    /**
     * Gives "none" when the right list is empty, so assertEquals reports a readable value instead
     * of a null.
     */
    private static String firstLevel(String screen) {
        Matcher level = FIRST_LEVEL.matcher(screen);
        return level.find() ? level.group(1) : "none";
    }

    @Test
    void appliesThePickedEnchantmentsToTheHeldTool() {
        String out = session.run("give main minecraft:diamond_sword", "/zero enchant");
        assertTrue(out.contains("[screen EnchantScreen"), out);
        assertTrue(out.contains(" Bane of Arthropods\n") && out.contains(" Knockback\n"), out);

        // The left list's first row is Bane of Arthropods; clicking it moves it to the right at
        // level 5 and takes it off the left.
        out = session.run("click 30 86");
        assertEquals("5", firstLevel(out));
        assertFalse(out.contains(" Bane of Arthropods\n"), out);
        // Searching "sharp" puts Sharpness first on the left, and it becomes the right's second
        // row; the - on the first row then lowers Bane of Arthropods from 5 to 4.
        session.run("click 60 60", "type sharp", "click 30 86", "click 316 64");
        // The x at 390, 18 below the first row, removes Sharpness from the right's second row.
        out = session.run("click 390 82");
        assertTrue(out.contains("22,85   Sharpness\n"), "removed, it is back on the left: " + out);

        out = session.run("click 250 210");
        assertTrue(out.contains("[chat to Steve] Applied 1 enchantment(s).\n"), out);
        assertTrue(out.contains("[chat to Alex] Applied 1 enchantment(s).\n"), out);
        assertFalse(out.contains("[screen"), out);
        // Only the enchantment left on the right reaches the sword, at the 4 set by the single -
        // click.
        assertTrue(session.run("items").contains("main: Diamond Sword, enchantments: minecraft:bane_of_arthropods 4\n"));
    }

    @Test
    void storesOnABookAndRefusesAnEmptyHand() {
        String out = session.run("/zero enchant");
        assertTrue(out.contains("[chat to Steve] Hold an item in your main hand first.\n"), out);
        assertFalse(out.contains("[screen"), out);

        // On a book the pick is written as stored enchantments, not as enchantments.
        session.run("give main minecraft:enchanted_book", "/zero enchant", "click 30 86", "click 250 210");
        assertTrue(session.run("items").contains("main: Enchanted Book, stored enchantments: minecraft:bane_of_arthropods 5\n"));
        out = session.run("/zero enchant");
        assertEquals("5", firstLevel(out), "the book's enchantment is already on the right");
    }

    @Test
    void levelsStayBetweenOneAndTheMost() {
        session.run("give main minecraft:bow", "/zero enchant", "click 30 86");
        // Shift steps by 10: a plain - takes 15 to 14, a shift - takes it to 4, and a second shift
        // - stops at 1 instead of going below it.
        assertEquals("15", firstLevel(session.run("click 370 64 shift")));
        assertEquals("14", firstLevel(session.run("click 316 64")));
        assertEquals("4", firstLevel(session.run("click 316 64 shift")));
        assertEquals("1", firstLevel(session.run("click 316 64 shift")));

        // A typed 999 confirmed with key 257 is cut to 255, + at 255 stays there, and a typed 0 is
        // raised to 1.
        assertEquals("255", firstLevel(session.run("click 340 64", "type 999", "key 257")));
        assertEquals("255", firstLevel(session.run("click 370 64")));
        assertEquals("1", firstLevel(session.run("click 340 64", "type 0", "key 257")));
        // Clicking elsewhere commits the typed value without key 257.
        assertEquals("7", firstLevel(session.run("click 340 64", "type x7", "click 100 200")), "letters are refused");

        assertFalse(session.run("key 256").contains("[screen"));
        assertTrue(session.run("items").contains("main: Bow\n"), "Escape applies nothing");
    }

    @Test
    void searchesScrollsAndShowsIds() {
        session.run("give main minecraft:bow", "/zero enchant");
        String out = session.run("scroll 30 100 down");
        assertFalse(out.contains(" Bane of Arthropods\n"), out);
        assertTrue(out.contains(" Looting\n"), out);
        out = session.run("scroll 30 100 up", "click 160 60");
        assertTrue(out.contains(" minecraft:bane_of_arthropods\n") && out.contains(" IDs\n"), out);
        out = session.run("click 60 60", "type silk");
        assertTrue(out.contains(" minecraft:silk_touch\n"), out);
        assertFalse(out.contains(" minecraft:smite\n"), out);
    }

    @Test
    void theServerClampsLevelsSkipsUnknownIdsAndNeedsAHeldItem() {
        session.run("give main minecraft:diamond_sword");
        // The payload goes to the server without the screen: 1000 is cut to 255, 0 is raised to 1
        // and the unknown ID is dropped, so the count is 2.
        PacketDistributor.sendToServer(new ApplyEnchantmentsPayload(Map.of(
                ResourceLocation.fromNamespaceAndPath("minecraft", "sharpness"), 1000,
                ResourceLocation.fromNamespaceAndPath("minecraft", "smite"), 0,
                ResourceLocation.fromNamespaceAndPath("minecraft", "no_such_enchantment"), 2)));
        String out = session.run("items");
        assertTrue(out.contains("[chat to Steve] Applied 2 enchantment(s).\n"), out);
        assertTrue(out.contains("main: Diamond Sword, enchantments: minecraft:sharpness 255 minecraft:smite 1\n"), out);

        // The screen opens on the sword and then the hand is emptied, so Apply is refused on the
        // server and only the executor is told.
        out = session.run("/zero enchant", "give main air", "click 250 210");
        assertTrue(out.contains("[chat to Steve] Hold an item in your main hand first.\n"), out);
        assertFalse(out.contains("[chat to Alex]"), out);
    }
}
