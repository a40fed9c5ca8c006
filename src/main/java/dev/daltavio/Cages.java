/*
 * Moves recruits between three forms: a live entity, an item whose tag holds a packed token, and a
 * two-block cage whose lower block entity holds that token. Capture and store pack the entity,
 * register the token with Diplomacy and remove the entity. Place and drop move the token between
 * item and cage, and hire and free rebuild the recruit from its saved entity data. Each move is
 * guarded by a Diplomacy transition between location strings ("item", a cage's location, "hiring",
 * "releasing", "released"), and a refused transition stops the move. After a cage's token changes,
 * changed runs so both halves and viewers agree.
 */
package dev.daltavio;

import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.RecruitEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.world.RecruitsGroup;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.scores.Team;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.network.NetworkHooks;

/**
 * Static helpers only; the single shared state is the per-thread rollback flag.
 */
public final class Cages {

    /** Unique destination: "dimension:blockPos". */
    static String location(CageBlockEntity cage) {
        // Built only from the cage's level and position, and Diplomacy tracks a caged token under
        // this exact string, so lookups for the same cage must rebuild it the same way.
        return cage.m_58904_().m_46472_().m_135782_() + ":" + cage.m_58899_().m_121878_();
    }

    private static ItemStack item(CompoundTag token) {
        // Every captive item is the same item type; all captive data lives in the tag taken from
        // the token.
        ItemStack stack = new ItemStack(PowMod.CAGED_SLAVE.get());
        stack.m_41751_(token.m_6426_());
        return stack;
    }

    private static void give(ServerPlayer player, ItemStack stack) {
        // The inventory is tried first, and only when that call reports failure does the second
        // call take the stack instead.
        if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
    }

    private static CompoundTag pack(AbstractRecruitEntity soldier, UUID captor) {
        // The cooldown starts before the soldier is saved, so any change it makes to the soldier
        // is in the snapshot.
        Captive.startCooldown(soldier);
        CompoundTag snapshot = new CompoundTag();
        // A failed save returns null, which capture and store treat as "do nothing"; nothing has
        // been removed yet, though the cooldown has already started.
        if (!soldier.m_20223_(snapshot)) return null;
        // The leash entry is stripped, so a recruit rebuilt from this snapshot has none.
        snapshot.m_128473_("Leash");
        CompoundTag token = new CompoundTag();
        // A fresh random Token id on every packing is the key Diplomacy tracks; capturing the same
        // recruit twice gives two different ids.
        token.m_128362_("Token", UUID.randomUUID());
        token.m_128362_("Captor", captor);
        token.m_128365_("Entity", snapshot);
        // Display fields are copied flat into the token so they can be read without rebuilding the
        // entity.
        token.m_128359_("Name", Names.name(soldier));
        token.m_128379_("CustomName", soldier.m_8077_());
        token.m_128359_("Class", Names.type(soldier));
        token.m_128405_("Level", soldier.getXpLevel());
        token.m_128405_("InventorySize", soldier.getInventory().m_6643_());
        token.m_128350_("Health", soldier.m_21223_());
        token.m_128350_("MaxHealth", soldier.m_21233_());

        // Captive metadata is copied beside the snapshot; FormerOwner is written only if the
        // metadata has it, so tokens of recruits without one simply lack the key.
        CompoundTag meta = Captive.data(soldier);
        token.m_128356_("Deadline", meta.m_128454_("Deadline"));
        token.m_128405_("FormerColor", meta.m_128451_("FormerColor"));
        token.m_128359_("FormerSquad", meta.m_128461_("FormerSquad"));
        token.m_128359_("FormerTeam", meta.m_128461_("FormerTeam"));
        token.m_128359_("FormerName", meta.m_128461_("FormerName"));
        if (meta.m_128403_("FormerOwner"))
            token.m_128362_("FormerOwner", meta.m_128342_("FormerOwner"));
        token.m_128379_("Detached", true);
        return token;
    }

    /**
     * Unregisters the recruit wherever it is counted: one unit off its owner's count, its group
     * membership, and its team membership, with that team's NPC tally lowered by one.
     */
    private static void detach(AbstractRecruitEntity soldier) {
        ServerLevel level = (ServerLevel) soldier.m_9236_();
        if (soldier.getOwnerUUID() != null)
            RecruitEvents.recruitsPlayerUnitManager.removeRecruits(soldier.getOwnerUUID(), 1);
        if (soldier.getGroup() != null)
            RecruitEvents.recruitsGroupsManager.removeMember(soldier.getGroup(), soldier.m_20148_(), level);
        if (soldier.m_5647_() != null) {
            Team team = soldier.m_5647_();
            FactionEvents.removeRecruitFromTeam(soldier, team, level);
            FactionEvents.addNPCToData(level, team.m_5758_(), -1);
        }
        // Removal comes last so the calls above still see the soldier's owner, group and team.
        soldier.m_146870_();
    }

    /** Instant capture: convert the live recruit into an iron-cage token. */
    public static void capture(ServerPlayer player, AbstractRecruitEntity soldier, ItemStack cage) {
        // A recruit within the 36 limit is first offered to returnFriendly; if that returns true,
        // capture stops and the cage item is kept.
        if (soldier.m_6084_() && soldier.m_20280_(player) <= 36 
        && CaptiveInteractions.returnFriendly(soldier, player)) return;
        // Capture then needs a living soldier within 36, captor rights for this player, and an
        // iron cage as the held stack.
        if (!soldier.m_6084_() 
        || soldier.m_20280_(player) > 36
        || !Captive.mayManage(soldier, player.m_20148_()) 
         || !cage.m_150930_(PowMod.IRON_CAGE.get())) return;
        CompoundTag token = pack(soldier, player.m_20148_());
        if (token == null) return;
        // The token is registered before the recruit is removed; unlike store, capture makes no
        // transition, so the token stays in its newly created state.
        Diplomacy.get(player.m_284548_()).createToken(token.m_128342_("Token"));

        detach(soldier);
        // One cage is consumed per capture and the captive item is handed over through give.
        cage.m_41774_(1);
        give(player, item(token));
    }

    /**
     * True only when the token is empty and the lower and upper halves are both cage blocks with
     * the right HALF; a null entity or missing level gives false.
     */
    public static boolean empty(CageBlockEntity blockEntity) {
        if (blockEntity == null || !blockEntity.captive.m_128456_() || blockEntity.m_58904_() == null) return false;
        BlockState lower = blockEntity.m_58900_();
        BlockState upper = blockEntity.m_58904_().m_8055_(blockEntity.m_58899_().m_7494_());
        return lower.m_60713_(PowMod.CAGE.get()) && lower.m_61143_(CageBlock.HALF) == DoubleBlockHalf.LOWER
                && upper.m_60713_(PowMod.CAGE.get()) && upper.m_61143_(CageBlock.HALF) == DoubleBlockHalf.UPPER;
    }

    /**
     * A cage reserved by someone else stays unavailable until reservedUntil is behind the level
     * time: with reservedUntil 100 it still blocks at time 100 and frees at 101.
     */
    public static boolean available(CageBlockEntity blockEntity, UUID soldier) {
        return empty(blockEntity)
                && (blockEntity.reservedBy == null || blockEntity.reservedBy.equals(soldier)
                || blockEntity.reservedUntil < blockEntity.m_58904_().m_46467_());
    }

    /**
     * Store a shackled recruit into an explicitly appointed cage.
     * Both the soldier and the victim must be near enough to perform the task.
     */
    public static boolean store(Entity soldier,
            AbstractRecruitEntity victim, CageBlockEntity blockEntity) {
        UUID owner = Diplomacy.owner(soldier);
        // A victim within 9 of the soldier in the same level is offered to returnFriendly; a true
        // result reports success though nothing is stored.
        if (blockEntity != null && blockEntity.m_58904_() == soldier.m_9236_()
                && victim.m_9236_() == soldier.m_9236_()
                && soldier.m_20280_(victim) <= 9.0 
                && CaptiveInteractions.returnFriendly(victim, soldier)) return true;
        // Otherwise the cage must be available to this soldier, the victim alive, shackled,
        // manageable by the owner and led by this very soldier, and both within 9 of the cage's
        // position.
        if (!available(blockEntity, soldier.m_20148_()) || owner == null
                || victim.m_9236_() != soldier.m_9236_()
                || !victim.m_6084_()
                || Captive.state(victim) != Captive.State.SHACKLED
                || !Captive.mayManage(victim, owner)
                || !Captive.data(victim).m_128403_("Leader")
                || !Captive.data(victim).m_128342_("Leader").equals(soldier.m_20148_())
                || victim.m_20238_(Vec3.m_82539_(blockEntity.m_58899_())) > 9.0
                || soldier.m_20238_(Vec3.m_82539_(blockEntity.m_58899_()))
                > 9.0) {
            return false;
        }

        // Packing, token creation and the move to this cage all happen before the victim is
        // removed, so a refused transition returns false with the victim still in the world.
        CompoundTag token = pack(victim, owner);
        if (token == null) return false;

        Diplomacy diplomacy = Diplomacy.get((ServerLevel) soldier.m_9236_());
        diplomacy.createToken(token.m_128342_("Token"));
        if (!diplomacy.transition(token.m_128342_("Token"), "item",
                location(blockEntity))) return false;

        // The cage takes the token and loses its reservation before the victim is removed and the
        // cage synced.
        blockEntity.captive = token;
        blockEntity.reservedBy = null;
        detach(victim);
        changed(blockEntity);
        return true;
    }

    /**
     * While set, drop returns at once, so restoring snapshots in rollback produces no item; a
     * ThreadLocal keeps the flag per thread.
     */
    private static final ThreadLocal<Boolean> ROLLBACK = ThreadLocal.withInitial(() -> false);
    public static final String OFFLINE_MESSAGE = "Commander could not be reached. You should try again later.";

    /** Place a cage or restore a captive from an iron or captive item. */
    public static boolean place(ServerPlayer player, UseOnContext context, boolean nonEmpty) {
        // For an empty cage item the tag may be null; it is then never read, since every later use
        // is guarded by nonEmpty.
        CompoundTag token = context.m_43722_().m_41783_();
        ServerLevel level = player.m_284548_();
        Diplomacy diplomacy = Diplomacy.get(level);
        // A captive item is accepted only while its token is in the "item" state, so a duplicate
        // whose token has moved into a cage is refused.
        if (nonEmpty && (token == null || !token.m_128403_("Token")
                || !diplomacy.tokenIs(token.m_128342_("Token"), "item"))) return false;
        // A replaceable clicked block is used directly; otherwise the cage goes on the side of the
        // clicked face.
        BlockPos lower = level.m_8055_(context.m_8083_()).m_247087_()
                ? context.m_8083_() : context.m_8083_().m_121945_(context.m_43719_());
        // Both halves are placed with OCCUPIED already matching nonEmpty.
        BlockState occupied = PowMod.CAGE.get().m_49966_().m_61124_(CageBlock.OCCUPIED, nonEmpty);
        // Each of the two positions must pass every check: the first level check, replaceable,
        // modifiable by the player, usable from this face with this stack, and unobstructed for
        // the cage state.
        for (BlockPos point : List.of(lower, lower.m_7494_()))
            if (!level.m_46739_(point) || !level.m_8055_(point).m_247087_()
                    || !level.m_7966_(player, point)
                    || !player.m_36204_(point, context.m_43719_(), context.m_43722_())
                    || !level.m_45752_(occupied, point, CollisionContext.m_82750_(player)))
                return false;
        // The block below the lower half must be sturdy on its top face.
        if (!level.m_8055_(lower.m_7495_()).m_60783_(level, lower.m_7495_(), Direction.UP))
            return false;
        // Snapshots are taken before any block is set so rollback can restore both positions.
        BlockSnapshot start = BlockSnapshot.create(level.m_46472_(), level, lower);
        BlockSnapshot end = BlockSnapshot.create(level.m_46472_(), level, lower.m_7494_());
        // If the lower set fails nothing was placed, so there is nothing to roll back.
        if (!level.m_7731_(lower, occupied, 3))
            return false;
        // Forge's place event returns true when cancelled; a cancel of either half, or failing to
        // set the upper half, restores both snapshots.
        if (!level.m_7731_(lower.m_7494_(), occupied.m_61124_(CageBlock.HALF, DoubleBlockHalf.UPPER), 3)
                || ForgeEventFactory.onBlockPlace(player, start, context.m_43719_())
                || ForgeEventFactory.onBlockPlace(player, end, context.m_43719_())) {
            rollback(start, end);
            return false;
        }
        CageBlockEntity blockEntity = CageBlock.cage(level, lower);
        // The token moves from "item" to this cage only once both halves exist; if that is
        // refused, the blocks are rolled back and the item keeps its token.
        if (blockEntity == null || nonEmpty && !diplomacy.transition(
                token.m_128342_("Token"), "item", location(blockEntity))) {
            rollback(start, end);
            return false;
        }
        // An empty cage gets a fresh empty tag, which empty and drop read as no captive.
        blockEntity.captive = nonEmpty ? token.m_6426_() : new CompoundTag();
        changed(blockEntity);
        // The stack shrinks only after full success.
        context.m_43722_().m_41774_(1);
        return true;
    }

    private static void rollback(BlockSnapshot start, BlockSnapshot end) {
        // The finally clears the flag even if a restore throws, so later drops are not suppressed.
        ROLLBACK.set(true);
        try {
            start.restore(true, false);
            end.restore(true, false);
        }
        finally {
            ROLLBACK.set(false);
        }
    }

    /** Removal of the cage drops either an empty cage or the caged captive item. */
    public static void drop(CageBlockEntity blockEntity) {
        if (ROLLBACK.get() || !(blockEntity.m_58904_() instanceof ServerLevel level))
            return;
        CompoundTag captive = blockEntity.captive;
        ItemStack stack;
        // An empty cage returns an iron cage item.
        if (captive.m_128456_()) {
            stack = new ItemStack(PowMod.IRON_CAGE.get());
        } else {
            // A stored captive drops only if its token moves from this cage back to "item";
            // otherwise nothing drops and the token stays on the block entity.
            if (!captive.m_128403_("Token") || !Diplomacy.get(level).transition(
                    captive.m_128342_("Token"), location(blockEntity), "item"))
                return;
            stack = item(captive);
        }
        // Clearing before spawning means a second drop on the same block entity yields an iron
        // cage, not a second captive item.
        blockEntity.captive = new CompoundTag();
        // The item spawns at the lower block's position plus .5 on each axis.
        Containers.m_18992_(level, blockEntity.m_58899_().m_123341_() + .5,
                blockEntity.m_58899_().m_123342_() + .5,
                blockEntity.m_58899_().m_123343_() + .5, stack);
    }

    /** The shared block entity has changed: keep both blocks and viewers in sync. */
    public static void changed(CageBlockEntity blockEntity) {
        // The preview is cleared so it is not shown from the old token.
        blockEntity.preview = null;
        blockEntity.m_6596_();
        Level level = blockEntity.m_58904_();
        // Both halves' OCCUPIED follows whether the token is non-empty; a position that is no
        // longer a cage block is left alone.
        boolean occupied = !blockEntity.captive.m_128456_();
        for (BlockPos position : List.of(blockEntity.m_58899_(), blockEntity.m_58899_().m_7494_())) {
            BlockState state = level.m_8055_(position);
            if (state.m_60713_(PowMod.CAGE.get()))
                level.m_7731_(position, state.m_61124_(CageBlock.OCCUPIED, occupied), 3);
        }
        level.m_7260_(blockEntity.m_58899_(), blockEntity.m_58900_(), blockEntity.m_58900_(), 3);
    }

    /** Restore a missing upper half, then sync both blocks. */
    public static void ensureStructure(CageBlockEntity blockEntity) {
        Level level = blockEntity.m_58904_();
        BlockPos upperPosition = blockEntity.m_58899_().m_7494_();
        // The upper half is rebuilt only where its spot is replaceable and passes the level check,
        // with OCCUPIED matching the token; changed runs either way.
        if (level.m_8055_(upperPosition).m_247087_() && level.m_46739_(upperPosition))
            level.m_7731_(upperPosition, PowMod.CAGE.get().m_49966_()
                    .m_61124_(CageBlock.HALF, DoubleBlockHalf.UPPER)
                    .m_61124_(CageBlock.OCCUPIED, !blockEntity.captive.m_128456_()), 3);
        changed(blockEntity);
    }

    private static boolean valid(ServerPlayer player, CageBlockEntity blockEntity) {
        // Gate for inspect and hire: same level, within 36 of the block's center, and Diplomacy
        // still places the token at this cage.
        return blockEntity.m_58904_() == player.m_9236_()
                && player.m_20238_(Vec3.m_82512_(blockEntity.m_58899_())) <= 36
                && blockEntity.captive.m_128403_("Token")
                && Diplomacy.get(player.m_284548_()).tokenIs(
                blockEntity.captive.m_128342_("Token"), location(blockEntity));
    }

    public static void inspect(ServerPlayer player, CageBlockEntity blockEntity) {
        if (!valid(player, blockEntity)) return;

        CompoundTag persistent = player.getPersistentData();
        // The inspected token and an expiry are kept on the player so hire can require that this
        // exact captive was inspected first.
        persistent.m_128362_("PowInspected", blockEntity.captive.m_128342_("Token"));
        // The expiry is the level time plus 20*60*60*24 = 1,728,000.
        persistent.m_128356_("PowInspectUntil", player.m_284548_().m_46467_() + 20 * 60 * 60 * 24);

        // The screen data adds the player's groups and the server's wall-clock time, the clock
        // hire compares with Deadline.
        CompoundTag display = blockEntity.captive.m_6426_();
        ListTag groups = new ListTag();
        for (RecruitsGroup group : RecruitEvents.recruitsGroupsManager.getPlayerGroups(player))
            groups.add(group.toNBT());
        display.m_128365_("Groups", groups);
        display.m_128356_("ServerNow", System.currentTimeMillis());

        NetworkHooks.openScreen(player, new SimpleMenuProvider(
                (id, inventory, viewer) -> new CageMenu(id, inventory, blockEntity.m_58899_(), display, blockEntity),
                Component.m_237113_("Slave Cage")),
                buffer -> {
                    // Position is written before display; the reader must take them in the same
                    // order.
                    buffer.m_130064_(blockEntity.m_58899_());
                    buffer.m_130079_(display);
                });
    }

    public static void hire(ServerPlayer player, BlockPos position, UUID token, RecruitsGroup group) {
        // The group must belong to the player, the position must pass the level check and hold a
        // cage, and the cage must pass valid.
        if (group == null || !group.getPlayerUUID().equals(player.m_20148_())
                || !player.m_284548_().m_46805_(position)
                || !(player.m_284548_().m_7702_(position) instanceof CageBlockEntity blockEntity)
                || !valid(player, blockEntity))
            return;

        CompoundTag persistent = player.getPersistentData();
        // The stored inspect token must equal this token and its expiry must not be behind the
        // level time.
        if (!persistent.m_128403_("PowInspected")
                || !persistent.m_128342_("PowInspected").equals(token)
                || persistent.m_128454_("PowInspectUntil") < player.m_284548_().m_46467_())
            return;

        CompoundTag captive = blockEntity.captive;
        Diplomacy diplomacy = Diplomacy.get(player.m_284548_());
        // The token must still be the cage's, and the wall-clock time must have reached Deadline.
        if (!token.equals(captive.m_128342_("Token")) || System.currentTimeMillis()
                < captive.m_128454_("Deadline")) return;
        // The recruit is rebuilt from the saved entity data; if its UUID already exists in this
        // level, hire stops so it is not duplicated.
        Entity loaded = EntityType.m_20645_(captive.m_128469_("Entity").m_6426_(),
                player.m_284548_(), entity -> entity);
        if (!(loaded instanceof AbstractRecruitEntity soldier)
                || player.m_284548_().m_8791_(soldier.m_20148_()) != null)
            return;

        // The release position is searched within 8 blocks of the cage and set before the recruit
        // joins the world.
        Vec3 safe = SafePositions.find(player.m_284548_(), soldier, position, 8);
        if (safe == null) {
            player.m_213846_(Component.m_237113_("No safe release position within 8 blocks. Clear a walkable space and try again."));
            return;
        }
        soldier.m_7678_(safe.f_82479_, safe.f_82480_, safe.f_82481_, 0, 0);

        // From the move to "hiring" on, every failure moves the token back to the cage's location.
        if (!diplomacy.transition(token, location(blockEntity), "hiring")) return;
        // Captive state, group and ownership are cleared so hire starts from an unowned recruit.
        Captive.state(soldier, Captive.State.NORMAL);
        soldier.setGroupUUID(null);
        soldier.setOwnerUUID(Optional.empty());
        soldier.setIsOwned(false);
        boolean joined = false;
        try {
            joined = player.m_284548_().m_7967_(soldier);
            // If the recruit joined but hire refused, it is removed again; an exception runs the
            // same undo and is rethrown.
            if (!joined || !soldier.hire(player, group, false)) {
                if (joined) soldier.m_146870_();
                diplomacy.transition(token, "hiring", location(blockEntity));
                return;
            }
        }
        catch (RuntimeException exception) {
            if (joined) soldier.m_146870_();
            diplomacy.transition(token, "hiring", location(blockEntity));
            throw exception;
        }
        // The hiring player's team tally rises by one, mirroring the decrement in detach.
        if (player.m_5647_() != null)
            FactionEvents.addNPCToData(player.m_284548_(), player.m_5647_().m_5758_(), 1);
        soldier.setGroupUUID(group.getUUID());
        soldier.updateTeam();
        Captive.restore(soldier);
        soldier.setListen(true);
        soldier.setAggroState(0);
        soldier.setFollowState(1);
        soldier.m_21530_();
        // Only after every step does the token reach "released" and the cage empty.
        diplomacy.transition(token, "hiring", "released");
        blockEntity.captive = new CompoundTag();

        changed(blockEntity);
        // Only PowInspected is removed; PowInspectUntil alone lets no hire through.
        persistent.m_128473_("PowInspected");
        // captive still refers to the replaced tag, so Level and Class come from the hired
        // captive.
        Audit.hired(player, captive.m_128451_("Level"), captive.m_128461_("Class"), position);
    }

    public static boolean commanderOnline(CageBlockEntity blockEntity) {
        if (blockEntity == null || !(blockEntity.m_58904_() instanceof ServerLevel level))
            return false;
        // FormerOwner is read from the Captive data inside the saved entity's ForgeData, not from
        // the copy pack put on the token.
        CompoundTag data = blockEntity.captive.m_128469_("Entity").m_128469_("ForgeData").m_128469_(Captive.KEY);
        return data.m_128403_("FormerOwner")
                && level.m_7654_().m_6846_().m_11259_(data.m_128342_("FormerOwner")) != null;
    }

    /** Release the captive to its former owner, who must be online. */
    public static boolean free(CageBlockEntity blockEntity, boolean paid) {
        if (blockEntity == null || !(blockEntity.m_58904_() instanceof ServerLevel source)
                || !blockEntity.captive.m_128403_("Token"))
            return false;

        CompoundTag token = blockEntity.captive;
        UUID identity = token.m_128342_("Token");
        Diplomacy diplomacy = Diplomacy.get(source);
        if (!diplomacy.tokenIs(identity, location(blockEntity)))
            return false;
        CompoundTag data = token.m_128469_("Entity")
                .m_128469_("ForgeData").m_128469_(Captive.KEY);
        // Release needs the former owner online; the recruit is rebuilt in the owner's level at
        // the owner's position, whatever level holds the cage.
        ServerPlayer owner = data.m_128403_("FormerOwner")
                ? source.m_7654_().m_6846_().m_11259_(data.m_128342_("FormerOwner"))
                : null;
        if (owner == null)
            return false;

        ServerLevel destination = owner.m_284548_();
        Entity loaded = EntityType.m_20645_(token.m_128469_("Entity").m_6426_(), destination, entity -> entity);
        if (!(loaded instanceof AbstractRecruitEntity soldier))
            return false;
        // Every level is searched for the recruit's UUID, so a live duplicate anywhere blocks
        // release.
        for (ServerLevel level : source.m_7654_().m_129785_())
            if (level.m_8791_(soldier.m_20148_()) != null)
                return false;
        Vec3 position = owner.m_20182_();
        destination.m_46865_(owner.m_20183_());
        // From "releasing" on, a failed spawn moves the token back to the cage's location.
        if (!diplomacy.transition(identity, location(blockEntity), "releasing"))
            return false;
        soldier.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, 0, 0);
        soldier.m_20256_(Vec3.f_82478_);
        soldier.f_19789_ = 0;
        if (!destination.m_7967_(soldier)) {
            diplomacy.transition(identity, "releasing", location(blockEntity));
            return false;
        }

        // The restored team's NPC tally rises by one after restoreOriginal runs.
        Liberation.restoreOriginal(soldier, paid, true);
        if (soldier.m_5647_() != null)
            FactionEvents.addNPCToData(destination, soldier.m_5647_().m_5758_(), 1);
        // The token reaches "released" and the cage empties only after spawning and restoration.
        diplomacy.transition(identity, "releasing", "released");
        blockEntity.captive = new CompoundTag();

        changed(blockEntity);
        return true;
    }
}
