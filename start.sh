#!/usr/bin/env bash
# Starts the app in its host: the stubs/ server, then LaunchActivity under Robolectric; the screen
# it shows is saved as target/launch.png.
set -euo pipefail
cd "$(dirname "$0")"
bash stubs/certs.sh target/stubs
python3 stubs/server.py target/stubs &
server=$!
trap 'kill $server' EXIT
mvn -B -q test -Dtest=StartAppTest -Dsurefire.failIfNoSpecifiedTests=false
echo "LaunchActivity's screen: target/launch.png"
