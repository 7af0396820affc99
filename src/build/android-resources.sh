#!/bin/sh
# Run by exec-maven-plugin (phase generate-sources) after maven-dependency-plugin has copied
#   the app's AARs (compile/runtime scope) to $T/aars/main/<groupId>.<artifactId>.aar
#   the test-only AARs                     to $T/aars/test/<groupId>.<artifactId>.aar
# 1. unpacks every AAR and unzips its classes.jar and libs/*.jar into target/classes
#    (test-only AARs: target/test-classes), which puts them on the compile and test class paths
# 2. runs aapt once: R.java for the app and for every library package (same ids) into
#    target/generated-sources/r, and the binary resource apk target/resources.ap_
# 3. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
set -eu
T=$1                                  # ${project.build.directory}
B=$(pwd)                              # ${basedir}: exec's working directory
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # Debian package android-framework-res

for scope in main test; do
  if [ "$scope" = main ]; then out=$T/classes; else out=$T/test-classes; fi
  mkdir -p "$out"
  for aar in "$T/aars/$scope"/*.aar; do
    if [ ! -f "$aar" ]; then continue; fi
    d=${aar%.aar}
    rm -rf "$d"
    unzip -q "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
  done
done

res_args=""
asset_args=""
if [ -d "$B/src/main/assets" ]; then asset_args="-A $B/src/main/assets"; fi
pkgs=""
for d in "$T"/aars/main/*/; do
  d=${d%/}
  if [ -d "$d/res" ]; then res_args="$res_args -S $d/res"; fi
  if [ -d "$d/assets" ]; then asset_args="$asset_args -A $d/assets"; fi
  # a library whose code uses resources (non-empty R.txt, or has res/) needs its own R class
  if [ -s "$d/R.txt" ] || [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    case ":$pkgs:" in *":$p:"*) ;; *) pkgs="$pkgs${pkgs:+:}$p" ;; esac
  fi
done

mkdir -p "$T/generated-sources/r"
set -x
# shellcheck disable=SC2086  # $res_args and $asset_args are lists of words
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" \
  -S "$B/src/main/res" $res_args \
  $asset_args \
  -I "$FRAMEWORK" \
  --extra-packages "$pkgs" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
set +x

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
PROPS
