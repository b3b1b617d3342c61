#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes go onto the class paths (test
# scope ones, androidx.test, onto the test class path) and their res into Debian's aapt, which
# writes R for the app and each library package, and the resource package Robolectric loads.
set -euo pipefail
root=$(pwd)
cd target
rm -rf aar/x generated-sources/r
mkdir -p aar/x generated-sources/r classes test-classes/com/android/tools
res=()
pkgs=()
for aar in aar/*.aar; do
    dir=aar/x/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "../../../$aar")
    out=classes
    case "$aar" in aar/androidx.test.*) out=test-classes ;; esac
    [ -f "$dir/classes.jar" ] && (cd "$out" && jar xf "../$dir/classes.jar")
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -S "$root/src/main/res" "${res[@]}" \
    -A "$root/src/main/assets" -J generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/target/resources.ap_
android_custom_package=barcelona.fondos.wallpapers
PROPS
