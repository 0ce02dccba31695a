#!/usr/bin/env bash
# Stand-in for the maker's backend: regenerates the stub server's self-signed certificate.
# One SAN per host that the app calls (the hosts of stubs/hosts), plus 127.0.0.1; valid 20 years.
# Writes stub-keystore.p12 (key + cert) and stub-truststore.p12 (cert only), password changeit.
set -euo pipefail
cd "$(dirname "$0")"
HOSTS="api.example api.portal.example app.example attendance.example backend.example
celebrations.example content.example events.example feedback.example forms.example
forum-host.example forum.example grievance.example library.example mobile-api.example moodle
points.example portal.example records.example socket-staging.app.example stats.example
wishes.example www.vendor.example"
SAN=""
for h in $HOSTS; do SAN="${SAN}dns:${h},"; done
SAN="${SAN}ip:127.0.0.1"
rm -f stub-keystore.p12 stub-truststore.p12 stub-cert.tmp
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 7300 \
    -storetype PKCS12 -keystore stub-keystore.p12 -storepass changeit -keypass changeit \
    -dname "CN=portal.example, OU=Backend stand-in, O=Stub, C=US" \
    -ext "SAN=${SAN}"
keytool -exportcert -alias stub -keystore stub-keystore.p12 -storetype PKCS12 \
    -storepass changeit -file stub-cert.tmp
keytool -importcert -noprompt -alias stub -file stub-cert.tmp \
    -storetype PKCS12 -keystore stub-truststore.p12 -storepass changeit
rm -f stub-cert.tmp
