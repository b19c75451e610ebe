// Stand-in module code (installed modules are outside code): a module and its descriptions.
package stub.modules;

import com.e1c.ring.framework.definition.IModule;

public abstract class Module extends Container implements IModule {

    private final String shortDescription;
    private final String detailedDescription;
    private final String applicationType;

    /** @param applicationType the application type of an application module, or null */
    protected Module(String shortDescription, String detailedDescription, String applicationType) {
        this.shortDescription = shortDescription;
        this.detailedDescription = detailedDescription;
        this.applicationType = applicationType;
    }

    @Override
    public boolean isApplicationModule() {
        return applicationType != null;
    }

    @Override
    public String getApplicationType() {
        return applicationType;
    }

    @Override
    public String getShortDescription() {
        return shortDescription;
    }

    @Override
    public String getDetailedDescription() {
        return detailedDescription;
    }
}
