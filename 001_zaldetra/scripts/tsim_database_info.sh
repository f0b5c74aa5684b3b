#!/bin/sh
# Collects the TSIM database configuration into reports/getSystemInfo/tsim_database_info.txt.
# Run from the tool folder with BPPM_SERVER_HOME set.
OUT_DIR=reports/getSystemInfo
OUT="$OUT_DIR/tsim_database_info.txt"
PW="$BPPM_SERVER_HOME/pw"
mkdir -p "$OUT_DIR"

section() {
	echo "===== $*"
	"$@" 2>&1
	echo
}

{
	section date
	section "$PW/pronto/bin/pw" dbconfig list
	section ls -l "$PW/dbarchive"
	section sh -c "tail -100 '$PW/sybase/pronto.log'"
} > "$OUT"
echo "Database information written to $OUT"
