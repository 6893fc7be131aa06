/*
 * PvP turn timer (job 11): the 45 s bar over the battle screen, when the clock runs, its warning
 * and ticks, and the choice sent when it runs out (move, target, forced switch, pass), through
 * the battle screen when it is open.
 */
package com.nordatra.cobbleclassic;

import static com.nordatra.cobbleclassic.BattleTrackingTest.end;
import static com.nordatra.cobbleclassic.Cine.log;
import static com.nordatra.cobbleclassic.BattleTrackingTest.move;
import static com.nordatra.cobbleclassic.BattleTrackingTest.start;
import static com.nordatra.cobbleclassic.BattleTrackingTest.txt;
import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.battles.InBattleMove;
import com.cobblemon.mod.common.battles.MoveTarget;
import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.battles.ShowdownMoveset;
import com.cobblemon.mod.common.battles.ShowdownPokemon;
import com.cobblemon.mod.common.battles.ShowdownSide;
import com.cobblemon.mod.common.client.battle.SingleActionRequest;
import com.cobblemon.mod.common.client.gui.battle.BattleGUI;
import com.nordatra.cobbleclassic.client.battle.TurnTimer;
import com.nordatra.cobbleclassic.client.gui.BattleIntroCinematic;
import com.nordatra.cobbleclassic.client.mega.MegaCinematic;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1109;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Game;

class TurnTimerTest {
    /**
     * The bar text expected right after a choice is asked, with the full 45 s left.
     */
    static final String TIMER = "Time: 0:45";

    static InBattleMove mv(String id, int pp, boolean disabled, MoveTarget target) {
        return new InBattleMove(id, pp, disabled, target);
    }

    /** The server asks the player to pick a move for the first active Pokémon. */
    static void ask(Fixture.Battle b, InBattleMove... moves) {
        // No team is given, so the side is empty; this is enough for move choices.
        ask(b, new ShowdownMoveset(List.of(moves)), false);
    }

    /**
     * The request always targets the first active Pokémon; moves may be null for a forced switch,
     * and several calls queue several requests.
     */
    static void ask(Fixture.Battle b, ShowdownMoveset moves, boolean forceSwitch, ShowdownPokemon... team) {
        b.battle.requests.add(new SingleActionRequest(b.me.getActivePokemon().get(0), new ShowdownSide(List.of(team)), moves, forceSwitch));
        b.battle.setMustChoose(true);
    }

    /** Lets the pending choice's 45 s run out; returns what was sent, and clears the choice. */
    static String expire(Fixture.Battle b) {
        // The first tick lets the timer see the choice and set its deadline; the rewind of 45 000
        // ms then makes it due on the second tick.
        Game.tick();
        Fixture.rewind(TurnTimer.class, "deadline", 45_000);
        Game.tick();
        String sent = b.battle.sent.toString();
        // Clearing the sent list, the requests and mustChoose, then ticking, leaves no choice
        // pending so the next ask gets a fresh 45 s; the returned "[]" means the timer never
        // answered.
        b.battle.sent.clear();
        b.battle.requests.clear();
        b.battle.setMustChoose(false);
        Game.tick();
        return sent;
    }

    @BeforeEach
    void noMega() {
        // 11 s is longer than the 10.4 s a full run lasts in MegaCinematicTest.
        Fixture.rewind(MegaCinematic.class, "start", 11_000);   // one left running by an earlier test
    }

    @AfterEach
    void after() {
        end();
    }

    @Test
    void barDrawnAndChoiceSentAt45s() {
        Fixture.fresh();
        // Unlike the plain begin() in the intro check below, where the timer stays silent, start()
        // gives a battle in which the timer runs.
        Fixture.Battle b = start(Fixture.pvp("Rival"));
        ask(b, mv("tackle", 35, false, MoveTarget.normal));
        Game.tick();
        assertTrue(Game.frame(0f).texts.contains(TIMER));
        Fixture.rewind(TurnTimer.class, "deadline", 45_000);
        Game.tick();
        // A normal-target move is sent against the foe slot p2a; the warning sound has already
        // played on the way to 0.
        assertEquals("[move tackle p2a]", b.battle.sent.toString());
        assertTrue(Fixture.playedIds().contains("cobbleclassic:timer.warn"));
        Game.tick();
        // Once the choice is answered and cleared, the bar is no longer drawn.
        assertTrue(Game.frame(0f).texts.stream().noneMatch(t -> t.startsWith("Time")), "no bar once answered");
    }

    @Test
    void offOutsidePvpWhenSpectatingOrDuringCinematics() {
        Fixture.fresh();
        Fixture.Battle t = start(Fixture.trainer("Ace Trainer Kim"));
        ask(t, mv("tackle", 35, false, MoveTarget.normal));
        // Neither a trainer battle nor a spectated PvP battle (the third argument true) ever sends
        // a choice.
        assertEquals("[]", expire(t), "trainer battle");
        end();
        Fixture.Battle s = start(new Fixture.Battle(ActorType.PLAYER, "Rival", true));
        ask(s, mv("tackle", 35, false, MoveTarget.normal));
        assertEquals("[]", expire(s), "spectating");
        end();

        Fixture.Battle b = Fixture.pvp("Rival").begin();
        ask(b, mv("tackle", 35, false, MoveTarget.normal));
        // While the intro plays the timer sends nothing; rewinding the intro's start by 5 s and
        // drawing one frame ends it.
        assertEquals("[]", expire(b), "intro playing");
        Fixture.rewind(BattleIntroCinematic.class, "startMs", 5000);
        Game.frame(0f);
        // Moves the restart clock back so the 4 s guard lets this log line start a run.
        Fixture.rewind(MegaCinematic.class, "lastStartMs", 5000);
        log("cobblemon.battle.mega", txt("Pikachu"));
        assertTrue(MegaCinematic.active());
        ask(b, mv("tackle", 35, false, MoveTarget.normal));
        assertEquals("[]", expire(b), "mega playing");
        // Moving the run 11 s back ends it, after which an expiring choice is answered again.
        Fixture.rewind(MegaCinematic.class, "start", 11_000);
        Fixture.rewind(MegaCinematic.class, "lastStartMs", 5000);
        ask(b, mv("tackle", 35, false, MoveTarget.normal));
        assertEquals("[move tackle p2a]", expire(b));
    }

    @Test
    void deadlineFixedPerChoiceWithWarningAndTicks() {
        Fixture.fresh();
        Fixture.Battle b = start(Fixture.pvp("Rival"));
        ask(b, mv("tackle", 35, false, MoveTarget.normal));
        Game.tick();
        // Clears the sounds so only those from the deadline rewinds below are listed.
        Fixture.sounds().played.clear();
        // 9.5 s left plays the warning once, even over two ticks; 8.5 s plays a quiet tick; 2.5 s
        // plays a louder, higher tick (0.9 volume, 1.25 pitch).
        Fixture.rewind(TurnTimer.class, "deadline", 35_500);   // 9.5 s left
        Game.ticks(2);
        Fixture.rewind(TurnTimer.class, "deadline", 1000);     // 8.5 s
        Game.tick();
        Fixture.rewind(TurnTimer.class, "deadline", 6000);     // 2.5 s
        Game.tick();
        List<String> beeps = new ArrayList<>();
        for (var s : Fixture.sounds().played) {
            class_1109 i = (class_1109) s;
            beeps.add(s.method_4775().method_12832() + " " + i.getVolume() + " " + i.getPitch());
        }
        assertEquals(List.of("timer.warn 0.8 1.0", "timer.tick 0.6 1.0", "timer.tick 0.9 1.25"), beeps);
        // 35.5 + 1 + 6 = 42.5 s, short of 45, so nothing may be sent yet.
        assertEquals("[]", b.battle.sent.toString());
    }

    @Test
    void autoPickLastUsableMoveElseFirstUsableElseFirst() {
        Fixture.fresh();
        Fixture.Battle b = start(Fixture.pvp("Rival"));
        // The logged last move "thunderbolt" matches the request's "ThunderBolt" without regard to
        // case, and the id is sent as the request spells it.
        log("cobblemon.battle.used_move_on", txt("Pikachu"), move("thunderbolt"), txt("Eevee"));
        ask(b, mv("tackle", 35, false, MoveTarget.normal), mv("ThunderBolt", 10, false, MoveTarget.normal));
        assertEquals("[move ThunderBolt p2a]", expire(b));
        // Tackle is disabled and thunderbolt has 0 PP, so the first usable move, quickattack, is
        // chosen.
        ask(b, mv("tackle", 35, true, MoveTarget.normal), mv("thunderbolt", 0, false, MoveTarget.normal),
                mv("quickattack", 30, false, MoveTarget.normal));
        assertEquals("[move quickattack p2a]", expire(b));
        // With no usable move left, the first listed one is sent even though it is disabled.
        ask(b, mv("tackle", 35, true, MoveTarget.normal), mv("thunderbolt", 0, false, MoveTarget.normal));
        assertEquals("[move tackle p2a]", expire(b));
        // A display name such as "Quick Attack" from used_move must still match the move id
        // quickattack.
        log("cobblemon.battle.used_move", txt("Pikachu"), "Quick Attack");
        ask(b, mv("tackle", 35, false, MoveTarget.normal), mv("quickattack", 30, false, MoveTarget.normal));
        assertEquals("[move quickattack p2a]", expire(b), "plain move name");
    }

    @Test
    void targetsForcedSwitchAndPassThroughTheBattleScreen() {
        Fixture.fresh();
        Fixture.Battle b = start(Fixture.pvp("Rival"));
        List<ShowdownActionResponse> routed = new ArrayList<>();
        // A BattleGUI set as the client's screen records each response before passing it on,
        // showing that answers go through its selectAction.
        Game.client().field_1755 = new BattleGUI() {
            @Override
            public void selectAction(SingleActionRequest request, ShowdownActionResponse response) {
                routed.add(response);
                super.selectAction(request, response);
            }
        };
        ask(b, mv("swordsdance", 20, false, MoveTarget.self));
        // A self-target move is sent with no target; an adjacent-ally move gets the own slot p1a.
        assertEquals("[move swordsdance]", expire(b));
        ask(b, mv("helpinghand", 20, false, MoveTarget.adjacentAlly));
        assertEquals("[move helpinghand p1a]", expire(b));
        assertEquals(2, routed.size(), "through BattleGUI.selectAction");

        // With the screen cleared, the remaining answers are sent without passing through the GUI,
        // so routed stays at 2.
        Game.client().field_1755 = null;
        UUID reserve = UUID.randomUUID();
        // One active, one fainted and one usable reserve; two forced-switch requests share that
        // one reserve, so the first switches and the second passes.
        ShowdownPokemon[] team = {new ShowdownPokemon(UUID.randomUUID(), true, "100/100"),
            new ShowdownPokemon(UUID.randomUUID(), false, "0 fnt"), new ShowdownPokemon(reserve, false, "40/100")};
        ask(b, null, true, team);
        ask(b, null, true, team);
        assertEquals("[switch " + reserve + ", pass]", expire(b), "one reserve for two slots");
        // With the foe at 0 HP there is no standing target, so the move goes out without a slot.
        b.theirs.model().setHpValue(0f);
        ask(b, mv("tackle", 35, false, MoveTarget.normal));
        assertEquals("[move tackle]", expire(b), "no standing foe");
        // An empty moveset gives a pass.
        ask(b, new ShowdownMoveset(List.of()), false);
        assertEquals("[pass]", expire(b));
        assertEquals(2, routed.size());
    }
}
