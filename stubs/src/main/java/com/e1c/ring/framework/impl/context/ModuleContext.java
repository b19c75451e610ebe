// Stand-in for the outside framework: what the loader knows of a loaded module.
package com.e1c.ring.framework.impl.context;

import com.e1c.ring.framework.registry.ModuleId;

public class ModuleContext {

    private final ModuleId moduleId;
    private final boolean useNative;

    public ModuleContext(ModuleId moduleId, boolean useNative) {
        this.moduleId = moduleId;
        this.useNative = useNative;
    }

    public ModuleId getModuleId() {
        return moduleId;
    }

    /** Whether the module runs native code, built for its registry entry's architecture. */
    public boolean isUseNative() {
        return useNative;
    }
}
