package com.dorvolin.live.entrance;

// Stand-in for the live-room library's room listener (the maker's library, not here).
public interface OnEnterLiveRoomListener {
    void onEnterSuccess();

    void onEnterFail(int code, String errMsg);

    void onQuitSuccess(boolean isLive);

    void onRefreshPlay();
}
