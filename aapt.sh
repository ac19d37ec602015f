#!/usr/bin/env bash
# Run by pom.xml before compiling: unpacks the AAR libraries into the class folders, zips the
# bundled page (src/main/web) into raw/dist, makes R with Debian's aapt and tells Robolectric
# where the packaged resources are.
set -euo pipefail
framework=$1
cd "$(dirname "$0")"
t=target
rm -rf $t/aar/unpacked $t/generated-sources/r $t/gen-res
mkdir -p $t/aar/unpacked $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/gen-res/raw
res=(-S src/main/res -S $t/gen-res)
packages=me.welvelor.hekrweb
for kind in main test; do
  out=$t/classes
  [ $kind = test ] && out=$t/test-classes
  for aar in $(cd $t/aar/$kind && find . -name '*.aar' -printf '%P\n' | sort); do
    [ $kind = test ] && [ -f "$t/aar/main/$aar" ] && continue
    dir=$t/aar/unpacked/$kind/$(dirname "$aar")
    aar=$t/aar/$kind/$aar
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $out
    done
    if [ $kind = main ]; then
      [ -d "$dir/res" ] && res+=(-S "$dir/res")
      packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    fi
  done
done
(cd src/main/web && jar cfM "../../../$t/gen-res/raw/dist.zip" .)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" \
  -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$packages"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=me.welvelor.cos\n' \
  "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
