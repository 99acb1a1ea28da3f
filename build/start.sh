#!/usr/bin/env bash
# The program's start (README): bash build/start.sh [DATA_FOLDER] [ACTIVITY] [--es K V] [--ei K N] [--ez K true|false]
#   [--uri endi://...] [--tap TEXT]...   Screenshots go to target/start/.
set -euo pipefail
cd "$(dirname "$0")/.."
OUT=${OUTDIR:-$PWD/target}
mkdir -p "$OUT"
printf '%s\n' "$@" > "$OUT/start-args.txt"
exec mvn -B -q test -Doutdir="$OUT" -Dstub.ip="${STUB_IP:-127.0.0.1}" -Dtest=host.Start -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.argsFile="$OUT/start-args.txt" -Dstart.out="$OUT/start"
