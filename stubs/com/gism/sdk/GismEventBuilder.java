/*
 * Builds each event as a plain string of its name followed by key=value pairs in call order, e.g.
 * onPayEvent().payAmount(6.0f).build() gives "pay amount=6.0".
 */
package com.gism.sdk;

// Stand-in for UC Gism's event builders (not served): an event is its name and the values it was given.
public class GismEventBuilder {
    private final StringBuilder text;

    private GismEventBuilder(String name) {
        text = new StringBuilder(name);
    }

    public static GismEventBuilder onRegisterEvent() {
        return new GismEventBuilder("register");
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder("pay");
    }

    public static GismEventBuilder onRoleEVent() {
        return new GismEventBuilder("role");
    }

    public static GismEventBuilder onUpgradeEvent() {
        return new GismEventBuilder("upgrade");
    }

    public GismEventBuilder registerType(String type) {
        return put("type", type);
    }

    public GismEventBuilder isRegisterSuccess(boolean success) {
        return put("success", success);
    }

    public GismEventBuilder contentName(String name) {
        return put("content", name);
    }

    public GismEventBuilder payAmount(float amount) {
        return put("amount", amount);
    }

    public GismEventBuilder isPaySuccess(boolean success) {
        return put("success", success);
    }

    public GismEventBuilder level(int level) {
        return put("level", level);
    }

    public String build() {
        return text.toString();
    }

    private GismEventBuilder put(String key, Object value) {
        text.append(' ').append(key).append('=').append(value);
        return this;
    }
}
