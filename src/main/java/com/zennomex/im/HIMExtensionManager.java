package com.zennomex.im;

import android.content.Context;

import com.zennomex.im.plugin.IPluginModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the extension modules whose plugins the input bar shows. init starts an empty set, so a
 * second init does not register the modules twice.
 */
public class HIMExtensionManager {
    private static HIMExtensionManager instance;
    private final List<IExtensionModule> modules = new ArrayList<>();

    public static void init(Context context) {
        instance = new HIMExtensionManager();
    }

    public static HIMExtensionManager getInstance() {
        if (instance == null) {
            instance = new HIMExtensionManager();
        }
        return instance;
    }

    public void registerExtensionModule(IExtensionModule module) {
        modules.add(module);
    }

    public List<IExtensionModule> getExtensionModules() {
        return modules;
    }

    /**
     * A set of plugins; each input bar asks for new instances, since a plugin keeps its target.
     */
    public interface IExtensionModule {
        List<IPluginModule> getPluginModules(int conversationType);
    }
}
