#!/bin/bash
# Prepares, at run time, what the stand-in back ends (stubs/java/stubs/StubServer) need, into the folder $1:
#   stubs.p12       key + self-signed certificate for app.vendor.example and *.server.example (the server's keystore)
#   truststore.p12  that certificate, for the app's JVM (-Djavax.net.ssl.trustStore)
#   hosts           app.vendor.example and the seeded church servers -> a loopback address (-Djdk.net.hosts.file)
set -euo pipefail
dir=${1:?usage: stubs/setup.sh DIR}
pass=changeit
mkdir -p "$dir"
if [ ! -f "$dir/truststore.p12" ]; then
  rm -f "$dir/stubs.p12" "$dir/stubs.crt"
  keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=app.vendor.example \
    -ext SAN=dns:app.vendor.example,dns:*.server.example -storetype PKCS12 -keystore "$dir/stubs.p12" \
    -storepass $pass -keypass $pass 2>/dev/null
  keytool -exportcert -alias stubs -keystore "$dir/stubs.p12" -storepass $pass -file "$dir/stubs.crt" 2>/dev/null
  keytool -importcert -noprompt -alias stubs -file "$dir/stubs.crt" -storetype PKCS12 \
    -keystore "$dir/truststore.p12" -storepass $pass 2>/dev/null
fi
# The hosts file holds no wildcards: list each seeded server (seed.json "servers"); other names stay unknown.
# A loopback address of this folder's own (127.x.y.z) lets builds in other folders run their stand-ins side by side;
# the server binds to whatever app.vendor.example resolves to.
n=$(cd "$dir" && pwd | cksum | cut -d' ' -f1)
ip=127.$((n % 250 + 1)).$((n / 250 % 250 + 1)).$((n / 62500 % 250 + 1))
servers=$(tr -d '\n' < "$(dirname "$0")/seed.json" | sed -n 's/.*"servers" *: *\[\([^]]*\)\].*/\1/p' | tr -d '" ' | tr ',' ' ')
{ echo "$ip app.vendor.example"; for s in $servers; do echo "$ip $s.server.example"; done; } > "$dir/hosts"
