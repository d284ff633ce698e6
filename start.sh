#!/usr/bin/env bash
# Starts the app in its host: serves the shop site's replacement (stubs/site) on loopback, then
# launches MyApplication and MainActivity under Robolectric and prints the home screen's PNG path.
set -eu
cd "$(dirname "$0")"
python3 -m http.server 18080 --bind 127.0.0.1 --directory stubs/site > /dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
mvn -q -B test -Dtest=HomeScreenLauncher -Dsurefire.failIfNoSpecifiedTests=false
