#!/usr/bin/env bash
# Makes the stand-in server's own certificate (for every host in stubs/server/hosts.txt), a trust store that holds it,
# and a JVM hosts file that points those hosts at this machine. Runs and tests use them through system properties.
set -euo pipefail
T=$1
IP=${2:-127.0.0.1}
ROOT=$(cd "$(dirname "$0")/.." && pwd)
HOSTS=$ROOT/stubs/server/hosts.txt
mkdir -p "$T"
if [ ! -f "$T/stub-server.jks" ] || [ "$HOSTS" -nt "$T/stub-server.jks" ]; then
  rm -f "$T/stub-server.jks" "$T/stub-trust.jks" "$T/stub-server.cer"
  san=$(sed '/^$/d; s/^/dns:/' "$HOSTS" | paste -sd,)
  keytool -genkeypair -noprompt -keystore "$T/stub-server.jks" -storepass changeit -keypass changeit \
    -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub-server" -ext "SAN=$san" >/dev/null
  keytool -exportcert -keystore "$T/stub-server.jks" -storepass changeit -alias server -file "$T/stub-server.cer" >/dev/null
  keytool -importcert -noprompt -keystore "$T/stub-trust.jks" -storepass changeit -alias server -file "$T/stub-server.cer" >/dev/null
fi
sed "/^$/d; s/^/$IP /" "$HOSTS" > "$T/hosts"
