#!/bin/sh
# Gives the stand-in TSIM installation in this folder the state of a live server. It writes the
# files an installation writes with its own path (pw/apache/conf/extra/httpd-ssl.conf naming the
# certificate and key, pw/BackupLocation naming the folder of the full backup) and sets the file
# times the tool reads: the database log written just now (the database responds), the latest
# incremental backup 50 hours old, the full backup 3 days old, an MFD report of today and a Zombie
# report of 10 days ago. Run it before the tool.
PW=$(cd "$(dirname "$0")" && pwd)/pw
mkdir -p "$PW/apache/conf/extra"
cat > "$PW/apache/conf/extra/httpd-ssl.conf" <<END
# SSL settings of the web server of the stand-in TSIM server
Listen 443
<VirtualHost _default_:443>
SSLEngine on
SSLCertificateFile "$PW/apache/conf/server.crt"
SSLCertificateKeyFile "$PW/apache/conf/server.key"
</VirtualHost>
END
echo "$PW/dbarchive/full" > "$PW/BackupLocation"
touch "$PW/sybase/pronto.log" "$PW/pronto/web/html/MFD_Report.html"
touch -d "50 hours ago" "$PW/dbarchive/incremental/storm_incremental_001.log"
touch -d "3 days ago" "$PW/dbarchive/full/storm_full.db"
touch -d "10 days ago" "$PW/pronto/web/html/Zombie_Report.html"
