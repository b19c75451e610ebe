// Stand-in module (installed modules are outside code): commands with every kind of parameter,
// and subsystems with ids.
package stub.modules.demo;

import stub.modules.Module;
import stub.modules.Subsystem;

public class DemoModule extends Module {

    public DemoModule() {
        super("Demo module.", "Commands with named, positional and array parameters, and subsystems.", null);
        command("greet", GreetCommand.class, false, false);
        command("copy", CopyCommand.class, false, false);
        command("sum", SumCommand.class, false, false);
        command("fail", FailCommand.class, false, false);
        command("broken", BrokenCommand.class, false, false);
        Subsystem cluster = new Subsystem(this, "cluster", "cluster", "Cluster ID.", false);
        cluster.command("info", InfoCommand.class, false, true);
        cluster.command("secret", InfoCommand.class, true, false);
        Subsystem node = new Subsystem(cluster, "node", "node", "Node ID.", false);
        node.command("info", InfoCommand.class, false, true);
        Subsystem internal = new Subsystem(cluster, "internal", null, null, true);
        internal.command("info", InfoCommand.class, false, false);
    }
}
