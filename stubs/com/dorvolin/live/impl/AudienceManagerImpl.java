package com.dorvolin.live.impl;

// Stand-in for the live-room library's player core (the maker's library, not here): it holds no player
// or room, so there is nothing to release.
public class AudienceManagerImpl {
    private static final AudienceManagerImpl INSTANCE = new AudienceManagerImpl();

    public static AudienceManagerImpl getInstance() {
        return INSTANCE;
    }

    public void destroyAndReleaseRes(boolean quitRoom) {
    }
}
