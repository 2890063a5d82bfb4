#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the support library AARs (classes into target/classes,
# test AARs into target/test-classes) and makes R.java and target/resources.ap_ with Debian's aapt.
set -euo pipefail
top=$(pwd)
target=$top/target
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # $1: folder of AARs, $2: folder that gets their classes
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    dir=$target/aar/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      (cd "$dir" && jar xf "$aar")
    fi
    for classes in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$classes" ]; then (cd "$2" && jar xf "$classes"); fi
    done
  done
}
unpack "$target/aars-main" "$target/classes"
unpack "$target/aars-test" "$target/test-classes"

resources=(-S src/main/res)
packages=()
for dir in "$target"/aar/*/; do
  [ -d "$dir/res" ] || continue
  resources+=(-S "$dir/res")
  if [ -d "$dir/res/values" ]; then
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${resources[@]}" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
