package app.webview;

import java.lang.reflect.InvocationTargetException;

import common.PluginConfig;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

import proxy.ProxyFactory;

import util.ProviderReflection;

public abstract class WebViewProviderHolder {
    public static final ProviderFactoryAdapter providerFactory;

    static {
        ProviderFactoryAdapter pluginConfig;
        try {
            pluginConfig = new PluginConfig(26, (WebViewProviderFactoryBoundaryInterface) ProxyFactory.create(WebViewProviderFactoryBoundaryInterface.class, ProviderReflection.createHandler()));
        } catch (ClassNotFoundException unused) {
            pluginConfig = new WebViewProviderFallback();
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
        providerFactory = pluginConfig;
    }
}
