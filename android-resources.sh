#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (their classes to target/classes, the test-only ones'
# to target/test-classes), then has aapt make R.java for the app and every library package, and
# target/resources.ap_, the resources apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar/unpacked generated-sources/r
mkdir -p aar/unpacked generated-sources/r classes test-classes
packages=()
res=()
for aar in aar/*.aar; do
    dir=aar/unpacked/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    case "$aar" in
        aar/monitor-*|aar/espresso-*) unzip -q -o "$dir/classes.jar" -d test-classes -x 'META-INF/*'; continue ;;
    esac
    unzip -q -o "$dir/classes.jar" -d classes -x 'META-INF/*'
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [ -d "$dir/res" ]; then
        # aapt v1 does not know <id name="..."/>
        find "$dir/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J generated-sources/r -F resources.ap_
