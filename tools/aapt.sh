#!/usr/bin/env bash
# Build step (run by the pom in generate-sources, after the AARs are copied to target/aars):
# puts each AAR's classes.jar on the class path (unzipped into target/classes, the test AARs into
# target/aar-test-classes), runs Debian's aapt over src/main/res and each AAR's res to write R and
# Manifest into target/generated-sources/r and the resource package target/resources.ap_, and writes
# the test_config.properties through which Robolectric loads that package and the manifest.
set -eu
cd "$(dirname "$0")/.."
top=$(pwd)
t=target
mkdir -p $t/classes $t/aar-test-classes $t/generated-sources/r $t/test-classes/com/android/tools
for aar in $t/aars/*.aar $t/test-aars/*.aar; do rm -rf "${aar%.aar}"; unzip -qo "$aar" -d "${aar%.aar}"; done
for jar in $t/aars/*/classes.jar; do unzip -qo "$jar" -d $t/classes || [ $? -eq 11 ]; done
for jar in $t/test-aars/*/classes.jar; do unzip -qo "$jar" -d $t/aar-test-classes || [ $? -eq 11 ]; done
res=() packages=()
for aar in $t/aars/*/; do
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] || continue
  res+=(-S "$aar/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/$t/resources.ap_
android_custom_package=za.co.jalnorix
PROPS
