#!/usr/bin/env sh
# Starts the built program from the module path with all of its arguments.
# JAVA_OPTS, if set, goes to the JVM.
dir=$(dirname "$0")
exec java $JAVA_OPTS -Dring.compat.path="$dir/stubs/target/stubs-compat.jar" \
  -p "$dir/target/ring.jar:$dir/target/lib" -m com.e1c.ring.cli.parser/com.e1c.ring.cli.parser.RingLauncher "$@"
