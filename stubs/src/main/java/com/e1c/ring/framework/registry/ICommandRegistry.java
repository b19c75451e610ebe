// Stand-in for the outside framework: the installed modules.
package com.e1c.ring.framework.registry;

import java.net.URI;
import java.util.Collection;

public interface ICommandRegistry {

    Collection<ModuleId> getModules();

    /**
     * @throws ModuleLookupException when no entry or more than one entry matches
     */
    ModuleId findModule(ModuleQuery query);

    /**
     * @throws ModuleLookupException when the registry has no such entry
     */
    URI getModuleSource(ModuleId moduleId);
}
