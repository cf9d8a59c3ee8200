/*
 * Builds a new list on each call, an image plugin followed by a file plugin, whatever the
 * conversation type, for the input bar to offer.
 */
package com.zennomex.im;

import com.zennomex.im.plugin.FilePlugin;
import com.zennomex.im.plugin.IPluginModule;
import com.zennomex.im.plugin.ImagePlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugins every conversation's input bar offers: pictures and files.
 */
public class DefaultExtensionModule implements HIMExtensionManager.IExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(int conversationType) {
        List<IPluginModule> plugins = new ArrayList<>();
        plugins.add(new ImagePlugin());
        plugins.add(new FilePlugin());
        return plugins;
    }
}
