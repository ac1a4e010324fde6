package com.dorvolin.live.entrance;

// Stand-in for the live-room library's notice listener (the maker's library, not here).
public interface OnLiveNoticeDismissListener {
    void onNoticeClosed();

    void onEnterClicked();
}
