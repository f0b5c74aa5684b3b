#!/bin/sh
# Collects system data and the TSIM configuration into reports/getSystemInfo/TSIM_System_info.txt,
# to be attached to a support case with the rest of the reports folder. Run from the tool folder
# with BPPM_SERVER_HOME set; a command that is missing only leaves its section empty.
OUT_DIR=reports/getSystemInfo
OUT="$OUT_DIR/TSIM_System_info.txt"
PW="$BPPM_SERVER_HOME/pw"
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
	section sh -c "netstat -an | grep LISTEN"
	section cat "$PW/custom/conf/pronet.conf"
	section "$PW/pronto/bin/pw" viewhistory
	section ls -l "$PW/pronto/logs"
} > "$OUT"
echo "System information written to $OUT"
