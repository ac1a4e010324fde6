package com.bytedance.applog.game;

// Stand-in for the same game event helpers under their newer AppLog package (not served): the same events.
public class GameReportHelper extends com.bytedance.applog.GameReportHelper {
}
