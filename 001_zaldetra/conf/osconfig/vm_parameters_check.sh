#!/bin/sh
# Writes the resource limits and reservations of this virtual machine to the file given as first
# argument, each label line followed by its value line ("<n> MB" / "<n> MHz"), as reported by
# VMware Tools. Without VMware Tools the file only says so and the tool skips the check.
OUT="$1"
if [ -z "$OUT" ]; then
	echo "Usage: vm_parameters_check.sh <output file>" >&2
	exit 1
fi
TOOLBOX=$(command -v vmware-toolbox-cmd)
if [ -z "$TOOLBOX" ]; then
	echo "vmware-toolbox-cmd not found: not a VMware virtual machine or VMware Tools not installed" > "$OUT"
	exit 0
fi
{
	echo "---------------------"
	echo "Memory Limit:"
	"$TOOLBOX" stat memlimit
	echo "Memory Reserved:"
	"$TOOLBOX" stat memres
	echo "CPU Reserved:"
	"$TOOLBOX" stat cpures
	echo "CPU Limit:"
	"$TOOLBOX" stat cpulimit
	echo "---------------------"
} > "$OUT" 2>&1
