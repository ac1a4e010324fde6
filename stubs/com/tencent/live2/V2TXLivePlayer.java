package com.tencent.live2;

// Stand-in for the Tencent live player type (not served): only its name is used, to check the library is there.
public class V2TXLivePlayer {
}
