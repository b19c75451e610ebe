package com.e1c.ring.cli.parser.step;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.ring.framework.registry.ICommandRegistry;
import com.e1c.ring.framework.registry.IInstanceRegistry;

import java.nio.file.Path;

/**
 * Provides access to all registries. Provides client a way to set
 * registries configuration files.
 */

public interface IRegistryInitializer
{
    /**
     * Sets registry configuration file to initialize common registry. Should be invoked before any calls to
     * {@link #getCommandRegistry()}.
     *
     * @param path to command registry configuration
     */
    void setCommandRegistryFile(@Nullable Path path);

    /**
     * Sets user registry configuration file to initialize local user registry. Should be invoked before any calls to
     * {@link #getCommandRegistry()}.
     *
     * @param path to user registry configuration
     */
    void setUserCommandRegistryFile(@Nullable Path path);

    /**
     * Fetches common registry.
     *
     * @return common registry
     * @throws SystemException if registry cannot be retrieved
     */
    @Nonnull
    ICommandRegistry getCommandRegistry() throws SystemException;

    /**
     * Sets registry configuration file to initialize instance registry. Should be invoked before any calls to
     * {@link #getInstanceRegistry()}.
     *
     * @param path to instance registry configuration
     */
    void setInstanceRegistryFile(@Nullable Path path);

    /**
     * Fetches instance registry.
     *
     * @return instance registry
     * @throws SystemException if registry cannot be retrieved
     */
    @Nonnull
    IInstanceRegistry getInstanceRegistry() throws SystemException;
}
