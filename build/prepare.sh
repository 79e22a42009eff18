#!/bin/bash
# Build step run by Maven (generate-sources), with the build directory as its argument.
# 1. Unpacks each AAR that Maven copied to <build>/aars and puts its classes.jar and libs/*.jar
#    on the class path (the output folder); build/jetify.py points SmartRefreshLayout 2's classes
#    at androidx.
# 2. Runs Debian's aapt over src/main/res and every AAR's res: R.java for the app and for each
#    library package (androidx.cardview keeps its own R.java in src/main/java), and the packaged
#    resources that Robolectric reads through test_config.properties.
set -e
out=$(realpath -m "$1")
root=$(pwd)
fw=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=()
for a in "$out"/aars/*.aar; do
  d="${a%.aar}/"
  [ -d "$d" ] || unzip -q "$a" -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qn "$j" -d "$out/classes"
  done
  [ -d "$d"res ] && res+=(-S "${d}res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
  if [ -n "$pkg" ] && [ "$pkg" != androidx.cardview ]; then pkgs+=("$pkg"); fi
done
# SmartRefreshLayout 2 is compiled against the old support library: point it at androidx.
python3 build/jetify.py "$out/classes/com/scwang"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I "$fw" --extra-packages "$extra" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.alvaVan.cultism
EOF
