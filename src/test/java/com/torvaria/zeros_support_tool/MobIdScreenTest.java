/*
 * Checks the mob ID list that /zero mobID opens. It lists only summonable mobs, scrolls, searches
 * by name or ID, switches names to IDs and copies an ID. Drop opens the mob's drops with chance
 * and amount tooltips, and Area opens the biomes it spawns in. Back and Escape return to the list
 * with the search kept.
 */
package com.torvaria.zeros_support_tool;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

// On the 427 x 240 screen the list's rows stand at y 86, 106, ... with Drop, Area and Copy at x 260, 310 and 370;
// the search box is at 60,60 and the name/ID toggle at 361,61; Back is at 200,212.
class MobIdScreenTest {
    private final Session session = new Session();

    @Test
    void listsSummonableMobsSearchesAndCopies() {
        String out = session.run("/zero mobID");
        // Rows are 20 apart, so y 166 is the fifth row, and Zombie is past the first page.
        assertTrue(out.contains("22,86   Bat\n") && out.contains("22,166  Horse\n"), out);
        assertFalse(out.contains("Zombie"), out);
        // Six scrolls down reach the end of the list, where Minecart is first and Zombie fifth.
        out = session.run("scroll 100 100 down", "scroll 100 100 down", "scroll 100 100 down", "scroll 100 100 down",
                "scroll 100 100 down", "scroll 100 100 down");
        assertTrue(out.contains("22,86   Minecart\n") && out.contains("22,166  Zombie\n"), out);

        out = session.run("click 60 60", "type player");
        assertFalse(out.contains("Player"), "the player cannot be summoned: " + out);
        // Six key 259 presses clear player; minecraft:cre then matches Creeper by ID alone, with
        // no second row at 106.
        out = session.run("key 259", "key 259", "key 259", "key 259", "key 259", "key 259", "type minecraft:cre");
        assertTrue(out.contains("22,86   Creeper\n") && !out.contains("22,106"), out);
        out = session.run("click 361 61");
        assertTrue(out.contains("22,86   minecraft:creeper\n"), out);

        out = session.run("click 370 86");
        assertTrue(out.contains("[clipboard] minecraft:creeper\n"), out);
        assertTrue(out.contains(" Copied minecraft:creeper\n"), out);
    }

    @Test
    void dropsShowTheChanceAndAmountOfEachItem() {
        String out = session.run("/zero mobID", "click 60 60", "type cow", "click 260 86");
        assertTrue(out.contains("[screen DropScreen") && out.contains(" Drops of Cow\n"), out);
        assertTrue(out.contains("[Leather]") && out.contains("[Raw Beef]"), out);
        // 60,80 is the second item cell and 24,80 the first, so these moves hover Raw Beef and,
        // further down, Feather.
        out = session.run("move 60 80");
        assertTrue(out.contains("tooltip: Raw Beef\n"), out);
        assertTrue(out.contains("tooltip: Chance: 100.00%\n") && out.contains("tooltip: Amount: 1-3\n"), out);

        out = session.run("click 200 212");
        assertTrue(out.contains("[screen MobIdScreen") && out.contains("   22,60   cow\n"), "the search stays: " + out);
        // Three key 259 presses clear cow before chicken is typed.
        out = session.run("click 100 60", "key 259", "key 259", "key 259", "type chicken", "click 260 86", "move 60 80");
        assertTrue(out.contains("tooltip: Raw Chicken\n"), out);
        // A fixed amount shows as one number, where Raw Beef showed the range 1-3.
        assertTrue(out.contains("tooltip: Chance: 100.00%\n") && out.contains("tooltip: Amount: 1\n"), out);
        out = session.run("move 24 80");
        assertTrue(out.contains("tooltip: Feather\n") && out.contains("tooltip: Amount: 1-2\n"), out);

        // Escape leaves the drops for the list, whose search still holds chicken, and seven key
        // 259 presses clear it.
        out = session.run("key 256", "click 100 60", "key 259", "key 259", "key 259", "key 259", "key 259", "key 259",
                "key 259", "type bat", "click 260 86");
        assertTrue(out.contains(" It drops nothing.\n"), out);
    }

    @Test
    void areasListTheBiomesWhereTheMobSpawns() {
        String out = session.run("/zero mobID", "click 60 60", "type cow", "click 310 86");
        assertTrue(out.contains("[screen SpawnAreaScreen") && out.contains(" Spawn areas of Cow\n"), out);
        assertTrue(out.contains("   22,80   Forest\n   22,100  Plains\n"), out);
        assertFalse(out.contains("Desert"), out);
        // On the spawn area screen the name/ID toggle sits at 361,16, higher than on the list
        // screen.
        out = session.run("click 361 16");
        assertTrue(out.contains("22,80   minecraft:forest\n"), out);

        // Back returns to the list and three key 259 presses clear cow; Area on the Minecart row
        // then shows no natural spawns.
        out = session.run("click 200 212", "click 100 60", "key 259", "key 259", "key 259", "type minecart", "click 310 86");
        assertTrue(out.contains(" It spawns naturally nowhere.\n"), out);
    }
}
