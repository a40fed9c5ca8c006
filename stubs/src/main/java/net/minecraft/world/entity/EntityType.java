// Stand-in for Minecraft 1.20.1's EntityType: only what this mod calls.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.function.Function;

import com.mojang.logging.LogUtils;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public static final EntityType<ItemEntity> ITEM = register("minecraft:item", new EntityType<>(ItemEntity::new, 0.25F, 0.25F));
    public static final EntityType<Player> PLAYER = register("minecraft:player", new EntityType<Player>((type, level) -> null, 0.6F, 1.8F, false));

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final boolean serialize;

    public EntityType(EntityFactory<T> factory, float width, float height) {
        this(factory, width, height, true);
    }

    private EntityType(EntityFactory<T> factory, float width, float height, boolean serialize) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.serialize = serialize;
    }

    private static <T extends Entity> EntityType<T> register(String key, EntityType<T> type) {
        ForgeRegistries.ENTITY_TYPES.register(key, type);
        return type;
    }

    public T create(Level level) { return factory.create(this, level); }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    public boolean canSerialize() { return serialize; }

    public static ResourceLocation getKey(EntityType<?> type) { return ForgeRegistries.ENTITY_TYPES.getKey(type); }

    public String m_20675_() {
        ResourceLocation key = getKey(this);
        return key == null ? "entity.unregistered_sadface" : "entity." + key.getNamespace() + "." + key.getPath().replace('/', '.');
    }

    public Component getDescription() { return Component.m_237115_(m_20675_()); }

    public static Optional<EntityType<?>> byString(String id) {
        try {
            return Optional.ofNullable(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id)));
        } catch (RuntimeException e) {
            return Optional.empty();
        }
    }

    /**
     * Unlike the game, which also loads any "Passengers" list in the tag and sets each one riding
     * this entity, this stub loads the single entity only.
     */
    public static Entity m_20645_(CompoundTag tag, Level level, Function<Entity, Entity> after) {
        Entity entity;
        try {
            EntityType<?> type = byString(tag.m_128461_("id")).orElse(null);
            entity = type == null ? null : type.create(level);
            if (entity == null) return null;
            entity.load(tag);
        } catch (RuntimeException e) {
            LogUtils.getLogger().warn("Exception loading entity: ", e);
            return null;
        }
        return after.apply(entity);
    }

    @Override
    public String toString() {
        ResourceLocation key = getKey(this);
        return key == null ? "EntityType[unregistered]" : key.toString();
    }
}
