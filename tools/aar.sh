#!/usr/bin/env bash
# Puts the AARs that Maven copied to target/aar (and target/test-aar) on the classpath and makes R with aapt.
# Run by Maven in generate-sources; argument: the project's root.
set -euo pipefail
cd "$1"
T=target
rm -rf $T/aar-res $T/generated-sources/r
mkdir -p $T/classes $T/test-aar-classes/com/android/tools $T/aar-res $T/generated-sources/r

unpack() { # aar, classes dir
    local tmp; tmp=$(mktemp -d)
    unzip -q -o "$1" -d "$tmp"
    [ -f "$tmp/classes.jar" ] && unzip -q -o "$tmp/classes.jar" -d "$2"
    for j in "$tmp"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
    echo "$tmp"
}

packages=vip.mark.read.resource:vip.mark.image:com.welvovik.gsy_player:com.jude.swipbackhelper
res_args=()
for aar in $T/aar/*.aar; do
    tmp=$(unpack "$aar" $T/classes)
    if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
        name=$(basename "$aar" .aar)
        mv "$tmp/res" "$T/aar-res/$name"
        res_args+=(-S "$T/aar-res/$name")
        pkg=$(grep -o 'package="[^"]*"' "$tmp/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        packages="$packages:$pkg"
    fi
    rm -rf "$tmp"
done
for aar in $T/test-aar/*.aar; do
    [ -f "$aar" ] && [ ! -f "$T/aar/$(basename "$aar")" ] || continue
    rm -rf "$(unpack "$aar" $T/test-aar-classes)"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-aar-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=vip.mark.read
PROPS
# vip.mark.read.Manifest is held in the sources
rm -f $T/generated-sources/r/vip/mark/read/Manifest.java
