#!/bin/bash
# Links the app's resources with those of the unpacked AARs through Debian's aapt, making the R
# classes and target/resources.ap_, puts each AAR's classes where javac and surefire see them and
# writes the test_config.properties that tells Robolectric where the linked resources are.
set -e
T="${1:-$PWD/target}"
GEN="$T/generated-sources/r"
mkdir -p "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

RES=(-S src/main/res)
PKGS=""
for file in "$T"/aars/*.aar; do
    name=$(basename "$file" .aar)
    aar="$T/aars/$name"
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
    if [ -f "$aar/classes.jar" ]; then
        case "$name" in
            *monitor*) unzip -qo "$aar/classes.jar" -d "$T/test-classes" ;;
            *) unzip -qo "$aar/classes.jar" -d "$T/classes" ;;
        esac
    fi
    [ -d "$aar/res" ] && RES+=(-S "$aar/res")
    if [ -s "$aar/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
        PKGS="${PKGS:+$PKGS:}$pkg"
    fi
done

aapt package -f -m --auto-add-overlay -J "$GEN" -M src/main/AndroidManifest.xml "${RES[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$PKGS" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.brivenia.photo.filter.sticker
PROPS
