#!/bin/sh
# Starts the installer on this medium: ProjectRunner with the medium's files directory, setup.jar
# (the framework classes, when the medium carries them) and $CLASSPATH on the class path. The
# arguments are passed on, e.g. -i silent -P installLocation=/opt/example.
MODE=install
MEDIUM=`dirname "$0"`
java -cp "$MEDIUM/files:$MEDIUM/setup.jar:$CLASSPATH" com.zaldetra.install.product.base.project.runner.ProjectRunner $MODE "$@"
