#!/bin/sh
# Collects system data and the TSPS state into reports/getSystemInfo/TSPS_System_info.txt, to be
# attached to a support case with the rest of the reports folder. Run from the tool folder with
# TRUESIGHTPSERVER_HOME set; a command that is missing only leaves its section empty.
OUT_DIR=reports/getSystemInfo
OUT="$OUT_DIR/TSPS_System_info.txt"
TSPS="$TRUESIGHTPSERVER_HOME/truesightpserver"
mkdir -p "$OUT_DIR"

section() {
	echo "===== $*"
	"$@" 2>&1
	echo
}

{
	section date
	section hostname
	section uname -a
	section cat /etc/os-release
	section sh -c "ulimit -a"
	section df -h
	section free -m
	section cat /proc/cpuinfo
	section sh -c "ps -ef | grep -i truesightpserver | grep -v grep"
	section sh -c "netstat -an | grep LISTEN"
	section "$TSPS/bin/tssh" server status
	section "$TSPS/bin/tssh" server version
	section ls -l "$TSPS/logs"
} > "$OUT"
echo "System information written to $OUT"
