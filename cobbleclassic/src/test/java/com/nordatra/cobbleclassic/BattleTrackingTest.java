/*
 * Battle tracking (job 7): kind, trainers and names read from Cobblemon's client battle; send-outs,
 * hits and faints handed to the camera; used-move lines framed by move target; entities matched to
 * slots; everything dropped at the battle's end. Also holds helpers the music and timer tests use.
 */
package com.nordatra.cobbleclassic;

import static com.nordatra.cobbleclassic.Cine.count;
import static com.nordatra.cobbleclassic.Cine.log;
import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.moves.categories.DamageCategory;
import com.cobblemon.mod.common.battles.MoveTarget;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.nordatra.cobbleclassic.client.BattleCamState;
import com.nordatra.cobbleclassic.client.TestPvp;
import com.nordatra.cobbleclassic.client.battle.BattleWatcher;
import com.nordatra.cobbleclassic.client.battle.BattleWatcher.Kind;
import com.nordatra.cobbleclassic.client.camera.CameraDirector;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_638;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Game;

/**
 * The tests share static state in BattleWatcher, CameraDirector and TestPvp, so each one starts
 * from Fixture.fresh() and disarm() clears what it leaves behind.
 */
class BattleTrackingTest {
    /**
     * Sound counted as the camera's send-out cue; count() tallies its plays since the last
     * Fixture.fresh().
     */
    static final String WHOOSH = "cobbleclassic:camera.whoosh";

    /** Begins the battle and lets its intro run out, so the camera takes battle events. */
    static Fixture.Battle start(Fixture.Battle b) {
        // begin() already ticks once; skipIntro() then moves the intro start back 5 s and draws a
        // frame, so the intro is over before any battle event arrives.
        b.begin();
        Cine.skipIntro();
        return b;
    }

    static void end() {
        // The battle is only dropped by the mod on the tick after it ends, so end() always pairs
        // the two.
        Game.endBattle();
        Game.tick();
    }

    static class_2561 txt(String s) {
        return class_2561.method_43470(s);
    }

    /**
     * A translatable key of the form "cobblemon.move.<id>" lets a move be resolved by its key,
     * unlike a literal name.
     */
    static class_2561 move(String id) {
        return class_2561.method_43471("cobblemon.move." + id);
    }

    /** Name of the camera's current shot. */
    static String shot() {
        // CameraDirector.current is read reflectively; when it is null there is no shot and null
        // is returned, so callers can assert on "no camera shot".
        Object s = Cine.get(CameraDirector.class, "current", null);
        return s == null ? null : (String) Cine.get(s.getClass(), "name", s);
    }

    /** Targets the camera's current (attacker) shot frames: the list its function captured. */
    static List<?> framed() {
        Object s = Cine.get(CameraDirector.class, "current", null);
        // The shot's function object is scanned, and the first List-typed field found is taken as
        // the captured targets; a shot with no such field fails the test with the shot's name.
        Object fn = Cine.get(s.getClass(), "fn", s);
        for (Field f : fn.getClass().getDeclaredFields()) {
            if (List.class.isAssignableFrom(f.getType())) return (List<?>) Cine.get(fn.getClass(), f.getName(), fn);
        }
        throw new AssertionError("no targets in shot " + shot());
    }

    static boolean throwing(class_1309 trainer) {
        // A trainer counts as throwing whenever the angle read from the model that Game.setupModel
        // poses is anything but 0.
        return Game.setupModel(trainer).field_3401.field_3654 != 0f;
    }

    static List<String> names(List<class_2561> texts) {
        return texts.stream().map(class_2561::getString).toList();
    }

    /** A Pokémon entity of a battle whose Pokémon has its own UUID (matched by species only). */
    static PokemonEntity entity(UUID battle, Species sp, double z, class_1309 owner) {
        // The Pokémon gets a fresh UUID that no slot model has, so only the species, battle id and
        // owner can tie this entity to a slot; z is its distance ahead of the player standing at
        // z=0.
        class_638 world = Game.client().field_1687;
        PokemonEntity e = new PokemonEntity(world, new Pokemon(UUID.randomUUID(), sp));
        e.setBattleId(battle);
        e.setOwner(owner);
        e.setPosition(0, 64, z);
        e.resetPosition();
        world.addEntity(e);
        return e;
    }

    static ClientBattlePokemon model(Species sp, String name) {
        return new ClientBattlePokemon(UUID.randomUUID(), sp, txt(name), 100f, 100f);
    }

    @AfterEach
    void disarm() {
        // Disarms the pvptest latch in case a test armed it but never used it, then ends any
        // battle, so the next test starts with neither.
        TestPvp.consume();
        TestPvp.active = false;
        end();
    }

    @Test
    void trainerBattleTrackedFromSendOutToEnd() {
        Fixture.fresh();
        Fixture.Battle b = start(Fixture.trainer("Ace Trainer Kim"));
        assertEquals(Kind.TRAINER, BattleWatcher.kind);
        assertEquals(List.of("Ace Trainer Kim"), names(BattleWatcher.FOE_NAMES));
        assertEquals(List.of("Player"), names(BattleWatcher.ALLY_NAMES));
        assertEquals(List.of(b.foeTrainer), BattleWatcher.FOE_TRAINERS);
        // Sixty ticks is past the 40-tick window with no slot changing, so the opening Pokémon
        // must not have played the whoosh.
        Game.ticks(60);
        assertEquals(0, count(WHOOSH), "opening mons are no send-out");

        // the foe recalls Eevee and sends out Zubat in the same slot
        Fixture.Mon zubat = b.mon(b.battle.getBattleId(), b.foe, "p2a", "Zubat", 10, b.foeTrainer);
        List<ActiveClientBattlePokemon> slots = b.foe.getActivePokemon();
        slots.remove(1);
        slots.get(0).setBattlePokemon(zubat.model());
        Game.tick();
        assertEquals(1, count(WHOOSH));
        assertEquals("throw", shot());
        assertTrue(throwing(b.foeTrainer));

        log("cobblemon.battle.used_move_on", txt("Pikachu"), move("thunderbolt"), txt("Zubat"));
        assertEquals(List.of(zubat.entity()), framed());
        // HP falling from 100 to 40 is a hit, so exactly one impact sound plays.
        zubat.model().setHpValue(40f);
        Game.tick();
        assertEquals(1, count("cobbleclassic:camera.impact"), "hit");
        zubat.model().setHpValue(0f);
        Game.tick();
        // The faint shot waits behind the running one; moving that shot's start back 1300 ms and
        // drawing a frame lets it come up.
        Fixture.rewind(CameraDirector.class, "shotStart", 1300);
        Game.frame(0f);
        assertEquals("faint", shot());

        // No tick after the end: the log call's single tick must apply the end and drop the stale
        // tackle line in the same pass.
        Game.endBattle();
        log("cobblemon.battle.used_move", txt("Pikachu"), move("tackle"));
        assertFalse(BattleWatcher.inBattle());
        assertNull(shot());
        for (List<?> l : List.of(BattleWatcher.SLOTS, BattleWatcher.FOE_NAMES, BattleWatcher.ALLY_NAMES,
                BattleWatcher.FOE_TRAINERS, BattleWatcher.ALLY_TRAINERS)) assertTrue(l.isEmpty());
        // a log line that came after the end is not applied to the next battle (no intro to hide it)
        BattleCamState.isBattleCamEnabled = false;
        Fixture.wild().begin();
        // A "default" shot, not an attacker shot, shows the tackle line logged after the end was
        // not carried into this battle.
        assertEquals("default", shot());
    }

    @Test
    void kindFromPvwPlayerFoeOrTestLatch() throws Exception {
        Fixture.fresh();
        Game.typeCommand("pvptest");
        Fixture.wild().begin();
        assertEquals(Kind.WILD, BattleWatcher.kind);
        end();
        Fixture.pvp("Rival").begin();
        assertEquals(Kind.PVP, BattleWatcher.kind);
        end();
        assertTrue(TestPvp.armed(), "latch spent only on a trainer battle");
        Fixture.trainer("Youngster Ben").begin();
        assertEquals(Kind.PVP, BattleWatcher.kind);
        end();
        assertFalse(TestPvp.armed());
        Fixture.trainer("Youngster Ben").begin();
        assertEquals(Kind.TRAINER, BattleWatcher.kind);
    }

    @Test
    void firstSeenSlotsAreSendOutsOnlyAfter40Ticks() {
        Fixture.fresh();
        Fixture.Battle b = start(Fixture.trainer("Hiker Sam"));
        UUID id = b.battle.getBattleId();
        // The begin tick plus 19 more put Geodude's slot at tick 20, inside the window, so it
        // still counts as an opening Pokémon.
        Game.ticks(19);
        b.mon(id, b.foe, "p2b", "Geodude", 10, b.foeTrainer);
        Game.ticks(30);
        assertFalse(throwing(b.foeTrainer), "opening mons and a slot seen at tick 20");
        // After 30 more ticks Onix's slot is first seen at tick 51, past the 40-tick window, so
        // the foe trainer throws.
        b.mon(id, b.foe, "p2c", "Onix", 11, b.foeTrainer);
        Game.tick();
        assertTrue(throwing(b.foeTrainer), "a slot first seen at tick 51");
    }

    @Test
    void hitScaledByMaxHpAndFaintAtZero() {
        Fixture.fresh();
        Fixture.Battle b = start(Fixture.trainer("Lass Ann"));
        // Moving attackWindowUntil back 4 s closes any attack window, so the HP drop is handled as
        // a plain hit.
        Fixture.rewind(CameraDirector.class, "attackWindowUntil", 4000);  // no move in this battle
        Game.ticks(2);
        double before = CameraDirector.fovFactor();
        // Max HP is raised before HP is set, so the loss counts from 100 to 80: 20 of a max of
        // 200, a tenth.
        b.theirs.model().setMaxHp(200f);
        b.theirs.model().setHpValue(80f);
        Game.tick();
        // FOV kick 0.06 + 0.25 * (20 / 200)
        assertEquals(0.085, 1 - CameraDirector.fovFactor() / before, 1e-6);
        b.theirs.model().setHpValue(0f);
        Game.tick();
        assertEquals("faint", shot());
    }

    @Test
    void entityByUuidThenNearestUnclaimedSameSpeciesOfItsSide() {
        Fixture.fresh();
        Fixture.Battle b = Fixture.trainer("Bug Catcher Rick");
        UUID id = b.battle.getBattleId();
        Species eevee = b.theirs.model().getSpecies(), zubat = new Species("zubat");
        entity(id, eevee, 5, b.foeTrainer);                        // nearer Eevee, other UUID
        entity(id, zubat, 4, Game.client().field_1724);            // the player's own Zubat
        entity(UUID.randomUUID(), zubat, 6, b.foeTrainer);         // in another battle
        PokemonEntity near = entity(id, zubat, 10, b.foeTrainer), far = entity(id, zubat, 15, b.foeTrainer);
        b.foe.addActive("p2b", model(zubat, "Zubat"));
        b.foe.addActive("p2c", model(zubat, "Zubat"));
        b.begin();
        assertEquals(List.of(b.mine.entity(), b.theirs.entity(), near, far),
                BattleWatcher.SLOTS.stream().map(s -> s.entity).toList());
    }

    @Test
    void usedMoveFramesTargetsByMoveTarget() {
        // Both templates are registered before the battle, so their move targets can be looked up
        // by key or by display name.
        Moves.register(new MoveTemplate("swordsdance", MoveTarget.self, DamageCategory.STATUS));
        Moves.register(new MoveTemplate("growl", MoveTarget.allAdjacentFoes, DamageCategory.STATUS));
        Fixture.fresh();
        Fixture.Battle b = Fixture.trainer("Twins Amy");
        // the foe's second mon is also named Pikachu
        Fixture.Mon pika = b.mon(b.battle.getBattleId(), b.foe, "p2b", "Pikachu", 10, b.foeTrainer);
        start(b);
        List<PokemonEntity> foes = List.of(b.theirs.entity(), pika.entity());

        log("cobblemon.battle.used_move", txt("Pikachu"), move("swordsdance"));
        assertEquals(List.of(), framed(), "self move by key");
        log("cobblemon.battle.used_move", txt("Pikachu"), "Swords Dance");
        assertEquals(List.of(), framed(), "self move by plain name");
        log("cobblemon.battle.used_move_on", txt("Pikachu"), move("growl"), txt("Eevee"));
        assertEquals(foes, framed(), "spread move");
        // "Pikachu" names both the player's Pokémon and the foe's p2b; the foe side is searched
        // first, so only the foe Pikachu is framed.
        log("cobblemon.battle.used_move_on", txt("Pikachu"), move("tackle"), txt("Pikachu"));
        assertEquals(List.of(pika.entity()), framed(), "target on the foe side first");
        // A target name no slot carries falls back to framing every foe.
        log("cobblemon.battle.used_move_on", txt("Pikachu"), move("tackle"), txt("Missingno"));
        assertEquals(foes, framed(), "unknown target");
    }
}
