#!/bin/sh
# Collects the state of the running TSIM processes into reports/getSystemInfo/tsim_running_info.txt.
# Run from the tool folder with BPPM_SERVER_HOME set.
OUT_DIR=reports/getSystemInfo
OUT="$OUT_DIR/tsim_running_info.txt"
PW="$BPPM_SERVER_HOME/pw/pronto/bin/pw"
mkdir -p "$OUT_DIR"

section() {
	echo "===== $*"
	"$@" 2>&1
	echo
}

{
	section date
	section "$PW" p l
	section "$PW" lic list
	section "$PW" ha status
	section sh -c "ps -ef | grep -i pronto | grep -v grep"
} > "$OUT"
echo "Process information written to $OUT"
