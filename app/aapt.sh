#!/usr/bin/env bash
# Makes R (and its ButterKnife twin R2) for every package the code imports them from, and the resource
# package that Robolectric loads, from the one res tree, the AARs' res folders and Debian's framework-res.
# The manifest's package is the application id (com.lanshi.pro), as in a merged manifest; R stays in com.zennomex.hippius.
set -euo pipefail
main=$1 target=$2 libs=$3
gen="$target/generated-sources/r"
rm -rf "$gen" "$target/generated-sources/annotations" && mkdir -p "$gen" "$target/test-classes/com/android/tools"
own=com.zennomex.applications:com.zennomex.baselibrary:com.zennomex.contacts:com.zennomex.im:com.zennomex.locationbridge
own=$own:com.zennomex.loginbaselibrary:com.zennomex.loginupdatelibrary:com.zennomex.mainlibrary:com.zennomex.messages
own=$own:com.zennomex.pluginlibrary:com.midebex.vpn.sangforvpn
aars=$(sort -u "$libs/aar-packages.txt" | paste -sd: -)
args=()
while read -r res; do args+=(-S "$res"); done < "$libs/aar-res.txt"
assets=()
[ -d "$main/assets" ] && assets=(-A "$main/assets")
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" "${args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --custom-package com.zennomex.hippius --extra-packages "$aars:$own" \
  -F "$target/resources.ap_"
for pkg in applications baselibrary contacts im loginupdatelibrary mainlibrary messages; do
  dir="$gen/com/zennomex/$pkg"
  sed 's/public final class R {/public final class R2 {/' "$dir/R.java" > "$dir/R2.java"
done
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_custom_package=com.zennomex.hippius
PROPS
