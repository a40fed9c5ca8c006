/*
 * Turns recruits and stored captive tags into display strings, and picks a colour for each recruit
 * from its squad name or its team.
 */
package dev.daltavio;

import com.talhanation.recruits.RecruitEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.world.RecruitsGroup;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public final class Names {
    /**
     * Translates keys that the language has. Other strings of three or more lowercase parts
     * separated by dots or colons become their last part in title case, so
     * "mod.entity.foot_soldier" gives "Foot Soldier". Anything else is returned unchanged.
     */
    public static String clean(String key) {
        if (Language.m_128107_().m_6722_(key)) return Component.m_237115_(key).getString();
        if (!key.matches("[a-z0-9_]+(?:[.:][a-z0-9_]+){2,}")) return key;
        String tail = key.substring(Math.max(key.lastIndexOf('.'), key.lastIndexOf(':')) + 1);
        String[] words = tail.replace('_', ' ').split(" ");
        for (int i = 0; i < words.length; i++) {
            // Doubled underscores leave empty words, which are skipped to avoid indexing an empty
            // string.
            if (!words[i].isEmpty()) words[i] = words[i].substring(0, 1).toUpperCase(Locale.ROOT)
                    + words[i].substring(1);
        }
        return String.join(" ", words);
    }

    public static String name(AbstractRecruitEntity recruit) {
        return recruit.m_8077_() ? recruit.m_7770_().getString()
                : clean(recruit.m_7755_().getString());
    }

    /**
     * Custom names are shown as stored; only generated names go through clean.
     */
    public static String displayName(CompoundTag captive) {
        return captive.m_128471_("CustomName") || captive.m_128469_("Entity").m_128441_("CustomName")
                ? captive.m_128461_("Name") : clean(captive.m_128461_("Name"));
    }

    public static String type(AbstractRecruitEntity recruit) {
        return clean(recruit.m_6095_().m_20675_());
    }

    public static String squad(AbstractRecruitEntity recruit) {
        RecruitsGroup group = recruit.getGroup() == null ? null
                : RecruitEvents.recruitsGroupsManager.getGroup(recruit.getGroup());
        return group == null ? "Ungrouped recruits" : group.getName();
    }

    /**
     * Scans the squad name backwards for a section-sign code that carries a colour and uses the
     * last one. If none is found, it falls back to the team's colour and then to white.
     */
    public static int color(AbstractRecruitEntity recruit) {
        String name = squad(recruit);
        for (int i = name.length() - 2; i >= 0; i--) {
            if (name.charAt(i) != '\u00a7') continue;
            ChatFormatting format = ChatFormatting.m_126645_(name.charAt(i + 1));
            if (format != null && format.m_126665_() != null) return format.m_126665_();
        }
        return recruit.m_5647_() != null && recruit.m_5647_().m_7414_().m_126665_() != null
                ? recruit.m_5647_().m_7414_().m_126665_() : 0xFFFFFF;
    }
}
