/*
 * Client-side half of a prisoner feature for the recruits command screen: a command category
 * builds buttons that send orders through Network, naming the captive squads the player has
 * enabled and a friendly squad picked in a dropdown. Server messages reach receive, which updates
 * shared static state (overview tag, captive groups, pending flag, banner) that the buttons and
 * event hooks read. Overview updates that arrive while the dropdown is open are held and replayed
 * by the tick handler. Entity states that arrive before their entity are queued and applied on
 * later ticks, and leaving the world resets most of this state.
 */
package dev.daltavio;

import com.talhanation.recruits.client.events.CommandCategoryManager;
import com.talhanation.recruits.client.gui.CommandScreen;
import com.talhanation.recruits.client.gui.commandscreen.ICommandCategory;
import com.talhanation.recruits.client.gui.widgets.ScrollDropDownMenu;
import com.talhanation.recruits.world.RecruitsGroup;

import dev.daltavio.mixin.CommandScreenAccess;
import dev.daltavio.mixin.DropDownAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Registered on the mod bus, client only, for the setup, renderer and model hooks; the nested
 * Events class handles game-bus events.
 */
@Mod.EventBusSubscriber(modid = PowMod.ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class Client {

	/**
	 * Last overview from the server, read for "Groups", "Offers" and "Truce"; it is replaced
	 * whole, and starts empty so the screen can be built before the first reply.
	 */
	static CompoundTag overview = new CompoundTag();
	/**
	 * Built by updateOverview with one group per captive squad; the disabled flag acts as the
	 * selection, since orders only include groups that are not disabled.
	 */
	static final List<RecruitsGroup> captiveGroups = new ArrayList<>();
	/**
	 * Index into the offers list, wrapped with floorMod when the screen is built, so it may grow
	 * without bound.
	 */
	static int offerPage = 0;
	/**
	 * Page of nine captive groups; the ">" button increments it freely and powGroups clamps it.
	 */
	static int groupPage = 0;
	/**
	 * Friendly squad chosen in the dropdown; null means none, and a zero-bits UUID is sent in its
	 * place.
	 */
	static UUID friendlySelection;
    /**
     * Recreated on each screen build; the input and render handlers forward events to it directly.
     */
    static ScrollDropDownMenu<RecruitsGroup> loyalDropdown;
    /**
     * Copy of an overview that arrived while the dropdown was open, replayed by tick once it
     * closes.
     */
    static CompoundTag deferredOverview;
    /**
     * Time in milliseconds before which no new overview request is sent.
     */
    static long nextOverview;
    static boolean dropdownOpen() { return loyalDropdown != null && ((DropDownAccess) loyalDropdown).pow$isOpen(); }

	public static final class Category implements ICommandCategory {
		@Override public Component getToolTipName() { return Component.m_237113_(hasPending ? "POW — pending surrender" : "POW"); }
        @Override public ItemStack getIcon() { return new ItemStack(Items.f_42026_); }
        private void button(CommandScreen s, String text, int x, int y, int width, Runnable action) {
            s.m_142416_(Button.m_253074_(Component.m_237113_(text), b -> action.run()).m_252987_(x, y, width, 20).m_253136_());
        }
		private UUID friendlyGroup() { return friendlySelection == null ? new UUID(0L, 0L) : friendlySelection; }
		/**
		 * Sends the action with the friendly squad and the UUIDs of enabled captive groups; the
		 * list is empty when none are enabled.
		 */
		private void task(Network.Action action) {
			Network.captiveOrder(action, friendlyGroup(), captiveGroups.stream().filter(g -> !g.isDisabled()).map(RecruitsGroup::getUUID).toList());
		}
		/**
		 * Like task, but sends a target position instead of a friendly squad.
		 */
		private void move(Network.Action action, BlockPos pos) {
			List<UUID> ids = captiveGroups.stream().filter(g -> !g.isDisabled()).map(RecruitsGroup::getUUID).toList();
			Network.groupOrder(action, ids, pos);
		}
		/**
		 * Runs on every build and refresh of the screen, and requests a fresh overview at most
		 * once per 1.5 seconds.
		 */
		@Override public void createButtons(CommandScreen s, int x, int y, List<RecruitsGroup> groups, Player p) {
			if (System.currentTimeMillis() >= nextOverview) requestOverview();
			// Clamping at zero keeps the top button on screen when y is below 144.
			button(s, "Free Slaves", x - 66, Math.max(0, y - 144), 132, () -> task(Network.Action.FREE_CAGES));
			// Arrows appear only past nine groups; for example, 10 groups give pages 0 and 1.
			if (captiveGroups.size() > 9) {
				button(s, "<", x - 180, y - 76, 28, () -> { groupPage = Math.max(0, groupPage - 1); ((CommandScreenAccess) s).pow$refresh(); });
				button(s, ">", x + 152, y - 76, 28, () -> { groupPage++; ((CommandScreenAccess) s).pow$refresh(); });
			}
			button(s, "Propose Surrender", x - 180, y - 52, 174, () -> Network.request(Network.Action.PROPOSE));
			button(s, "Store in Cage", x + 6, y - 52, 174, () -> task(Network.Action.STORE));
			button(s, "Enslave POWs", x - 180, y - 28, 174, () -> task(Network.Action.ENSLAVE));
			// Either answer in the confirm screen returns to this screen, and only "yes" sends the
			// order.
			button(s, "Execute POWs", x + 6, y - 28, 174, () -> Minecraft.m_91087_().m_91152_(new ConfirmScreen(yes -> { Minecraft.m_91087_().m_91152_(s); if (yes) task(Network.Action.EXECUTE); }, Component.m_237113_("Execute POWs?"), Component.m_237113_("Prisoners die; squad morale decreases."))));
			// If the screen has no ray position, BlockPos.f_121853_ is sent instead of the aimed
			// block.
			button(s, "Move to aim", x - 180, y - 4, 116, () -> move(Network.Action.POW_MOVE, s.rayBlockPos == null ? BlockPos.f_121853_ : s.rayBlockPos.m_7494_()));
			button(s, "Follow", x - 58, y - 4, 116, () -> move(Network.Action.POW_FOLLOW, BlockPos.f_121853_));
			button(s, "Halt", x + 64, y - 4, 116, () -> move(Network.Action.POW_HALT, BlockPos.f_121853_));
			ArrayList<RecruitsGroup> friendly = new ArrayList<>();
			// Friendly squads come from the overview's "Groups" compound tags, and squads marked
			// removed are skipped.
			for (Tag tag : overview.m_128437_("Groups", 10)) { RecruitsGroup g = RecruitsGroup.fromNBT((CompoundTag) tag); if (!g.removed) friendly.add(g); }
			RecruitsGroup chosen = friendly.stream().filter(g -> g.getUUID().equals(friendlySelection)).findFirst().orElse(null);
			// A selection whose squad is no longer listed is dropped, so a stale UUID is not sent.
			if (chosen == null) friendlySelection = null;
			// Picking an entry only stores its UUID; the screen is not rebuilt.
			loyalDropdown = new ScrollDropDownMenu<>(chosen, x - 180, y + 20, 220, 20, friendly, g -> "Loyal Recruits: " + Names.clean(g.getName()), g -> friendlySelection = g.getUUID());
			loyalDropdown.m_93666_(Component.m_237113_("Select Loyal Recruits squad"));
			loyalDropdown.m_257544_(Tooltip.m_257550_(Component.m_237113_("Loyal Recruits — select the squad that will carry out POW orders.")));
			s.m_142416_(loyalDropdown);
			button(s, "Liberate POWs", x + 46, y + 20, 134, () -> task(Network.Action.LIBERATE));
			ListTag offers = overview.m_128437_("Offers", 10);
			if (!offers.isEmpty()) {
				// Wraps the page into range; with 3 offers, page 3 becomes 0, so ">" cycles
				// through them.
				offerPage = Math.floorMod(offerPage, offers.size());
				CompoundTag offer = offers.m_128728_(offerPage);
				// The offer is captured at build time, so the button accepts that offer even if a
				// later overview changes the list before the click.
				button(s, "Accept: " + Names.clean(offer.m_128461_("Name")), x - 180, y + 44, 310, () -> Network.request(Network.Action.ACCEPT, offer.m_128342_("Offer"), BlockPos.f_121853_));
				button(s, ">", x + 136, y + 44, 44, () -> { offerPage++; ((CommandScreenAccess) s).pow$refresh(); });
			} else button(s, "No pending surrender proposals", x - 180, y + 44, 360, () -> {});
			// Buttons with empty actions act as labels.
			button(s, overview.m_128461_("Truce").isEmpty() ? "No active truce" : overview.m_128461_("Truce"), x - 180, y + 68, 360, () -> {});
		}
	}

	public static boolean isPow(CommandScreen screen) {
		return ((CommandScreenAccess) screen).pow$category() instanceof Category;
	}

	/**
	 * Clamps the page to the last one and returns its slice; 20 groups give last page (19)/9 = 2,
	 * with groups 18–19. With no groups, (−1)/9 truncates to 0, which gives an empty list.
	 */
	public static List<RecruitsGroup> powGroups() {
		groupPage = Math.min(groupPage, Math.max(0, (captiveGroups.size() - 1) / 9));
		return captiveGroups.subList(groupPage * 9, Math.min(captiveGroups.size(), groupPage * 9 + 9));
	}

	// Rebuilds the captive squads from the overview, keeping each squad's previous selection state.
	static void updateOverview(CompoundTag message) {
		// Previous disabled flags are keyed by squad UUID so they survive the rebuild.
		HashMap<UUID, Boolean> selected = new HashMap<>(); for (RecruitsGroup g : captiveGroups) selected.put(g.getUUID(), g.isDisabled());
		overview = message; captiveGroups.clear(); LinkedHashMap<UUID, RecruitsGroup> grouped = new LinkedHashMap<>();
		// Units are merged by their "Group" UUID in first-seen order, and each unit adds one to
		// that squad's count.
		for (Tag t : message.m_128437_("Units", 10)) { CompoundTag u = (CompoundTag) t; UUID id = u.m_128342_("Group"); RecruitsGroup g = grouped.get(id);
			// New squads default to disabled, so they stay out of orders until enabled. The image
			// index is wrapped into range; with 5 images, −1 becomes 4.
			if (g == null) { g = new RecruitsGroup("§7" + ChatFormatting.m_126649_(Names.clean(u.m_128461_("Squad"))), new UUID(0L, 0L), "", Math.floorMod(u.m_128451_("Image"), RecruitsGroup.IMAGES.size())); g.setUUID(id); g.setCount(0); g.setDisabled(selected.getOrDefault(id, true)); grouped.put(id, g); }
			g.setCount(g.getCount() + 1); g.setSize(g.getCount()); }
		captiveGroups.addAll(grouped.values());
	}

	/**
	 * The next-request time is set before sending, so createButtons and tick both skip requests
	 * for 1.5 seconds.
	 */
	static void requestOverview() { nextOverview = System.currentTimeMillis() + 1500L; Network.request(Network.Action.OPEN); }

	/**
	 * Text shown on the HUD until bannerUntil, a time in milliseconds.
	 */
	static String banner = ""; static long bannerUntil = 0L;
	static boolean hasPending = false;

	@SubscribeEvent public static void setup(FMLClientSetupEvent e) { e.enqueueWork(() -> { CommandCategoryManager.register(new Category(), 90); MenuScreens.m_96206_(PowMod.CAGE_MENU.get(), (menu, inventory, title) -> new CageScreen((CageMenu) menu, inventory, title)); }); }
	@SubscribeEvent public static void renderers(EntityRenderersEvent.RegisterRenderers e) { e.registerBlockEntityRenderer(PowMod.CAGE_ENTITY.get(), CageRenderer::new); }
	/**
	 * Wraps the caged_slave inventory model only if it exists in the baked set.
	 */
	@SubscribeEvent public static void models(ModelEvent.ModifyBakingResult e) { e.getModels().computeIfPresent(new ModelResourceLocation(PowMod.ID, "caged_slave", "inventory"), (id, model) -> new CagedSlaveItemRenderer.Model(model)); }

    // States for entities not yet known on the client, applied once they appear.
    private static final Map<UUID, CompoundTag> pendingStates = new HashMap<>();

	/**
	 * Dispatches on "Kind"; unknown kinds are ignored.
	 */
	public static void receive(CompoundTag message) {
		Minecraft mc = Minecraft.m_91087_();
		switch (message.m_128461_("Kind")) {
			// The entity is looked up by numeric id and its UUID is checked. If it is missing or
			// does not match, a copy is queued under the UUID for tick. The queue is cleared past
			// 4096 entries to cap growth, and with no level loaded the message is dropped.
			case "state" -> { if (mc.f_91073_ == null) break; Entity e = mc.f_91073_.m_6815_(message.m_128451_("EntityId")); if (e == null || !e.m_20148_().equals(message.m_128342_("EntityUUID"))) { if (pendingStates.size() > 4096) pendingStates.clear(); pendingStates.put(message.m_128342_("EntityUUID"), message.m_6426_()); break; } applyState(e, message); }
			// Shows the banner for 8 seconds; the "Pending" flag here can only set hasPending,
			// never clear it.
			case "alert" -> { banner = message.m_128461_("Text"); bannerUntil = System.currentTimeMillis() + 8000L; if (message.m_128471_("Pending")) hasPending = true; }
			case "pending" -> hasPending = message.m_128471_("Pending");
			// The pending flag follows whether any offers are listed.
			case "overview" -> { hasPending = !message.m_128437_("Offers", 10).isEmpty();
				// Rebuilding the screen would close the open dropdown, so the update waits until it closes.
				if (dropdownOpen() && mc.f_91080_ instanceof CommandScreen screen && isPow(screen)) { deferredOverview = message.m_6426_(); break; }
				// The screen is refreshed only when the POW category is showing, so its buttons
				// reflect the new data.
				updateOverview(message); if (mc.f_91080_ instanceof CommandScreen screen && isPow(screen)) ((CommandScreenAccess) screen).pow$refresh(); }
		}
	}

    /**
     * Leader is written when the message carries it and removed otherwise, so a stale leader does
     * not persist.
     */
    private static void applyState(Entity e, CompoundTag message) { CompoundTag data = Captive.data(e); data.m_128405_("State", message.m_128451_("State")); if (message.m_128403_("Leader")) data.m_128362_("Leader", message.m_128342_("Leader")); else data.m_128473_("Leader"); }

    @Mod.EventBusSubscriber(modid = PowMod.ID, value = Dist.CLIENT)
    public static final class Events {

    	@SubscribeEvent public static void tick(TickEvent.ClientTickEvent e) {
            // Runs once per tick, at the end phase only.
            if (e.phase != TickEvent.Phase.END) return;
            Minecraft mc = Minecraft.m_91087_();
            // With no level loaded, session state is reset so nothing carries over into the next
            // world.
            if (mc.f_91073_ == null) { pendingStates.clear(); hasPending = false; captiveGroups.clear(); overview = new CompoundTag(); friendlySelection = null; loyalDropdown = null; deferredOverview = null; bannerUntil = 0L; return; }
            // The field is cleared before replay, so receive can defer the message again if the
            // dropdown is still open.
            if (deferredOverview != null && !dropdownOpen()) { CompoundTag message = deferredOverview; deferredOverview = null; receive(message); }
            // Keeps the overview current while the POW screen is open, at most once per 1.5
            // seconds.
            if (mc.f_91080_ instanceof CommandScreen screen && isPow(screen) && System.currentTimeMillis() >= nextOverview) requestOverview();
            // Queued states are matched to loaded entities by UUID and removed once applied.
            if (!pendingStates.isEmpty()) for (Entity entity : mc.f_91073_.m_104735_()) { CompoundTag state = pendingStates.remove(entity.m_20148_()); if (state != null) applyState(entity, state); }
        }

    	/**
    	 * The dropdown must be one of the screen's current children, so an instance left from an
    	 * earlier build gets no events.
    	 */
    	private static boolean dropdown(Screen screen) { return screen instanceof CommandScreen c && isPow(c) && loyalDropdown != null && screen.m_6702_().contains(loyalDropdown); }
        /**
         * The hit test runs before the click is forwarded. Only the left button reaches the
         * dropdown, but any button over it is cancelled.
         */
        @SubscribeEvent public static void click(ScreenEvent.MouseButtonPressed.Pre e) { if (!dropdown(e.getScreen())) return; boolean hit = loyalDropdown.m_5953_(e.getMouseX(), e.getMouseY()); if (e.getButton() == 0) loyalDropdown.onMouseClick(e.getMouseX(), e.getMouseY()); if (hit) e.setCanceled(true); }
        @SubscribeEvent public static void scroll(ScreenEvent.MouseScrolled.Pre e) { if (dropdown(e.getScreen()) && loyalDropdown.m_6050_(e.getMouseX(), e.getMouseY(), e.getScrollDelta())) e.setCanceled(true); }
        @SubscribeEvent public static void release(ScreenEvent.MouseButtonReleased.Pre e) { if (dropdown(e.getScreen()) && loyalDropdown.m_6348_(e.getMouseX(), e.getMouseY(), e.getButton())) e.setCanceled(true); }
        /**
         * Drawn in the post-render pass with a z offset of 600 so it sits above the screen's
         * widgets. The placeholder's x of 110 is half the dropdown's width of 220.
         */
        @SubscribeEvent public static void dropdownRender(ScreenEvent.Render.Post e) { if (!dropdown(e.getScreen())) return; loyalDropdown.onMouseMove(e.getMouseX(), e.getMouseY()); e.getGuiGraphics().m_280168_().m_85836_(); e.getGuiGraphics().m_280168_().m_252880_(0.0F, 0.0F, 600.0F); loyalDropdown.m_87963_(e.getGuiGraphics(), e.getMouseX(), e.getMouseY(), e.getPartialTick()); if (friendlySelection == null) e.getGuiGraphics().m_280137_(Minecraft.m_91087_().f_91062_, "Loyal Recruits: select squad", loyalDropdown.m_252754_() + 110, loyalDropdown.m_252907_() + 6, 0xFFFFFF); e.getGuiGraphics().m_280168_().m_85849_(); }

    	@SubscribeEvent public static void names(RenderNameTagEvent e) {
    		// Entities carrying the preview tag get no name tag.
    		if (e.getEntity().m_19880_().contains(CagePreview.TAG)) { e.setResult(Event.Result.DENY); return; }
    		// Prisoners get a gray "[POW] " prefix.
    		if (Captive.prisoner(e.getEntity())) e.setContent(Component.m_237113_("[POW] " + e.getContent().getString()).m_130940_(ChatFormatting.GRAY));
    	}

        @SubscribeEvent public static void hud(RenderGuiEvent.Post e) {
    		// Drawn only until bannerUntil, as a full-width band at rows 22–44 with the text
    		// centered at w/2.
    		if (System.currentTimeMillis() >= bannerUntil) return; Minecraft mc = Minecraft.m_91087_(); int w = mc.m_91268_().m_85445_();
    		e.getGuiGraphics().m_280509_(0, 22, w, 44, 0xCC252D38); e.getGuiGraphics().m_280137_(mc.f_91062_, banner, w / 2, 29, 0xFFE8A6);
    	}
    }
}
