#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin) after the AARs are copied: unpacks each AAR, puts its
# classes on the class path and has Debian's aapt make R and the resource APK that Robolectric loads.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/target"

unpack() { # $1: folder of copied AARs, $2: class folder
    for aar in "$1"/*/*.aar; do
        rm -rf "${aar%.aar}"
        unzip -qo "$aar" -d "${aar%.aar}"
        for jar in "${aar%.aar}"/classes.jar "${aar%.aar}"/libs/*.jar; do
            unzip -qo "$jar" -d "$2"
        done
    done
}
unpack aars classes
unpack test-aars test-classes

res=()
packages=()
for lib in aars/*/*/; do
    if [ -d "$lib/res" ]; then
        # Debian's aapt takes only the <item type="id"> form of an id.
        sed -i 's/<id name=/<item type="id" name=/g' "$lib"/res/values/values.xml 2>/dev/null || true
        res+=(-S "$lib/res")
    fi
    packages+=("$(grep -o 'package="[^"]*"' "$lib/AndroidManifest.xml" | cut -d'"' -f2)")
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J generated-sources/r -F resources.ap_

cat > test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_merged_manifest=$(cd .. && pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/resources.ap_
android_custom_package=com.si.likeevideodownloder
PROPERTIES
