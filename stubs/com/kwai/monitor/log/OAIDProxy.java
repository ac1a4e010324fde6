package com.kwai.monitor.log;

// Stand-in for the Kuaishou attribution SDK's OAID source (not served): TurboAgent asks it for the OAID.
public interface OAIDProxy {
    String getOAID();
}
