/*
 * Checks the item ID list that /zero itemID opens and the screens below it. Each row has Copy, and
 * it has Drop only when some mob drops that item. Drop opens a grid of those mobs whose tooltips
 * give chance and amount, and a mob in the grid opens its spawn areas. Each Back goes up one
 * screen and keeps the search.
 */
package com.torvaria.zeros_support_tool;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

// On the 427 x 240 screen the list's rows stand at y 86, 106, ... with Drop and Copy at x 310 and 370; the search box
// is at 60,60; in the grid of mobs the first cell is at 20,70 and the second at 130,70; Back is at 200,212.
class ItemIdScreenTest {
    private final Session session = new Session();

    @Test
    void offersDropOnlyOnItemsThatAMobDropsAndCopies() {
        String out = session.run("/zero itemID");
        // Rows are 20 apart, so y 126 is the third row, Book.
        assertTrue(out.contains("   22,86   Arrow\n  305,85   Drop\n  365,85   Copy\n"), out);
        assertTrue(out.contains("   22,126  Book\n  365,125  Copy\n"), "no mob drops a book: " + out);

        // Clicking where Drop would be on the Book row hits nothing, and the screen stays open.
        out = session.run("click 310 126");
        assertTrue(out.contains("[screen ItemIdScreen"), out);
        out = session.run("click 370 126");
        assertTrue(out.contains("[clipboard] minecraft:book\n") && out.contains(" Copied minecraft:book\n"), out);

        // The search also matches IDs while names are shown, so minecraft:white finds White Wool.
        out = session.run("click 60 60", "type minecraft:white");
        assertTrue(out.contains("   22,86   White Wool\n  305,85   Drop\n"), out);
        // 361,61 switches the rows from names to IDs.
        out = session.run("click 361 61", "scroll 100 100 down");
        assertTrue(out.contains("   22,86   minecraft:white_wool\n"), out);
    }

    @Test
    void dropShowsEachMobThatDropsTheItemWithItsChance() {
        String out = session.run("/zero itemID", "click 60 60", "type leather", "click 310 86");
        assertTrue(out.contains("[screen ItemDropMobScreen") && out.contains(" Mobs that drop Leather\n"), out);
        // The grid draws each mob as its name in angle brackets.
        assertTrue(out.contains("<Cow>") && out.contains("<Horse>"), out);
        assertFalse(out.contains("<Zombie>"), out);

        out = session.run("click 200 212");
        assertTrue(out.contains("   22,60   leather\n") && out.contains("   22,86   Leather\n"), "the search stays: " + out);
        // Seven key 259 presses, one for each letter of leather, empty the search box before beef
        // is typed.
        out = session.run("click 100 60", "key 259", "key 259", "key 259", "key 259", "key 259", "key 259", "key 259",
                "type beef", "click 310 86", "move 20 70");
        assertTrue(out.contains("tooltip: Cow\n") && out.contains("tooltip: minecraft:cow\n"), out);
        assertTrue(out.contains("tooltip: Chance: 100.00%\n") && out.contains("tooltip: Amount: 1-3\n"), out);
        assertTrue(out.contains("tooltip: Click for its spawn areas\n"), out);
    }

    @Test
    void aMobInTheGridOpensItsSpawnAreasAndBackReturns() {
        // The second grid cell is Horse, whose only spawn area is Plains.
        String out = session.run("/zero itemID", "click 60 60", "type leather", "click 310 86", "click 130 70");
        assertTrue(out.contains(" Spawn areas of Horse\n") && out.contains("   22,80   Plains\n"), out);
        assertFalse(out.contains("Forest"), out);

        out = session.run("click 200 212");
        assertTrue(out.contains("[screen ItemDropMobScreen"), out);
        out = session.run("click 200 212");
        assertTrue(out.contains("[screen ItemIdScreen"), out);
    }
}
