package com.tencent.imsdk.v2;

// Stand-in for the Tencent IM group member type (not served): only its name is used here.
public class V2TIMGroupMemberInfo {
}
