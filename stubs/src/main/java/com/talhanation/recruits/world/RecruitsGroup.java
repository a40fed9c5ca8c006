// Stand-in for the Recruits mod's RecruitsGroup: only what this mod calls.
package com.talhanation.recruits.world;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;

public class RecruitsGroup {
    public static final List<ResourceLocation> IMAGES = List.of(
            new ResourceLocation("recruits", "textures/gui/image/sword.png"),
            new ResourceLocation("recruits", "textures/gui/image/shield.png"),
            new ResourceLocation("recruits", "textures/gui/image/bow.png"),
            new ResourceLocation("recruits", "textures/gui/image/horse.png"),
            new ResourceLocation("recruits", "textures/gui/image/crown.png"));

    private String name;
    private UUID uuid = UUID.randomUUID();
    private final UUID playerUUID;
    private final String playerName;
    private int image;
    private int count;
    private int size;
    private boolean disabled;
    public boolean removed;
    private final Set<UUID> members = new LinkedHashSet<>();

    public RecruitsGroup(String name, UUID playerUUID, String playerName, int image) {
        this.name = name;
        this.playerUUID = playerUUID;
        this.playerName = playerName;
        this.image = image;
    }

    public String getName() { return name; }
    public int getImage() { return image; }
    public UUID getPlayerUUID() { return playerUUID; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public boolean isDisabled() { return disabled; }
    public void setDisabled(boolean disabled) { this.disabled = disabled; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public void setSize(int size) { this.size = size; }

    public void addMember(UUID recruit) { members.add(recruit); count = members.size(); }
    public void removeMember(UUID recruit) { members.remove(recruit); count = members.size(); }

    public CompoundTag toNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("name", name);
        tag.m_128362_("uuid", uuid);
        if (playerUUID != null) tag.m_128362_("playerUUID", playerUUID);
        tag.m_128359_("playerName", playerName == null ? "" : playerName);
        tag.m_128405_("image", image);
        tag.m_128405_("count", count);
        tag.m_128405_("size", size);
        tag.m_128379_("disabled", disabled);
        tag.m_128379_("removed", removed);
        ListTag list = new ListTag();
        for (UUID member : members) list.add(StringTag.m_129297_(member.toString()));
        tag.m_128365_("members", list);
        return tag;
    }

    public static RecruitsGroup fromNBT(CompoundTag tag) {
        RecruitsGroup group = new RecruitsGroup(tag.m_128461_("name"),
                tag.m_128403_("playerUUID") ? tag.m_128342_("playerUUID") : null,
                tag.m_128461_("playerName"), tag.m_128451_("image"));
        if (tag.m_128403_("uuid")) group.uuid = tag.m_128342_("uuid");
        group.size = tag.m_128451_("size");
        group.disabled = tag.m_128471_("disabled");
        group.removed = tag.m_128471_("removed");
        ListTag list = tag.m_128437_("members", 8);
        for (int i = 0; i < list.size(); i++) group.members.add(UUID.fromString(list.m_128778_(i)));
        group.count = tag.m_128451_("count");
        return group;
    }
}
