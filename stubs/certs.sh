#!/usr/bin/env bash
# Part of the stand-in for the app's servers (README.md, "stubs/"): makes, under $1 and never
# committed, the server's self-signed key and certificate, a trust store holding that certificate
# (the JVM's javax.net.ssl.trustStore) and a hosts file sending the server names the app calls to
# 127.0.0.1 (-Djdk.net.hosts.file).
set -euo pipefail
out=${1:?certificate folder}
mkdir -p "$out"
cd "$out"
[ -f truststore.p12 ] && [ -f server.key ] && exit 0
hosts="api.app.example api.tamilapps.example api.articles-service.example cdn.promo-apps.example"
san=$(printf 'DNS:%s,' $hosts)
openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=api.app.example \
  -addext "subjectAltName=${san%,}" -keyout server.key -out server.crt 2>/dev/null
rm -f truststore.p12
keytool -importcert -noprompt -alias standin -file server.crt -keystore truststore.p12 \
  -storetype PKCS12 -storepass changeit >/dev/null
echo "127.0.0.1 $hosts" > hosts
