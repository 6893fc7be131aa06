/*
 * Job 3: the /pvptest and /pvpteste client commands summon a trainer through a chat command,
 * give feedback and arm a three-minute window that turns the next trainer battle into PvP once;
 * no player, reruns, expiry and single use.
 */
package com.nordatra.cobbleclassic;

import static org.junit.jupiter.api.Assertions.*;

import com.nordatra.cobbleclassic.client.TestPvp;
import com.nordatra.cobbleclassic.client.battle.BattleWatcher;

import java.util.List;

import net.minecraft.class_2588;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Game;

/**
 * The PvP window is static state, so each test depends on disarm and on Fixture.fresh to start
 * from nothing armed.
 */
class TestPvpTest {
    @AfterEach
    void disarm() {
        // The battle is ended and a tick run first so the watcher sees the end; consume then
        // spends any window left, and active is cleared so the next test starts unarmed.
        Game.endBattle();
        Game.tick();
        TestPvp.consume();
        TestPvp.active = false;
    }

    @Test
    void commandSummonsTrainerGivesFeedbackAndMakesNextTrainerBattlePvp() throws Exception {
        class_746 player = Fixture.fresh();
        // typeCommand returns 1 when the command ran and 0 when there was no player.
        assertEquals(1, Game.typeCommand("pvptest"));
        assertEquals(1, Game.typeCommand("pvpteste some_trainer"));
        // Without an argument pvptest summons a fixed trainer id; pvpteste passes its argument on
        // unchanged.
        assertEquals(List.of("rctmod trainer summon rival_terry_01aa", "rctmod trainer summon some_trainer"),
                player.field_3944.sentCommands);
        // Index 1 is the feedback for the second command; it is a translatable message whose first
        // argument is the trainer id.
        class_2588 fb = (class_2588) player.chatMessages.get(1).method_10851();
        assertEquals("cobbleclassic.pvptest.ok", fb.method_11022());
        assertEquals("some_trainer", fb.method_11023()[0]);
        assertTrue(TestPvp.armed());

        Fixture.trainer("Terry").begin();
        assertEquals(BattleWatcher.Kind.PVP, BattleWatcher.kind);
    }

    @Test
    void noPlayerSendsNothingAndDoesNotArm() throws Exception {
        class_746 player = Fixture.fresh();
        // The player reference from before leaving is kept so its command and chat lists can still
        // be checked; Fixture.fresh restores a world afterwards.
        Game.leaveWorld();
        assertEquals(0, Game.typeCommand("pvptest"));
        assertTrue(player.field_3944.sentCommands.isEmpty());
        assertTrue(player.chatMessages.isEmpty());
        assertFalse(TestPvp.armed());
        Fixture.fresh();
    }

    @Test
    void rerunRestartsTheThreeMinutesAndWindowExpires() throws Exception {
        Fixture.fresh();
        Game.typeCommand("pvptest");
        // 170 s into the 180 s window; the rerun at this point must reset the full three minutes,
        // because a second 170 s would otherwise already be past the end.
        Fixture.rewind(TestPvp.class, "armedUntil", 170_000);
        Game.typeCommand("pvptest");
        Fixture.rewind(TestPvp.class, "armedUntil", 170_000);
        assertTrue(TestPvp.armed(), "rerun counts three minutes from itself");
        // 170 + 10.5 = 180.5 s after the rerun, just past three minutes, so the window has closed.
        Fixture.rewind(TestPvp.class, "armedUntil", 10_500);
        assertFalse(TestPvp.armed());
        assertFalse(TestPvp.consume(), "false after the window");
        assertFalse(TestPvp.active);
    }

    @Test
    void windowIsSpentOnceByTheNextTrainerBattleOnly() throws Exception {
        Fixture.fresh();
        Game.typeCommand("pvptest");
        // A wild battle must leave the window unspent; only a trainer battle uses it.
        Fixture.wild().begin();
        assertEquals(BattleWatcher.Kind.WILD, BattleWatcher.kind);
        Game.endBattle();
        Game.tick();
        assertTrue(TestPvp.armed(), "a wild battle leaves the window armed");

        Fixture.trainer("A").begin();
        assertEquals(BattleWatcher.Kind.PVP, BattleWatcher.kind);
        // The first trainer battle already used the window, so consume has nothing left and
        // trainer B stays a TRAINER battle.
        assertFalse(TestPvp.consume(), "single use");
        Game.endBattle();
        Game.tick();
        Fixture.trainer("B").begin();
        assertEquals(BattleWatcher.Kind.TRAINER, BattleWatcher.kind);
    }
}
