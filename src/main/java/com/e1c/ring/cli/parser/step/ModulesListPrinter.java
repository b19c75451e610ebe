/*
 * Prints the command registry's modules under a title, one indented line per distinct module,
 * adding its short description when the module loads. The ids are sorted by ModuleIdComparator and
 * thinned to the first of each run of same-identity ids. Each remaining id's source is then looked
 * up and loaded through MultiVersionModuleLoader, whose Either result is folded into a description
 * by the overload for compatibility or latest instances. A module whose source lookup or load
 * fails is logged and left out.
 */
package com.e1c.ring.cli.parser.step;

import com.e1c.annotations.WillClose;
import com.e1c.chassis.gears.env.Architecture;
import com.e1c.chassis.gears.env.IEnvironment;
import com.e1c.ring.framework.definition.IModule;
import com.e1c.ring.framework.impl.registry.IModuleInstance;
import com.e1c.ring.framework.impl.registry.ModuleLoadException;
import com.e1c.ring.framework.registry.CommandRegistryType;
import com.e1c.ring.framework.registry.ICommandRegistry;
import com.e1c.ring.framework.registry.ModuleId;
import com.e1c.ring.framework.registry.ModuleInstantiationException;
import com.e1c.ring.framework.registry.ModuleLookupException;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Prints list of available modules.
 */

public class ModulesListPrinter
{
    private Logger logger = LoggerFactory.getLogger(IStep.STEP_LOGGER_NAME);

    @Inject
    private IRegistryInitializer registryInitializer;

    @Inject
    private IEnvironment environment;

    @Inject
    private MultiVersionModuleLoader moduleLoader;

    /**
     * Prints list of available modules.
     */
    public void printModulesList(PrintWriter out)
    {
        out.println(IMessagesList.Messages.modulesListTitle());

        ICommandRegistry registry = registryInitializer.getCommandRegistry();
        for (ModuleId moduleId : listModules(registry, environment))
        {
            String name = moduleId.getName();
            URI moduleSource;
            try
            {
                moduleSource = registry.getModuleSource(moduleId);
            }
            catch (ModuleLookupException ex)
            {
                logger.warn(IMessagesList.Messages.moduleConfigurationInvalid(name));
                continue;
            }

            try
            {
                // Left holds a compatibility instance and right a latest one; fold picks the
                // matching overload, and for a latest instance that overload also closes it.
                String shortDescription =
                    moduleLoader.loadModule(moduleId, moduleSource).fold(
                        this::getShortDescription,
                        this::getShortDescription);
                printModuleLine(out, moduleId, shortDescription);
            }
            catch (UncheckedIOException | ModuleLoadException | ModuleInstantiationException ex)
            {
                // Also catches a close failure rethrown by getShortDescription as
                // UncheckedIOException; in every caught case the module's line is not printed.
                logger.error(IMessagesList.Messages.cannotLoadModule(name, ex.getMessage()), ex);
            }
        }
    }

    /*
     * Sort list of modules according to the following rules:
     * * Lexicographic ascending order of names (case-insensitive)
     * * Version descending order
     * * Architecture of the current JVM first
     * * Modules from the central registry first
     *
     * Exclude all modules with the same identity except for the first one.
     */
    private List<ModuleId> listModules(ICommandRegistry registry, IEnvironment env)
    {
        List<ModuleId> allIds = new ArrayList<>(registry.getModules());

        allIds.sort(new ModuleIdComparator(env));

        List<ModuleId> ids = new ArrayList<>(allIds.size());
        // A single id is kept directly because the pair loop below runs size-1 times, that is
        // never for one element; an empty registry skips the loop and returns an empty list.
        if (allIds.size() == 1)
        {
            ids.add(allIds.get(0));
        }
        else
        {
            ModuleId previous = null;
            // Walks adjacent pairs, keeping the first of each run of same-identity ids, which
            // after sorting is the one ranked first. For [a central, a user, b] where the two a
            // entries share an identity: at i=0 a central is kept and its twin skipped, and at i=1
            // the twin matches previous while b is kept.
            for (int i = 0; i < allIds.size() - 1; i++)
            {
                ModuleId first = allIds.get(i);
                ModuleId second = allIds.get(i + 1);

                if (previous == null || !previous.isSameIdentity(first))
                {
                    ids.add(first);
                    previous = first;
                }

                if (!second.isSameIdentity(first))
                {
                    ids.add(second);
                    previous = second;
                }
            }
        }

        return ids;
    }

    private String getShortDescription(ICompatModuleInstance compat)
    {
        return compat.getShortDescription();
    }

    private String getShortDescription(@WillClose IModuleInstance latest)
    {
        // Closes the instance once the description is read; an IOException from closing becomes
        // UncheckedIOException, which printModulesList catches.
        try (IModuleInstance mi = latest)
        {
            IModule module = mi.getModule();
            return module.getShortDescription();
        }
        catch (IOException ex)
        {
            throw new UncheckedIOException(ex);
        }
    }

    private void printModuleLine(PrintWriter out, ModuleId moduleId, String shortDescription)
    {
        // The line break comes before each entry, ending the title or the previous entry, so the
        // output ends without one; " - " and the description are added only when the description
        // is non-empty.
        out.println();
        out.print("  ");
        out.print(moduleId);
        if (!Strings.isNullOrEmpty(shortDescription))
        {
            out.print(" - ");
            out.print(shortDescription);
        }
    }

    /**
     * Orders ids by name, then version, then architecture, then registry type, reading the JVM
     * architecture from the environment on each architecture tie.
     */
    static class ModuleIdComparator
        implements Comparator<ModuleId>
    {
        private final IEnvironment env;

        ModuleIdComparator(IEnvironment env)
        {
            this.env = env;
        }

        @Override
        public int compare(ModuleId m1, ModuleId m2)
        {
            Preconditions.checkArgument(m1 != null, "m1 must not be null");
            Preconditions.checkArgument(m2 != null, "m2 must not be null");

            // compare names
            int c = m1.getName().compareToIgnoreCase(m2.getName());
            // A name tie falls to version, sorted highest first by negating compareTo, so version
            // 2.0 precedes 1.0.
            if (c == 0)
            {
                // compare versions
                c = -1 * m1.getVersion().compareTo(m2.getVersion()); // reverse order
                // Example: with the JVM on x86_64, comparing an x86 entry with an x86_64 one
                // returns 1, moving the x86_64 entry ahead.
                if (c == 0)
                {
                    // prefer modules which architecture matches current JVM
                    Architecture current = env.getArchitecture();

                    // An entry matching the JVM architecture sorts first; if neither matches,
                    // architectures are compared naturally; the same one goes on to the registries.
                    c = m1.getArchitecture() == m2.getArchitecture() ? 0 :
                        current.equals(m1.getArchitecture()) ? -1 :
                        current.equals(m2.getArchitecture()) ? 1 : m1.getArchitecture().compareTo(m2.getArchitecture());
                    // As the last tie-breaker, a CENTRAL entry sorts before any other registry
                    // type; entries equal on all four keys compare as 0.
                    if (c == 0)
                    {
                        // prefer modules from the central registry
                        c = m1.getRegistryType() == m2.getRegistryType() ? 0 :
                            m1.getRegistryType() == CommandRegistryType.CENTRAL ? -1 : 1;
                    }
                }
            }

            return normalize(c);
        }

        private int normalize(int v)
        {
            // Maps any result to 1, -1 or 0; equal entries keep their order.
            return Integer.signum(v);
        }
    }
}
