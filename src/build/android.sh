#!/usr/bin/env bash
# The Android build steps that Maven has no plugin for here: jetify the AAR that is compiled against
# the old support library, compile the resources with aapt into R classes and a resource APK, put
# the AARs' classes on the classpath, and tell Robolectric where the resource APK is.
# Usage: android.sh <build dir> <framework-res.apk> <jetifier classpath>
set -euo pipefail
out=$1
framework_res=$2
jetifier_cp=$3
root=$(cd "$(dirname "$0")/../.." && pwd)
aar=$out/aar
rm -rf "$aar" "$out/generated-sources/r"
mkdir -p "$aar" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"

res=()
packages=()
for file in "$out"/aars/all/*.aar; do
  name=$(basename "$file" .aar)
  if [[ $name == refresh-layout-kernel-* ]]; then
    java -cp "$jetifier_cp" "$root/src/build/Jetify.java" "$file" "$aar/$name.aar"
    file=$aar/$name.aar
  fi
  mkdir -p "$aar/$name"
  unzip -q -o "$file" -d "$aar/$name"
  # AARs that only the tests use go to the test classpath.
  dest=$out/test-classes
  [[ -e $out/aars/main/$name.aar ]] && dest=$out/classes
  for jar in "$aar/$name"/classes.jar "$aar/$name"/libs/*.jar; do
    [[ -f $jar ]] && unzip -q -o "$jar" -d "$dest"
  done
  has_res=false
  [[ -d $aar/$name/res && -n $(ls -A "$aar/$name/res") ]] && has_res=true
  if $has_res || [[ -s $aar/$name/R.txt ]]; then
    $has_res && res+=(-S "$aar/$name/res")
    packages+=("$(grep -o 'package="[^"]*"' "$aar/$name/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -I "$framework_res" \
  -S "$root/src/main/res" "${res[@]}" \
  -J "$out/generated-sources/r" --extra-packages "$extra" \
  -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=net.dravator.handshoot
PROPS
