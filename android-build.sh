#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied to
# target/aars (their classes into target/classes, test-only ones into target/test-classes), runs
# Debian's aapt over the app's resources and theirs to make R and target/resources.ap_, and writes
# Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar"

res_args=()
packages=()
unpack() { # $1 aar, $2 class output
    local dir="$target/aar/$(basename "$1" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -d "$2" -x 'META-INF/*'
    done
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        local pkg
        pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        [ "$pkg" != androidx.cardview ] && packages+=("$pkg")
    fi
    return 0
}
for aar in "$target"/aars/compile/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aars/test/*.aar; do
    [ -f "$target/aars/compile/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dralera
EOF
