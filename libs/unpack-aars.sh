#!/usr/bin/env bash
# Unpacks every AAR in target/aars: its classes (and libs/*.jar) go into target/classes, its res/ folder
# and manifest package are listed for aapt in target/aar-res.txt and target/aar-packages.txt.
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/unpacked"
: > "$target/aar-res.txt"
: > "$target/aar-packages.txt"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/unpacked/$name"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    echo "$dir/res" >> "$target/aar-res.txt"
  fi
  sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1 >> "$target/aar-packages.txt"
done
