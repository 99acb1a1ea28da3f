#!/usr/bin/env bash
# Builds the resource table with Debian's aapt: unpacks the AARs that Maven copied, rewrites their res for aapt 1,
# then makes R for the app, its extra packages and every AAR package, and the resources apk that Robolectric reads.
set -euo pipefail
T=$1
ROOT=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
STAMP=$T/aapt.stamp

unpack() { # $1 aar folder, $2 out folder
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar)
    [ -d "$2/$n" ] || unzip -q -o "$f" -d "$2/$n"
  done
}
unpack "$T/aar-files" "$T/aar"
unpack "$T/test-aar-files" "$T/test-aar"

if [ -f "$STAMP" ] && [ -z "$(find "$ROOT/src/main/res" "$ROOT/src/main/assets" "$ROOT/src/main/AndroidManifest.xml" "$T/aar-files" -newer "$STAMP" 2>/dev/null | head -1)" ]; then
  exit 0
fi

RES=$T/aar-res
rm -rf "$RES"; mkdir -p "$RES"
args=()
pkgs=(com.facebook.android com.ralsabex.nativecore landaZo.core)
for d in "$T"/aar/*/; do
  n=$(basename "$d")
  # the support library 28 (version B) repeats androidx core's attrs in other formats: its R comes from the table
  case "$n" in *-28.0.0) skipres=1 ;; *) skipres= ;; esac
  if [ -z "$skipres" ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$RES/$n"
    rm -rf "$RES/$n"/*-v3[1-9]* "$RES/$n"/*-v3[1-9]
    args+=(-S "$RES/$n")
  fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
python3 "$ROOT/build/fixres.py" "$RES"

GEN=$T/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN"
assets=()
[ -d "$ROOT/src/main/assets" ] && assets=(-A "$ROOT/src/main/assets")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx com.valrorix.androidapplication | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$GEN" -F "$T/resources.ap_" --extra-packages "$extra"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
android_custom_package=com.valrorix.androidapplication
EOF
touch "$STAMP"
