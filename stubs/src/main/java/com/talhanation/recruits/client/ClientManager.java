// Stand-in for the Recruits mod's ClientManager: only what this mod calls.
package com.talhanation.recruits.client;

import com.talhanation.recruits.world.RecruitsGroup;

import java.util.ArrayList;
import java.util.List;

public class ClientManager {
    public static final List<RecruitsGroup> groups = new ArrayList<>();
}
