#!/usr/bin/env bash
# Makes the stand-in server's key and certificate (target/stub-keystore.p12, PKCS12) with every host
# of the hosts file in its SAN list. The same file is the server's keystore and the tests' trust store.
# Args: hosts file, keystore, store password. Remade when the hosts file is newer.
set -euo pipefail
hosts=$1 store=$2 pass=$3
[ -f "$store" ] && [ "$store" -nt "$hosts" ] && exit 0
san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) print "dns:" $i }' "$hosts" | sort -u | paste -sd, -)
mkdir -p "$(dirname "$store")"
rm -f "$store"
keytool -genkeypair -noprompt -alias stubserver -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=stubserver -ext "SAN=$san" -storetype PKCS12 -keystore "$store" -storepass "$pass" -keypass "$pass"
