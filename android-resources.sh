#!/usr/bin/env bash
# Unpacks the AAR libraries that Maven copied to target/aar (their classes into target/classes, or
# target/test-classes for the test-only ones), then has Debian's aapt make R.java for the app and for
# every library package, and target/resources.ap_, the resources apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf "$t/aar/unpacked" "$t/generated-sources/r"
mkdir -p "$t/aar/unpacked" "$t/generated-sources/r" "$t/classes" "$t/test-classes"
packages=()
res=()
for aar in "$t"/aar/main/*.aar "$t"/aar/test/*.aar; do
    [ -f "$aar" ] || continue
    dir="$t/aar/unpacked/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    classes="$t/classes"
    case "$aar" in "$t"/aar/test/*) classes="$t/test-classes" ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
    done
    case "$aar" in "$t"/aar/test/*) continue ;; esac
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [ -d "$dir/res" ]; then
        # aapt v1 does not know <id name="..."/>
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" --extra-packages "$extra" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
