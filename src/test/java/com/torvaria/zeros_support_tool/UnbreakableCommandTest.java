/*
 * Checks /zero unbreakable add and remove on the main hand, off hand and armor slots. The chat
 * reports how many items changed and goes to every player unless the zeroHideMessage gamerule is
 * true. Replies that change nothing go to the executor only. An empty target is refused, and the
 * console cannot run /zero.
 */
package com.torvaria.zeros_support_tool;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UnbreakableCommandTest {
    private final Session session = new Session();

    @Test
    void addMakesTheHeldItemUnbreakableAndTellsEveryPlayer() {
        // Only the main hand is targeted, so the shield in the off hand stays breakable.
        String out = session.run("give main minecraft:diamond_sword", "give off minecraft:shield", "/zero unbreakable add main");
        assertTrue(out.contains("[chat to Steve] Made 1 item(s) unbreakable.\n"), out);
        assertTrue(out.contains("[chat to Alex] Made 1 item(s) unbreakable.\n"), out);
        out = session.run("items");
        assertTrue(out.contains("main: Diamond Sword, unbreakable\noff: Shield\n"), out);

        out = session.run("/zero unbreakable remove main", "items");
        assertTrue(out.contains("main: Diamond Sword\n"), out);
    }

    @Test
    void armorCountsOnlyTheItemsThatChange() {
        session.run("give head minecraft:iron_helmet", "/zero unbreakable add armor");
        // The helmet is already unbreakable from the first add, so only the new boots count.
        String out = session.run("give feet minecraft:iron_boots", "/zero unbreakable add armor");
        assertTrue(out.contains("[chat to Steve] Made 1 item(s) unbreakable.\n"), out);
        out = session.run("/zero unbreakable add armor");
        // When nothing changes, the reply goes to the executor alone.
        assertTrue(out.contains("[chat to Steve] The chosen items are already unbreakable.\n"), out);
        assertFalse(out.contains("[chat to Alex]"), out);

        out = session.run("/zero unbreakable remove armor");
        // Remove counts both armor pieces.
        assertTrue(out.contains("[chat to Steve] Made 2 item(s) breakable again.\n"), out);
        out = session.run("/zero unbreakable remove armor");
        assertTrue(out.contains("[chat to Steve] The chosen items are already breakable.\n"), out);
    }

    @Test
    void emptySlotsAreRefused() {
        // The off hand is empty even though the main hand holds a bow, so nothing changes.
        String out = session.run("give main minecraft:bow", "/zero unbreakable add off");
        assertTrue(out.contains("[chat to Steve] There is no item in the chosen slots.\n"), out);
        out = session.run("/zero unbreakable remove armor");
        assertTrue(out.contains("[chat to Steve] There is no item in the chosen slots.\n"), out);
        assertTrue(session.run("items").contains("main: Bow\n"));
    }

    @Test
    void hideMessageSendsTheSuccessToTheExecutorAlone() {
        String out = session.run("give main minecraft:bow", "gamerule zeroHideMessage true", "/zero unbreakable add main");
        assertTrue(out.contains("[chat to Steve] Made 1 item(s) unbreakable.\n"), out);
        assertFalse(out.contains("[chat to Alex]"), out);

        // Setting the gamerule back to false sends the result to every player again.
        out = session.run("gamerule zeroHideMessage false", "/zero unbreakable remove main");
        assertTrue(out.contains("[chat to Alex] Made 1 item(s) breakable again.\n"), out);
    }

    @Test
    void theConsoleCannotRunZero() {
        String out = session.run("give main minecraft:bow", "console /zero unbreakable add main");
        // The console prefix runs the line with no player, and the host reports /zero as unknown.
        assertTrue(out.contains("[console] Unknown or incomplete command: zero unbreakable add main\n"), out);
        assertTrue(session.run("items").contains("main: Bow\n"));
    }
}
