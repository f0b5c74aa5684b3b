#!/bin/sh
# Stand-in for the product's policy export: "export all -d <folder> -hostname <host>" writes the
# policies of the product database to <folder>/<host>_policies.mo (stand-in classes from CLASSPATH).
HOME_DIR=$(cd "$(dirname "$0")/.." && pwd)
exec "$HOME_DIR/modules/jre/bin/java" com.zaldetra.standin.cli.PolicyMigration "$HOME_DIR/.." "$@"
