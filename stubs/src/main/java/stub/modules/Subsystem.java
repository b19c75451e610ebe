// Stand-in module code (installed modules are outside code): a subsystem, inside a module or
// another subsystem.
package stub.modules;

import com.e1c.ring.framework.definition.ISubsystem;
import com.e1c.ring.framework.definition.ISubsystemHelp;

import java.util.ArrayList;
import java.util.List;

public class Subsystem extends Container implements ISubsystem, ISubsystemHelp {

    private final String name;
    private final ISubsystem parent;
    private final String idParam;
    private final String idParamDescription;
    private final boolean hidden;

    /** @param idParam the name of the id parameter, or null for a subsystem with no id */
    public Subsystem(Container owner, String name, String idParam, String idParamDescription, boolean hidden) {
        this.name = name;
        this.parent = owner instanceof ISubsystem ? (ISubsystem) owner : null;
        this.idParam = idParam;
        this.idParamDescription = idParamDescription;
        this.hidden = hidden;
        owner.subsystem(this);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIdParam() {
        return idParam;
    }

    @Override
    public ISubsystem getParent() {
        return parent;
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    /** This subsystem and the ones around it, those that have an id. */
    @Override
    public List<ISubsystem> getIdDependentSystems() {
        List<ISubsystem> systems = new ArrayList<>();
        for (ISubsystem s = this; s != null; s = s.getParent()) {
            if (s.getIdParam() != null) {
                systems.add(0, s);
            }
        }
        return systems;
    }

    @Override
    public ISubsystemHelp getHelp() {
        return this;
    }

    @Override
    public String getIdParamDescription() {
        return idParamDescription;
    }
}
