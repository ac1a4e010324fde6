package com.kwai.monitor.log;

// Stand-in for the Kuaishou attribution SDK's game server types (not served).
public enum ServerType {
    DedicatedServer
}
