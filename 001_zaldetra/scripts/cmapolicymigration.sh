#!/bin/sh
# Exports the monitoring policies of the TSPS for the migration evaluation by handing on to the
# product's own export command, e.g.
#   sh scripts/cmapolicymigration.sh export all -d reports/migration -hostname <server>
# which writes the policies as .mo files into the folder given with -d.
EXPORT="$TRUESIGHTPSERVER_HOME/truesightpserver/bin/cmapolicymigration.sh"
if [ ! -f "$EXPORT" ]; then
	echo "Policy export command $EXPORT not found. Set TRUESIGHTPSERVER_HOME." >&2
	exit 1
fi
exec sh "$EXPORT" "$@"
