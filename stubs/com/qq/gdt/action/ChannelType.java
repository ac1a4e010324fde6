package com.qq.gdt.action;

// Stand-in for GDT's channel types (Tencent GDT user actions, not served).
public enum ChannelType {
    CHANNEL_TENCENT
}
