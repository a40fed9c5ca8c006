// Stand-in for the Recruits mod's CommandCategoryManager: only what this mod calls.
package com.talhanation.recruits.client.events;

import com.talhanation.recruits.client.gui.commandscreen.ICommandCategory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CommandCategoryManager {
    private record Entry(ICommandCategory category, int priority) {}

    private static final List<Entry> ENTRIES = new ArrayList<>();

    public static void register(ICommandCategory category, int priority) {
        ENTRIES.add(new Entry(category, priority));
        ENTRIES.sort(Comparator.comparingInt(Entry::priority));
    }

    public static List<ICommandCategory> getCategories() {
        return ENTRIES.stream().map(Entry::category).toList();
    }
}
