#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the classes of each AAR that Maven copied into target/aar on
# the class path (target/classes) and makes R and the resource table with Debian's aapt.
# Each AAR's assets and the app's own (which win on a clash) are merged into target/assets and
# packed with them, as Android's build merges them into the app.
# An optional argument writes all of that under another folder instead of target.
set -euo pipefail
cd "$(dirname "$0")/.."
target=${1:-target}
res_dir=${2:-src/main/res}
rm -rf "$target/aar-x" "$target/generated-sources/r" "$target/assets"
mkdir -p "$target/aar-x" "$target/classes" "$target/generated-sources/r" "$target/assets"
res=()
packages=(com.belrelix.common.impl com.belrelix.common.core)
for aar in "$target"/aar/*.aar; do
    dir="$target/aar-x/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # unzip exits 11 for a jar that holds nothing but META-INF (support-v4 is one).
        [ -f "$jar" ] && { unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
    done
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$target/assets/"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
[ -d src/main/assets ] && cp -r src/main/assets/. "$target/assets/"
aapt package -f -m --auto-add-overlay \
    -J "$target/generated-sources/r" \
    -M src/main/AndroidManifest.xml \
    -S "$res_dir" "${res[@]}" \
    -A "$target/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --custom-package com.belrelix.common \
    --extra-packages "$extra" \
    -F "$target/resources.ap_"
