package com.e1c.ring.cli.parser.step;

import com.e1c.ring.framework.impl.registry.ModuleLoadException;
import com.e1c.ring.framework.registry.ModuleId;
import com.google.inject.ImplementedBy;

import java.net.URI;

/**
 * Guice uses CompatModuleLoader when no other binding is given.
 */
@ImplementedBy(CompatModuleLoader.class)
public interface ICompatModuleLoader {

    /**
     * Загрузить модуль.
     * @param moduleId Идентификатор модуля.
     * @param source Источник загрузки.
     * @return Никогда null.
     * @throws ModuleLoadException Ошибка загрузки.
     */
    ICompatModuleInstance loadCompatModule(ModuleId moduleId, URI source) throws ModuleLoadException;

}
