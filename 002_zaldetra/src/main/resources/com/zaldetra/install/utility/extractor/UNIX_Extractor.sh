#!/bin/sh
# Self-extracting file: this script, then the payload that ExtractorPacker appended to it.
# It finds java ($JAVA_HOME/bin/java, else java on the PATH) and runs ExtractorUnpacker on this
# file with a new extract directory and its own arguments (ExtractorUnpacker and the framework
# come from $CLASSPATH). It then removes the directory and exits with the launcher's exit code.
if [ -n "$JAVA_HOME" ] && [ -x "$JAVA_HOME/bin/java" ]; then
    JAVA="$JAVA_HOME/bin/java"
else
    JAVA=`command -v java`
fi
if [ -z "$JAVA" ]; then
    echo "$0: no java found, set JAVA_HOME or add java to the PATH" >&2
    exit 1
fi
EXTRACT_DIRECTORY=`mktemp -d "${TMPDIR:-/tmp}/extract.XXXXXX"` || exit 1
"$JAVA" com.zaldetra.install.utility.extractor.ExtractorUnpacker "$0" "$EXTRACT_DIRECTORY" "$@"
status=$?
rm -rf "$EXTRACT_DIRECTORY"
exit $status
