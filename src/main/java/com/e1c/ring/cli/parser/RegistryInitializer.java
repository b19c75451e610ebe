/*
 * The setters only store paths, so they must run before the matching getter is first called. After
 * a registry is built it is cached, and later path changes no longer reach it. Both getters turn
 * an IOException from building a registry into a SystemException.
 */
package com.e1c.ring.cli.parser;

import com.e1c.ring.cli.parser.step.IRegistryInitializer;
import com.e1c.ring.cli.parser.step.SystemException;
import com.e1c.ring.framework.impl.registry.CommandRegistry;
import com.e1c.ring.framework.impl.registry.InstanceRegistry;
import com.e1c.ring.framework.registry.ICommandRegistry;
import com.e1c.ring.framework.registry.IInstanceRegistry;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Keeps the registry files given on the command line and reads each registry from them once, when
 * it is first asked for. A file that is not given means an empty registry.
 */
class RegistryInitializer implements IRegistryInitializer {

    private Path commandRegistryFile;
    private Path userCommandRegistryFile;
    private Path instanceRegistryFile;
    /**
     * Each registry stays null until its getter succeeds. A construction that throws leaves it
     * null, so the next call tries to build it again.
     */
    private ICommandRegistry commandRegistry;
    private IInstanceRegistry instanceRegistry;

    @Override
    public void setCommandRegistryFile(Path path) {
        commandRegistryFile = path;
    }

    @Override
    public void setUserCommandRegistryFile(Path path) {
        userCommandRegistryFile = path;
    }

    @Override
    public ICommandRegistry getCommandRegistry() throws SystemException {
        try {
            if (commandRegistry == null) {
                // The command registry is built from both files at once, so setting either file
                // after this succeeds has no effect.
                commandRegistry = new CommandRegistry(commandRegistryFile, userCommandRegistryFile);
            }
            return commandRegistry;
        } catch (IOException ex) {
            // The message is the exception's toString, which includes its class name, e.g.
            // "java.nio.file.NoSuchFileException: missing.properties", as RingRulesTest expects.
            throw new SystemException(ex.toString(), ex);
        }
    }

    @Override
    public void setInstanceRegistryFile(Path path) {
        instanceRegistryFile = path;
    }

    @Override
    public IInstanceRegistry getInstanceRegistry() throws SystemException {
        try {
            if (instanceRegistry == null) {
                instanceRegistry = new InstanceRegistry(instanceRegistryFile);
            }
            return instanceRegistry;
        } catch (IOException ex) {
            throw new SystemException(ex.toString(), ex);
        }
    }
}
