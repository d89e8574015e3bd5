#!/usr/bin/env bash
# Does the Android build tools' part for Maven: unpacks the AARs that Maven copied to
# target/aars, puts their classes on the class path (target/classes), makes R for the app and
# every library with Debian's aapt, writes BuildConfig, and writes Robolectric's test config.
set -euo pipefail
target=$1
gen=$target/generated-sources/android
mkdir -p "$gen/com/RalviLio/Diary" "$target/classes" "$target/test-classes/com/android/tools" "$target/aar"
res=()
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes"; fi
    done
    # material-dialogs: its classes only; its res clashes with androidx's attrs in aapt.
    [ "$name" = core-0.9.6.0 ] && continue
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
    # aapt 10 rejects <id name="x"/>; it takes the older <item type="id" name="x"/>.
    { grep -rlE "<id name=" "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"[ ]*/>#<item type="id" name="\1"/>#g'
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$gen/com/RalviLio/Diary/BuildConfig.java" <<JAVA
package com.RalviLio.Diary;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.RalviLio.Diary";
}
JAVA
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.RalviLio.Diary
PROPS
