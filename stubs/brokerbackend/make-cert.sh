#!/usr/bin/env bash
# Build step: makes the broker backend stand-in's self-signed certificate for its four host names,
# in one PKCS12 file that the stand-in serves from and the test JVM trusts.
set -euo pipefail
store=$1/brokerbackend.p12
[ -f "$store" ] && exit 0
mkdir -p "$1"
keytool -genkeypair -alias brokerbackend -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=leads.broker.example -storetype PKCS12 -keystore "$store" -storepass changeit \
  -ext SAN=dns:leads.broker.example,dns:flats.broker.example,dns:leads.brokerportal.example,dns:leads.agent-portal.example
