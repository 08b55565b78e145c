#!/usr/bin/env bash
# Starts the app: builds it if needed, starts the stub server (stubs/server) and runs the app in its host,
# Robolectric, from the manifest's launcher activity (src/test/java/com/gp/jupai/StartApp.java), then stops the server.
cd "$(dirname "$0")/.." && mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
