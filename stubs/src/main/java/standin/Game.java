// Stand-in for the game's integrated server and client: one world, one local player, ticked on demand.
package standin;

import com.knightmare.ranksandtitles.service.FactionRoleService;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.RecruitEvents;
import com.talhanation.recruits.client.ClientManager;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.init.ModEntityTypes;
import com.talhanation.recruits.world.RecruitsGroup;
import com.talhanation.recruits.world.RecruitsGroupsManager;
import com.talhanation.recruits.world.RecruitsPlayerUnitManager;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.simple.SimpleChannel;

import org.slf4j.Logger;

public final class Game {
    private static final Logger LOGGER = LogUtils.getLogger();
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public final Minecraft client;
    private final Queue<Runnable> clientTasks = new ArrayDeque<>();
    private static final EntityType<Monster> MONSTER = new EntityType<>((type, level) -> new Monster(type, level) {}, 0.6F, 1.95F);

    private Game(String playerName) {
        ModLoader.load(Dist.CLIENT);
        // A new world holds none of the last game's groups, enemies, counts, roles or messages.
        RecruitEvents.recruitsGroupsManager = new RecruitsGroupsManager();
        RecruitEvents.recruitsPlayerUnitManager = new RecruitsPlayerUnitManager();
        RecruitEvents.ENEMY_TEAMS.clear();
        FactionEvents.NPC_COUNTS.clear();
        FactionRoleService.ROLES.clear();
        ClientManager.groups.clear();
        SimpleChannel.reset();
        server = new MinecraftServer();
        level = server.m_129783_();
        floor(level, BlockPos.f_121853_, 16);
        player = join(playerName, 0.5, 1, 0.5);
        client = new Minecraft();
        client.f_91073_ = new ClientLevel(Level.OVERWORLD);
        client.player = new Player(client.f_91073_, player.m_36316_()) {};
        client.player.setId(player.m_19879_());
        client.player.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.getYRot(), player.getXRot());
        client.f_91073_.addEntity(client.player);
        player.client = client.f_91073_;
        client.f_91072_.serverPlayer = () -> player;
        SimpleChannel.clientPlayer = () -> player;
        SimpleChannel.clientQueue = clientTasks::add;
        NetworkHooks.clientOpener = (type, id, title, extra) -> MenuScreens.create(type, client, id, title, extra);
        ModLoader.clientSetup(client);
    }

    /** Loads the mods, starts a server with a stone floor around the origin and joins one local player to it. */
    public static Game start(String playerName) {
        return new Game(playerName);
    }

    /** Places another player into the overworld, as a login would. */
    public ServerPlayer join(String name, double x, double y, double z) {
        ServerPlayer joined = new ServerPlayer(server, level, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        joined.m_6034_(x, y, z);
        server.m_6846_().placeNewPlayer(joined);
        return joined;
    }

    /** Lays stone at y -1 to 0 under a square of the given radius, so the area has ground. */
    public static void floor(ServerLevel level, BlockPos center, int radius) {
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-radius, -1, -radius), center.m_7918_(radius, -1, radius))) {
            level.m_7731_(pos, Blocks.STONE.m_49966_(), 3);
        }
    }

    /** A right click on an entity, as the game turns it into events and calls: the specific interaction first. */
    public InteractionResult interact(ServerPlayer who, Entity target, InteractionHand hand) {
        Vec3 at = target.m_20182_().m_82546_(who.m_20182_());
        var specific = new PlayerInteractEvent.EntityInteractSpecific(who, hand, target, at);
        InteractionResult result = MinecraftForge.EVENT_BUS.post(specific) ? specific.getCancellationResult() : target.interactAt(who, at, hand);
        if (result.consumesAction()) return result;
        var plain = new PlayerInteractEvent.EntityInteract(who, hand, target);
        // Unlike the game, a failed entity interact never falls back to the held item's
        // interactLivingEntity.
        return MinecraftForge.EVENT_BUS.post(plain) ? plain.getCancellationResult() : target.interact(who, hand);
    }

    /** A right click with the held item on a block face: the block's use first, then the item's. */
    public InteractionResult useOn(ServerPlayer who, BlockPos pos, Direction face) {
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), face, pos, false);
        BlockState state = who.m_284548_().m_8055_(pos);
        // No RightClickBlock event is posted and sneaking never skips the block's use, unlike the
        // game.
        InteractionResult result = state.m_60734_().m_6227_(state, who.m_284548_(), pos, who, InteractionHand.MAIN_HAND, hit);
        if (result.consumesAction() || who.m_21120_(InteractionHand.MAIN_HAND).m_41619_()) return result;
        return who.m_21120_(InteractionHand.MAIN_HAND).m_41720_().m_6225_(new UseOnContext(who, InteractionHand.MAIN_HAND, hit));
    }

    /** A player breaking a block. */
    public void breakBlock(ServerPlayer who, BlockPos pos) {
        // No BlockEvent.BreakEvent is posted here, unlike a player's break in the game.
        who.m_284548_().m_7471_(pos, false);
    }

    /** A monster at the given spot, added to the level. */
    public Monster monster(double x, double y, double z) {
        Monster monster = MONSTER.create(level);
        monster.m_6034_(x, y, z);
        level.m_7967_(monster);
        return monster;
    }

    /** A recruit at the given spot, hired by the owner into the group when they are given, added to the level. */
    public AbstractRecruitEntity recruit(ServerPlayer owner, RecruitsGroup group, double x, double y, double z) {
        AbstractRecruitEntity recruit = ModEntityTypes.RECRUIT.create(level);
        recruit.m_6034_(x, y, z);
        level.m_7967_(recruit);
        if (owner != null) recruit.hire(owner, group, false);
        return recruit;
    }

    /** Runs server ticks, each followed by the client's tick. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            while (!clientTasks.isEmpty()) clientTasks.poll().run();
            client.f_91073_.follow(level);
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
    }

    /** A client frame: block entities, entities, the stage after entities, the HUD, then the screen. */
    public GuiGraphics frame(int mouseX, int mouseY) {
        Camera camera = new Camera();
        camera.setPosition(client.player.m_146892_());
        client.m_91290_().prepare(camera);
        PoseStack pose = new PoseStack();
        MultiBufferSource.BufferSource buffers = client.m_91269_().m_110104_();
        for (BlockEntity blockEntity : client.f_91073_.blockEntities()) {
            BlockPos pos = blockEntity.m_58899_();
            at(pose, new Vec3(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), camera);
            client.m_167982_().render(blockEntity, 0, pose, buffers);
            pose.m_85849_();
        }
        for (Entity entity : client.f_91073_.getEntities()) {
            if (entity == client.player) continue;
            at(pose, entity.m_20182_(), camera);
            client.m_91290_().m_114382_(entity).m_7392_(entity, entity.getYRot(), 0, pose, buffers, 15728880);
            pose.m_85849_();
        }
        Frustum frustum = new Frustum(192);
        frustum.prepare(camera.m_90583_().f_82479_, camera.m_90583_().f_82480_, camera.m_90583_().f_82481_);
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, pose, 0, camera, frustum));
        GuiGraphics gui = new GuiGraphics();
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui));
        Screen screen = client.f_91080_;
        if (screen != null) {
            screen.m_88315_(gui, mouseX, mouseY, 0);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, gui, mouseX, mouseY, 0));
        }
        return gui;
    }

    private static void at(PoseStack pose, Vec3 position, Camera camera) {
        Vec3 offset = position.m_82546_(camera.m_90583_());
        pose.m_85836_();
        pose.m_85837_(offset.f_82479_, offset.f_82480_, offset.f_82481_);
    }

    /** A left click on the screen, pressed then released, each posted first as its ScreenEvent. */
    public void click(double x, double y) {
        Screen screen = client.f_91080_;
        // Only the Pre events are posted here; the game also posts MouseButtonPressed.Post and
        // MouseButtonReleased.Post.
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, x, y, 0))) screen.mouseClicked(x, y, 0);
        screen = client.f_91080_;
        if (screen != null && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Pre(screen, x, y, 0))) screen.m_6348_(x, y, 0);
    }

    /** A turn of the mouse wheel over the screen, posted first as its ScreenEvent. */
    public void scroll(double x, double y, double delta) {
        Screen screen = client.f_91080_;
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseScrolled.Pre(screen, x, y, delta))) screen.m_6050_(x, y, delta);
    }

    public void stop() {
        server.stop();
        LOGGER.info("Server stopped");
    }
}
