#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class path (target/classes; androidx.test's into
# target/test-classes) and runs aapt once: R for the app and every library package, and the
# resource table (resources.ap_) that Robolectric reads. Called by Maven in generate-sources.
set -euo pipefail
target=${1:-target}
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/aars"
res=() pkgs=()
for file in "$target"/aar-files/*.aar; do
  aar="$target/aars/$(basename "$file" .aar)"
  [[ -d $aar ]] || unzip -qo "$file" -d "$aar"
  dest="$target/classes"
  case "$aar" in *monitor*|*espresso*) dest="$target/test-classes";; esac
  [[ -f $aar/classes.jar ]] && unzip -qo "$aar/classes.jar" -d "$dest" -x 'META-INF/*'
  if [[ -d $aar/res ]] && [[ -n $(ls -A "$aar/res") ]]; then
    res+=(-S "$aar/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --auto-add-overlay --extra-packages "$extra" -F "$target/resources.ap_"
