#!/bin/sh
# Stand-in for the product's policy export: "export all -d <folder> -hostname <host>" writes the
# policies kept in conf/standin/policies.mo to <folder>/<host>_policies.mo.
HOME_DIR=$(cd "$(dirname "$0")/.." && pwd)
FOLDER=""
HOST="localhost"
while [ $# -gt 0 ]; do
	case "$1" in
	-d) FOLDER="$2"; shift ;;
	-hostname) HOST="$2"; shift ;;
	esac
	shift
done
if [ -z "$FOLDER" ]; then
	echo "Usage: cmapolicymigration.sh export all -d <folder> -hostname <host>" >&2
	exit 1
fi
mkdir -p "$FOLDER"
cp "$HOME_DIR/conf/standin/policies.mo" "$FOLDER/${HOST}_policies.mo"
echo "Exported policies to $FOLDER/${HOST}_policies.mo"
