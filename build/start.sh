#!/usr/bin/env bash
# The program's start (README): bash build/start.sh [DATA_FOLDER] [ACTIVITY] [--es K V] [--ei K N] [--ez K true|false]
#   [--uri endi://...] [--tap TEXT]...   Screenshots go to target/start/.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
printf '%s\n' "$@" > target/start-args.txt
exec mvn -B -q test -Dtest=host.Start -Dsurefire.failIfNoSpecifiedTests=false -Dstart.argsFile="$PWD/target/start-args.txt"
