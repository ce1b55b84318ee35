#!/usr/bin/env bash
# Stand-in for the vendor's web servers (not part of the program): makes a keystore with keytool,
# a trust store and a hosts file naming the vendor's hosts as 127.0.0.1, starts VendorServer.java
# on 127.0.0.1:443 (root) serving FOLDER, and prints the Java options that point the program at it.
#   stubs/vendor.sh FOLDER        FOLDER/UPGRADE/presence.txt: the newest version, one line
#                                 FOLDER/DOWNLOADS/java_presence_install.jar: the installer
#   kill "$(cat /tmp/presence-vendor/pid)"   stops it
set -eu
stubs=$(cd "$(dirname "$0")" && pwd)
folder=$(cd "${1:?usage: stubs/vendor.sh FOLDER}" && pwd)
work=${VENDOR_WORK:-/tmp/presence-vendor}
hosts="www.vendor.example download1.vendor.example download2.vendor.example activation.software-vendor.example"
mkdir -p "$work"
if [ ! -f "$work/trust.p12" ]; then
	san=$(printf 'dns:%s,' $hosts)
	keytool -genkeypair -alias vendor -keyalg RSA -keysize 2048 -validity 3650 -dname CN=www.vendor.example \
		-ext "SAN=${san%,}" -keystore "$work/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
	keytool -exportcert -alias vendor -keystore "$work/server.p12" -storepass changeit -file "$work/server.crt"
	keytool -importcert -noprompt -alias vendor -file "$work/server.crt" -keystore "$work/trust.p12" \
		-storetype PKCS12 -storepass changeit
fi
echo "127.0.0.1 localhost $hosts" > "$work/hosts"
java "$stubs/VendorServer.java" "$folder" "$work/server.p12" changeit 443 > "$work/server.log" 2>&1 &
echo $! > "$work/pid"
echo "-Djdk.net.hosts.file=$work/hosts -Djavax.net.ssl.trustStore=$work/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit"
