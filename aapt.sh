#!/bin/sh
# Run by the pom in generate-sources: unpacks the AARs listed in target/aars.txt (their classes go
# into target/classes), then compiles src/main/res with the AARs' resources through Debian's aapt,
# writing R for the app and for every AAR package with resources, the resource apk, and the
# config through which Robolectric finds them. $1 is the framework-res.apk to build against.
set -e
cd "$(dirname "$0")"
root=$(pwd)
out=$root/target
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
package_of() {
  sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1
}
set -- -I "$1"
packages=
for aar in $(tr ':' ' ' < "$out/aars.txt"); do
  dir=$out/aar/$(basename "$aar" .aar)
  rm -rf "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    set -- "$@" -S "$dir/res"
    packages=$packages:$(package_of "$dir/AndroidManifest.xml")
  fi
  [ -d "$dir/assets" ] && set -- "$@" -A "$dir/assets"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "$@" \
  --extra-packages "${packages#:}" -J "$out/generated-sources/r" -F "$out/app.apk"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/app.apk
android_custom_package=$(package_of src/main/AndroidManifest.xml)
EOF
