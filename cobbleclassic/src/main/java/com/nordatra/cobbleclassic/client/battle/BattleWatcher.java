/*
 * Follows the client's current battle once per tick and turns its changing state into camera,
 * music and animation cues. tick() starts or ends tracking when the battle id changes, then
 * rebuilds the active slots and links each to its world entity. It compares every slot with the
 * previous tick's active Pokémon and HP to detect send-outs, damage and faints. Last, it drains
 * battle-log messages queued by onMessages to trigger the mega cinematic and move framing. All
 * state is static, is shared by these steps, and is wiped by end().
 */
package com.nordatra.cobbleclassic.client.battle;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattleSide;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.nordatra.cobbleclassic.client.BattleCamState;
import com.nordatra.cobbleclassic.client.MusicDirector;
import com.nordatra.cobbleclassic.client.TestPvp;
import com.nordatra.cobbleclassic.client.anim.ThrowAnimator;
import com.nordatra.cobbleclassic.client.camera.CameraDirector;
import com.nordatra.cobbleclassic.client.gui.BattleIntroCinematic;
import com.nordatra.cobbleclassic.client.mega.MegaCinematic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_310;

/**
 * Observes the live {@link ClientBattle} each tick and turns raw battle state into clean events for
 * the {@link CameraDirector}. It watches for: active-slot changes (send-outs), HP drops (hits),
 * faints, used moves (to focus the target), and the mega message (to play the mega cinematic).
 */
public final class BattleWatcher {

    /**
     * Chosen once in begin(): WILD when the battle is PvW, PVP when a foe actor is a PLAYER or the
     * TestPvp latch is consumed for a trainer battle, otherwise TRAINER.
     */
    public enum Kind { WILD, TRAINER, PVP }

    /**
     * One active position on the field, built fresh by every refresh(), so a Slot kept past the
     * current tick no longer reflects the battle.
     */
    public static final class Slot {
        public final String pnx;
        public final boolean ally;
        public final ClientBattleActor actor;
        public ClientBattlePokemon pokemon;       // currently active mon (can be null)
        public PokemonEntity entity;              // its in-world entity, resolved once per tick
        Slot(String pnx, boolean ally, ClientBattleActor actor) {
            this.pnx = pnx;
            this.ally = ally;
            this.actor = actor;
        }
    }

    /** Battle-log messages queued by {@link #onMessages}, drained in tick(). */
    private static final Queue<class_2561> MESSAGES = new ConcurrentLinkedQueue<>();

    /**
     * Non-null exactly while a battle is tracked; a different id seen in tick() restarts tracking
     * through begin().
     */
    public static UUID battleId;
    public static Kind kind = Kind.WILD;
    /**
     * Counts ticks since begin(), driving the 20-tick trainer rescan and the 40-tick grace period
     * before first-seen slots count as send-outs.
     */
    public static int ticks;
    public static final List<Slot> SLOTS = new ArrayList<>();
    /** Trainer entities of this battle (own side / foes). */
    public static final List<class_1309> ALLY_TRAINERS = new ArrayList<>();
    public static final List<class_1309> FOE_TRAINERS = new ArrayList<>();
    public static final List<class_2561> FOE_NAMES = new ArrayList<>();
    /** Own side trainer display names. */
    public static final List<class_2561> ALLY_NAMES = new ArrayList<>();
    /**
     * Maps a slot's pnx to the Pokémon UUID last seen there; the value put() returns is the
     * previous occupant that detectChanges compares against.
     */
    private static final Map<String, UUID> LAST_ACTIVE = new HashMap<>();
    /**
     * Keying by Pokémon rather than slot keeps a mon's last HP when it switches out and back, so a
     * returning mon is compared with its own earlier HP.
     */
    private static final Map<UUID, Float> LAST_HP = new HashMap<>();   // keyed by POKEMON uuid
   /**
    * Pokémon UUID to entity id; the values also mark entities already claimed, so two same-species
    * slots never share one entity.
    */
   private static final Map<UUID, Integer> ENTITY_CACHE = new HashMap<>();
    /**
     * Set in begin() before refresh(), resolveTrainers() and foeSide(), which all tell sides apart
     * by identity comparison with it.
     */
    private static ClientBattleSide allySide;

    private BattleWatcher() { }
 /** Battle-log messages from the client. May arrive off-thread; tick() drains them. */
    public static void onMessages(List<class_2561> messages) { if (messages != null) MESSAGES.addAll(messages); }
    /**
     * True from begin() until end(), whatever battle the client holds.
     */
    public static boolean inBattle() { return battleId != null; }

    /**
     * Order matters: begin() resets state first, refresh() must run before detectChanges() so
     * diffs see current mons, and messages come last so name lookups find resolved entities.
     */
    public static void tick(class_310 client) {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
         // Queued messages are also dropped so log lines from an ended battle are never applied to
         // the next one.
         if (battle == null || client.field_1687 == null || client.field_1724 == null) {
            if (battleId != null) end();
            MESSAGES.clear();
            return;
        }
        // battleId starts null and equals(null) is false, so the first tick of any battle always
        // calls begin().
        if (!battle.getBattleId().equals(battleId)) begin(client, battle);
        BattleWatcher.ticks++;

        refresh(client, battle);
        // Runs at ticks 20, 40, 60… because a trainer entity may load after the battle starts.
        if (BattleWatcher.ticks % 20 == 0) resolveTrainers(client, battle);
        detectChanges(client);
        class_2561 message;
         while ((message = MESSAGES.poll()) != null) handleMessage(message);
    }

    private static void begin(class_310 client, ClientBattle battle) {
       // Clears the previous battle first and fires its end cues, so switching straight between
       // battles never mixes state.
       end();
        battleId = battle.getBattleId();
        BattleWatcher.ticks = 0;
        allySide = findAllySide(client, battle);
        // Kind from the battle itself. A PVP *test* battle is a trainer battle we force to PVP;
        // true PVP has a PLAYER actor on the foe side.
        kind = Kind.TRAINER;
        // Starts from TRAINER and overrides: PvW gives WILD, otherwise any PLAYER actor on the foe
        // side gives PVP.
        if (battle.isPvW()) {
            kind = Kind.WILD;
        } else {
            for (ClientBattleActor a : foeSide(battle).getActors()) {
                if (a.getType() == ActorType.PLAYER) kind = Kind.PVP;
            }
        }
         TestPvp.active = false;       // battle underway — pre-battle latch spent
        // The test latch is consumed only for a TRAINER battle, so WILD and true PVP battles leave
        // it unconsumed.
        if (kind == Kind.TRAINER && TestPvp.consume()) kind = Kind.PVP;   // a *real* PVP battle keeps PVP kind; only test-ness spent
         resolveTrainers(client, battle);
        // Seeding LAST_ACTIVE with the mons already on the field at start keeps the first
        // detectChanges() from treating them as switches.
        refresh(client, battle);
        for (Slot slot : SLOTS) {
            if (slot.pokemon != null) LAST_ACTIVE.put(slot.pnx, slot.pokemon.getUuid());
        }

       // Music failures must not break battle tracking.
        try { MusicDirector.onBattleBegin(kind); } catch (Throwable ignored) { }
         
        // Battle-Cam if the player wants the intro cinematic.
         if (BattleCamState.isBattleCamEnabled && !battle.getSpectating()) BattleIntroCinematic.start(kind);
        // Runs after the music and intro cues, and whether or not the intro cinematic started.
        CameraDirector.onBattleStart(kind);
    }

    /**
     * Safe to call repeatedly; the cues fire only when a battle was tracked, but the collections
     * are always cleared.
     */
    private static void end() {
        // Cancel any running cinematic and restore the camera before dropping the battle state.
        if (battleId != null) {
            BattleIntroCinematic.cancel();
             CameraDirector.onBattleEnd();
             try { MusicDirector.onBattleEnd(); } catch (Throwable ignored) { }
            TurnTimer.reset();
             TestPvp.active = false;    // no battle to manage — clear any stray pre-battle flag
        }
        battleId = null;
        SLOTS.clear();
        LAST_ACTIVE.clear();
        LAST_HP.clear();
        ENTITY_CACHE.clear();
        ALLY_TRAINERS.clear();
        FOE_TRAINERS.clear();
        FOE_NAMES.clear();
        ALLY_NAMES.clear();
        allySide = null;
    }

   /** The side holding the local player's actor; side 1 otherwise. */
    private static ClientBattleSide findAllySide(class_310 client, ClientBattle battle) {
         UUID self = client.field_1724.method_5667();
        for (ClientBattleSide side : battle.getSides()) {
             for (ClientBattleActor actor : side.getActors()) {
                 if (actor.getUuid().equals(self)) return side;
            }
        }
        // With no actor matching the local player, side 1 counts as the ally side.
        return battle.getSide1();     /* spectating - call it arbitrary */
    }

    private static ClientBattleSide foeSide(ClientBattle battle) {
         // Returns whichever side is not allySide, e.g. side 1 when allySide is side 2.
         return battle.getSide1() == allySide ? battle.getSide2() : battle.getSide1();
    }

    /** Fill {@link #ALLY_NAMES}/{@link #FOE_NAMES} (every actor that isn't a wild Pokémon) and
     *  {@link #ALLY_TRAINERS}/{@link #FOE_TRAINERS} (their entities). Re-run periodically: a trainer
     *  entity may not be present the very first tick. */
    private static void resolveTrainers(class_310 client, ClientBattle battle) {
        // Lists are rebuilt from scratch; a name is added even when its entity isn't found, so
        // name and trainer lists can differ in length and order.
        ALLY_TRAINERS.clear();
        FOE_TRAINERS.clear();
        ALLY_NAMES.clear();
        FOE_NAMES.clear();
        for (ClientBattleSide side : battle.getSides()) {
            boolean ally = side == allySide;
             for (ClientBattleActor actor : side.getActors()) {
                 if (actor.getType() == ActorType.WILD) continue;       // wild Pokémon aren't trainers
                (ally ? ALLY_NAMES : FOE_NAMES).add(actor.getDisplayName());
                 class_1309 entity = findTrainer(client, actor.getUuid());
                if (entity != null) (ally ? ALLY_TRAINERS : FOE_TRAINERS).add(entity);
            }
        }
     }
    /** Find a trainer's live entity by UUID — player list first, then the client entity list. */
    public static class_1309 findTrainer(class_310 client, UUID uuid) {
        if (client.field_1687 == null) return null;
         // Players are tried first; otherwise every loaded entity is scanned for a living entity
         // with that UUID, which is linear in the entity count.
         class_1657 player = client.field_1687.method_18470(uuid);
        if (player != null) return player;
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (entity instanceof class_1309 le && uuid.equals(entity.method_5667())) return le;
        }
        return null;
    }
    /** Rebuild the slot list from the live battle + resolve each active mon's entity. */
    private static void refresh(class_310 client, ClientBattle battle) {
        // Every call makes new Slot objects, so entity links are rediscovered each tick, with
        // ENTITY_CACHE keeping that cheap.
        List<Slot> next = new ArrayList<>();
        for (ClientBattleSide side : battle.getSides()) {
            boolean ally = side == allySide;
             for (ActiveClientBattlePokemon slot : side.getActiveClientBattlePokemon()) {
                Slot s = new Slot(slot.getPNX(), ally, slot.getActor());
                s.pokemon = slot.getBattlePokemon();
                // Relies on ALLY_TRAINERS from resolveTrainers() to tell which owners count as the
                // player's team.
                if (s.pokemon != null) s.entity = findPokemon(client, s.pokemon, ally);
                 next.add(s);
            }
        }
         SLOTS.clear();
        SLOTS.addAll(next);
    }
    /** Is {@code entity} an alive mon of the current battle within 128 blocks of the player? */
    private static boolean partOfBattle(class_310 client, PokemonEntity entity) {
        try {
            // Squared distance is compared with 128² = 16384, avoiding a square root; any
            // exception while reading the entity counts as not part of the battle.
            return entity.method_5805() && battleId.equals(entity.getBattleId())
                    && entity.method_5858(client.field_1724) < 128.0 * 128.0;
        } catch (Throwable t) {
            return false;
        }
    }

    /** Find this slot's in-world Pokémon entity. Matched by UUID first, otherwise the nearest unclaimed
      *  same-species entity whose owner is on the slot's side; cached by entity id. */
    private static PokemonEntity findPokemon(class_310 client, ClientBattlePokemon pokemon, boolean ally) {
        UUID uuid = pokemon.getUuid();
        Integer cached = ENTITY_CACHE.get(uuid);
        if (cached != null) {
            // A cached id is trusted only while that entity still exists, is alive, belongs to
            // this battle and is within range.
            if (client.field_1687.method_8469(cached) instanceof PokemonEntity pe && partOfBattle(client, pe)) {
                return pe;     // still valid
            }
            ENTITY_CACHE.remove(uuid);     // stale — fall through to re-discover
        }
        PokemonEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (class_1297 other : client.field_1687.method_18112()) {
            // Only entities passing partOfBattle are candidates, so mons from other nearby battles
            // are skipped.
            if (!(other instanceof PokemonEntity pe && partOfBattle(client, pe))) continue;   // involved mon of THIS battle
            try {
                // An exact UUID match returns at once and overrides any nearer same-species
                // candidate.
                if (uuid.equals(pe.getPokemon().getUuid())) {    // exact match first — always right
                    ENTITY_CACHE.put(uuid, pe.method_5628());
                     return pe;
                }
            } catch (Throwable ignored) { }
            try {
                 if (pe.getPokemon().getSpecies() != pokemon.getSpecies()) continue;
                 if (ENTITY_CACHE.containsValue(pe.method_5628())) continue;   // claimed by another slot
                 class_1309 owner = pe.method_35057();
                 boolean own = owner != null && (owner == client.field_1724 || ALLY_TRAINERS.contains(owner));
                // An owned entity must be on the slot's side, and an unowned one can fill only a
                // foe slot; for example, an ally slot whose candidate is owned by a foe trainer
                // gives own=false≠ally=true, so it is skipped.
                if (owner != null && own != ally || owner == null && ally) continue;   // own slot ↔ own team entity; foe slot ↔ foe entity
                double d = pe.method_5858(client.field_1724);
                // Among the remaining candidates, the one nearest the player wins.
                if (d < bestDist) { bestDist = d; best = pe; }
            } catch (Throwable ignored) { }
        }
        // Caching the pick marks it as claimed, so later slots of the same species pass over it.
        if (best != null) ENTITY_CACHE.put(uuid, best.method_5628());
        return best;
    }

    private static void detectChanges(class_310 client) {
        for (Slot slot : SLOTS) {
            if (slot.pokemon == null) continue;
            UUID current = slot.pokemon.getUuid();
             // put() both stores the current occupant and returns the previous one, which is what
             // makes the switch test below work.
             UUID previous = LAST_ACTIVE.put(slot.pnx, current);
             if (previous != null && !previous.equals(current)) {
                onSwitch(client, slot);   // put() already recorded the new mon above
            } else if (previous == null && BattleWatcher.ticks > 40) {
                 onSwitch(client, slot);   // opening/replacement send-out
            }

             float hp = slot.pokemon.getHpValue();
            // HP is stored on every tick even when no cue fires, so a drop is never reported
            // twice; the 0.001 margin ignores tiny float changes.
            Float previousHp = LAST_HP.put(current, hp);
            if (previousHp != null && hp < previousHp - 0.001f && slot.entity != null) {
                // For example, going from 50 to 38 HP with max HP 100 sends onDamage a fraction of
                // 0.12; Math.max(1f, …) keeps a zero max HP from dividing by zero.
                if (hp <= 0f) CameraDirector.onFaint(slot.entity, slot.ally);
                else CameraDirector.onDamage(slot.entity, slot.ally, (previousHp - hp) / Math.max(1f, slot.pokemon.getMaxHp()));
            }
        }
      }

    /** Switch / send-out: fire the camera cue and start the trainer's throw gesture now. */
    private static void onSwitch(class_310 client, Slot slot) {
        // The camera cue still fires with a null trainer when no trainer entity is found; only the
        // throw gesture needs one.
        class_1309 trainer = findTrainer(client, slot.actor.getUuid());
        if (trainer != null) ThrowAnimator.start(trainer, 0.4f);
         CameraDirector.onSendOut(trainer, slot);
     }


    private static void handleMessage(class_2561 text) {
        // Only translatable messages are read; their key chooses the cue and their arguments name
        // the Pokémon.
        if (!(text.method_10851() instanceof class_2588 tc)) return;
        String key = tc.method_11022();
        try {
            MusicDirector.onMessage(text, key, tc.method_11023());
        } catch (Throwable ignored) { }

         // The first argument of the mega message names the Pokémon; a message without arguments
         // is ignored and goes no further.
         if (key.equals("cobblemon.battle.mega") && tc.method_11023().length > 0) {
             Slot slot = slotByName(plain(tc.method_11023()[0]), null);
             if (slot != null && slot.entity != null) {
                class_1309 trainer = findTrainer(class_310.method_1551(), slot.actor.getUuid());
                // The name argument is passed as text when it is one, otherwise a literal text is
                // built from its string form.
                MegaCinematic.start(trainer, slot.entity, slot.ally,
                        tc.method_11023()[0] instanceof class_2561 t ? t : class_2561.method_43470(plain(tc.method_11023()[0])),
                        slot.actor.getDisplayName());
            }
            return;
        }
        if (!key.equals("cobblemon.battle.used_move") && !key.equals("cobblemon.battle.used_move_on")) return;
        Object[] args = tc.method_11023();
        // A used-move message needs at least the user name and the move.
        if (args.length < 2) return;
        Slot user = slotByName(plain(args[0]), null);
        if (user == null || user.entity == null) return;
        // Move TARGET comes from the real MoveTemplate (Cobblemon API): it tells self/ally/foe side/all
        // apart and single-vs-multi-target.
        String moveId = moveId(args[1]);
        // The move is recorded for the timer even when no MoveTemplate is found.
        if (user.pokemon != null) TurnTimer.onMoveUsed(user.pokemon.getUuid(), moveId);
        MoveTemplate template = null;
        try { if (moveId != null) template = Moves.getByName(moveId); } catch (Throwable ignored) { }
        // With no template, or if reading it throws, the move is treated as a single-target
        // non-status move.
        String target = "normal";
        boolean status = false;
        if (template != null) {
            try { target = template.getTarget().name(); } catch (Throwable ignored) { }
            try { status = "status".equalsIgnoreCase(template.getDamageCategory().getName()); } catch (Throwable ignored) { }
        }
        List<PokemonEntity> targets = new ArrayList<>();
        switch (target) {
            // Self and ally-side moves frame no creature, so onMove receives an empty target list.
            case "self", "allySide", "allyTeam", "allies", "adjacentAllyOrSelf" -> { /* no creature target */ }
            // Frames the user's own side, leaving out the user itself.
            case "adjacentAlly" -> addSide(targets, user.ally, user.entity);
            case "all", "foeSide", "allAdjacentFoes", "allAdjacent" -> addSide(targets, !user.ally, null);
            default -> {      // "normal" and any other single target — args[2] holds it
                // The target name in args[2] is looked up on the opposing side first, then on any
                // side; if it is absent or unresolved, the whole foe side is framed, e.g. for a
                // two-argument used_move message.
                Slot targetSlot = args.length >= 3 ? slotByName(plain(args[2]), !user.ally) : null;
                if (targetSlot == null && args.length >= 3) targetSlot = slotByName(plain(args[2]), null);
                if (targetSlot != null && targetSlot.entity != null) targets.add(targetSlot.entity); else addSide(targets, !user.ally, null);
            }
        }
        CameraDirector.onMove(user.entity, user.ally, targets, status);
    }

    /** Add every fielded, alive slot on the given side (optionally excluding one entity). */
    private static void addSide(List<PokemonEntity> out, boolean ally, PokemonEntity exclude) {
        for (Slot slot : SLOTS) {
            // A slot with no Pokémon counts as alive; only a known HP of 0 or below excludes it.
            if (slot.ally == ally && slot.entity != null && slot.entity != exclude && (slot.pokemon == null || !(slot.pokemon.getHpValue() <= 0f))) out.add(slot.entity);
        }
    }

    private static String plain(Object o) {
        // Non-text arguments use String.valueOf, so null gives the string "null" rather than
        // failing.
        return o instanceof class_2561 t ? t.getString() : String.valueOf(o);
    }

    /** Pull the move id (e.g. "stealthrock") out of a used-move message argument — the arg is a
      *  translatable text whose key ends in the move id; the fallback lowercases the value and drops
      *  every non-alphanumeric character. */
   private static String moveId(Object o) {
        // For a key such as "x.y.stealthrock" the part after the last dot, "stealthrock", is
        // returned; a key without a dot is returned whole.
        if (o instanceof class_2561 t && t.method_10851() instanceof class_2588 tc) {
            String k = tc.method_11022();
            int dot = k.lastIndexOf('.');
            return dot >= 0 ? k.substring(dot + 1) : k;
        }
        // A plain value "Stealth Rock" becomes "stealthrock"; null stays null, which skips the
        // template lookup.
        return o == null ? null : String.valueOf(o).toLowerCase().replaceAll("[^a-z0-9]", "");
    }
    /** Find a fielded slot by display name, preferring the given side. */

    private static Slot slotByName(String name, Boolean ally) {
        if (name == null) return null;
         // Matches case-insensitively, or when the needle ends with the mon's name
         // (case-sensitive), so "The opposing Pikachu" finds "Pikachu"; a same-side match returns
         // at once, and the first wrong-side match is kept as fallback; null ally accepts either
         // side.
         String needle = name.trim();
        Slot fallback = null;
        for (Slot slot : SLOTS) {
            if (slot.pokemon == null) continue;
             String own = slot.pokemon.getDisplayName().getString().trim();
             boolean match = own.equalsIgnoreCase(needle) || needle.endsWith(own);   
             if (!match) continue;
             if (ally != null && slot.ally != ally) { if (fallback == null) fallback = slot; continue; }
             return slot;
        }
        return fallback;
    }

      /** Live entities fielded on the given side. */
    public static List<PokemonEntity> mons(boolean ally) {
         List<PokemonEntity> out = new ArrayList<>();
        for (Slot slot : SLOTS) {
            // Unlike addSide, this filters on the entity being alive rather than on battle HP.
            if (slot.ally == ally && slot.entity != null && slot.entity.method_5805()) out.add(slot.entity);
        }
        return out;
    }

    /** Is this entity one of MY active Pokémon rather than a foe? */
    public static boolean isAlly(class_1297 entity) {
        for (Slot slot : SLOTS) {
            // Entities not found in any slot also give false, so foes and untracked entities look
            // the same to callers.
            if (slot.entity == entity) return slot.ally;
        }
         return false;
    }
}
