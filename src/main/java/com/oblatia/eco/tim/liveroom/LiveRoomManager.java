package com.oblatia.eco.tim.liveroom;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the live rooms by kind; the room put last is the current one, which every screen of the
 * live player shares.
 */
public class LiveRoomManager {
    public static final String PLAYER_ROOM = "player_room";

    private static final LiveRoomManager INSTANCE = new LiveRoomManager();

    private final Map<String, AbsLiveRoom> rooms = new HashMap<>();
    private AbsLiveRoom currentRoom;

    public static LiveRoomManager getInstance() {
        return INSTANCE;
    }

    public AbsLiveRoom getLiveRoom() {
        return currentRoom;
    }

    public void putLiveRoom(String key, AbsLiveRoom room) {
        rooms.put(key, room);
        currentRoom = room;
    }
}
