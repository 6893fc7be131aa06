/*
 * Battle music (job 10): Cobblemon's music packets mapped to the mod's tracks or left alone, gym
 * music found by the foe's name or trainer id (never the player's side), and the fanfare after a
 * win by the player or a named ally.
 */
package com.nordatra.cobbleclassic;

import static com.nordatra.cobbleclassic.BattleTrackingTest.end;
import static com.nordatra.cobbleclassic.Cine.log;
import static com.nordatra.cobbleclassic.BattleTrackingTest.txt;
import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.cobblemon.mod.common.client.battle.ClientBattleSide;
import com.cobblemon.mod.common.client.net.battle.BattleMusicHandler;
import com.cobblemon.mod.common.client.sound.BattleMusicController;
import com.cobblemon.mod.common.net.messages.client.battle.BattleMusicPacket;
import com.nordatra.cobbleclassic.client.TestPvp;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Game;

/**
 * Sends music packets through Cobblemon's BattleMusicHandler, so BattleMusicHandlerMixin runs, and
 * reads what played or stopped from Fixture's sound records. played() returns the matching ids and
 * clears the record, so each assertion sees only what its own step caused. silence() and disarm()
 * end Cobblemon's music controller, clear the test PvP state and end any battle, so no track
 * carries into the next test. Battles come from Fixture or withAlly, and win lines go through
 * Cine.log before end().
 */
class BattleMusicTest {
    static final String WILD = "cobbleclassic:music.battle.wild", GYM = "cobbleclassic:music.battle.gym",
            PVP = "cobbleclassic:music.battle.pvp";

    /** A trainer entity that carries an RCT trainer id. */
    public static class Trainer extends class_1309 {
        public Trainer() {
            // The test gives this entity the foe's UUID so it takes the place of the foe trainer
            // entity.
            super(Game.client().field_1687);
        }

        public String getTrainerId() {
            // A gym leader id is what lets the foe named only "Brock" still get gym music.
            return "pewter_gym_leader";
        }
    }

    @BeforeEach
    void silence() {
        // Ending the controller first keeps a track left by an earlier test from showing up in
        // played().
        BattleMusicController.INSTANCE.endMusic();
        Fixture.fresh();
    }

    @AfterEach
    void disarm() {
        // This clears the test PvP state, so the pvptest command used in one test cannot turn a
        // later battle's music into the PvP track.
        TestPvp.consume();
        TestPvp.active = false;
        end();
    }

    static void music(String id) {
        // The id is split at ':' into namespace and path, and every id passed here has exactly one
        // colon.
        String[] nsPath = id.split(":");
        BattleMusicHandler.INSTANCE.handle(new BattleMusicPacket(class_2960.method_60655(nsPath[0], nsPath[1])), Game.client());
    }

    /** Music ids played since the last call. */
    static List<String> played() {
        // "music" keeps this mod's tracks, and ":battle." keeps Cobblemon's own ids that were let
        // through.
        List<String> ids = Fixture.playedIds().stream().filter(s -> s.contains("music") || s.contains(":battle.")).toList();
        Fixture.sounds().played.clear();
        return ids;
    }

    /** The battle ends as Cobblemon ends it, battle music included. */
    static void over() {
        end();
        BattleMusicController.INSTANCE.endMusic();
    }

    /** The player with an ally on one side against a trainer, begun. */
    static void withAlly(String ally) {
        class_746 p = Game.client().field_1724;
        // The player and an NPC ally share one side, and the lone NPC Hiker Sam is the foe.
        ClientBattleSide mine = new ClientBattleSide(new ClientBattleActor(p.method_5667(), ActorType.PLAYER, p.method_5477()),
                new ClientBattleActor(UUID.randomUUID(), ActorType.NPC, txt(ally)));
        ClientBattleSide foe = new ClientBattleSide(new ClientBattleActor(UUID.randomUUID(), ActorType.NPC, txt("Hiker Sam")));
        Game.beginBattle(new ClientBattle(UUID.randomUUID(), mine, foe, false, false));
        Game.tick();
    }

    @Test
    void wildTrackThenFanfareAfterAWin() {
        Fixture.wild().begin();
        // pvw.default becomes the wild track, and after a win by Player the end stops it and plays
        // the wild fanfare.
        music("cobblemon:battle.pvw.default");
        assertEquals(List.of(WILD), played());
        log("cobblemon.battle.win", txt("Player"));
        end();
        assertEquals(List.of(WILD), Fixture.sounds().stopped.stream().map(s -> s.method_4775().toString()).toList());
        assertEquals(List.of("cobbleclassic:music.victory.wild"), played());
    }

    @Test
    void packetsMappedByBattle() throws Exception {
        Fixture.trainer("Youngster Ben").begin();
        // A pvn packet in a plain trainer battle, an unmapped Cobblemon id and another namespace's
        // pvw id all reach Cobblemon unchanged, so played() shows the sent id.
        for (String id : List.of("cobblemon:battle.pvn.default", "cobblemon:battle.other", "othermod:battle.pvw.x")) {
            music(id);
            assertEquals(List.of(id), played(), "left to Cobblemon");
        }
        music("cobblemon:battle.pvp.default");
        assertEquals(List.of(PVP), played());
        over();
        // After the pvptest command, even a pvn packet becomes the PvP track.
        Game.typeCommand("pvptest");
        Fixture.trainer("Youngster Ben").begin();
        music("cobblemon:battle.pvn.default");
        assertEquals(List.of(PVP), played(), "test PvP");
        over();
        // A foe named "Gym Leader Brock" starts gym music at begin with no packet, and the later
        // packet is swallowed with the gym track kept, so nothing new plays.
        Fixture.trainer("Gym Leader Brock").begin();
        assertEquals(List.of(GYM), played(), "gym music at begin");
        music("cobblemon:battle.pvn.default");
        assertEquals(List.of(), played(), "gym track kept");
    }

    @Test
    void gymByTrainerIdNeverFromOwnSide() {
        Fixture.Battle b = Fixture.trainer("Brock");
        Trainer t = new Trainer();
        t.setUuid(b.foe.getUuid());
        Game.client().field_1687.removeEntity(b.foeTrainer);
        Game.client().field_1687.addEntity(t);
        b.begin();
        assertEquals(List.of(GYM), played());
        log("cobblemon.battle.win", txt("Player"));
        end();
        assertEquals(List.of("cobbleclassic:music.victory.gym"), played());
        // With "Gym Leader Misty" on the player's side and a plain foe, the pvn packet goes to
        // Cobblemon untouched.
        withAlly("Gym Leader Misty");
        music("cobblemon:battle.pvn.default");
        assertEquals(List.of("cobblemon:battle.pvn.default"), played());
    }

    @Test
    void winCountsForTheOwnSideOnly() {
        withAlly("Dawn");
        // A win by the named ally Dawn plays the wild fanfare.
        log("cobblemon.battle.win", txt("Dawn"));
        end();
        assertEquals(List.of("cobbleclassic:music.victory.wild"), played());
        // With an ally whose name is empty, a win by the foe Hiker Sam plays no fanfare.
        withAlly("");
        log("cobblemon.battle.win", txt("Hiker Sam"));
        end();
        assertEquals(List.of(), played(), "foe won");
    }
}
