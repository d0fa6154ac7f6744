#!/bin/bash
# Puts the AARs' classes on the class path, makes R with aapt and tells Robolectric where they are.
set -e
cd "$(dirname "$0")/../.."
t=$PWD/target
rm -rf "$t/aars"
mkdir -p "$t/aars" "$t/generated-sources/r" "$t/classes/com/android/tools"
res=()
packages=()
for aar in "$t"/dependency/*.aar; do
    d=$t/aars/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
    [ -d "$d/res" ] && res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=no.belvezo.avfallskalender
EOF
