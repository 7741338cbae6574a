#!/usr/bin/env bash
# Starts the app as a user would see it: builds, then runs StartApp under Robolectric, which starts
# the data service stand-in on 127.0.0.1, points the app's service address at it, launches the
# LAUNCHER activity and prints each screen (home, Start, the main screen's Top, Search and More tabs).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -Dstyle.color=never test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false \
  -Dsurefire.useFile=false 2>&1 | grep -v -E '^\[(INFO|WARNING)\]|WARNING: '
