package com.dorvolin.live.module.im;

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;

import java.util.List;

// Stand-in for the live-room library's IM listener (the maker's library, not here).
public interface IMSdkListener {
    void onConnecting();

    void onConnectSuccess();

    void onConnectFailed(int errorCode, String errorMsg);

    void onKickedOffline();

    void onLoginFailed(int code, String msg);

    void onLoginSuccess(String userID);

    void onJoinGroupFailed(int errorCode, String errorMsg);

    void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList);

    void onMemberLeave(String groupID, V2TIMGroupMemberInfo opUser);

    void onMemberKicked(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList);

    void onJoinGroupSuccess(String userID);

    void onUserSigExpired();

    void onLogoutSuccess();

    void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser);

    void onQuitFromGroup(String groupID);

    void onRecvUserTextMessage(String groupID, V2TIMUserInfo sender, String customData);

    void onRecvUserCustomMessage(String groupID, V2TIMUserInfo sender, byte[] customData);

    void onRecvGroupTextMessage(String groupID, String msgID, V2TIMGroupMemberInfo sender, String content);

    void onRecvGroupCustomMessage(String groupID, String msgID, V2TIMGroupMemberInfo sender, byte[] content);
}
