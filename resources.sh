#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the Android libraries that Maven copied to target/libs, puts their
# classes in target/classes, makes R for the app and each library with Debian's aapt, together with the resource
# package that Robolectric reads, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
target=$PWD/target
rm -rf "$target/unpacked" "$target/generated-sources/r"
mkdir -p "$target/unpacked" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
resources=() packages=()
for library in "$target"/libs/*; do
    dir=$target/unpacked/$(basename "${library%.*}")
    unzip -qo "$library" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'; fi
    if [ -d "$dir/res" ]; then resources+=(-S "$dir/res"); fi
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$target/generated-sources/r" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.dalbefen.signalapp
EOF
