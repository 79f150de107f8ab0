package util;

import app.dorvavo.bridge.PluginHolder;

/** The loaded DorvavoDevice plugin, for the receiver and services that run outside it. */
public final class ListenerHolder {
    public static volatile PluginHolder listener;
}
