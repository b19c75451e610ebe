// Stand-in module (installed modules are outside code): an application module, whose command
// runs on an instance of the "server" component.
package stub.modules.app;

import stub.modules.Module;

public class AppModule extends Module {

    public AppModule() {
        super("Application module.", "Commands that run on a server instance.", "server");
        command("status", StatusCommand.class, false, false);
    }
}
