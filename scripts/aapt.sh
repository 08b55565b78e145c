#!/usr/bin/env bash
# Build step (called by pom.xml): puts each unpacked AAR's classes on the class path, makes R.java for the app
# and every library package with aapt, and writes the test_config.properties that Robolectric reads.
set -e
target=$(cd "$1" && pwd)
base=$(cd "$target/.." && pwd)
gen=$target/generated-sources/r
mkdir -p "$target/aars" "$target/classes" "$target/test-classes/com/android/tools" "$gen" "$target/assets"
res=() pkgs=()
for file in $(tr ':' '\n' < "$target/classpath.txt" | grep '\.aar$'); do
    aar=$target/aars/$(basename "$(dirname "$(dirname "$(dirname "$file")")")")-$(basename "$file" .aar)
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
    dest=$target/classes
    case $aar in *monitor*) dest=$target/test-classes ;; esac
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$dest" || true
    if [ -d "$aar/res" ]; then
        res+=(-S "$aar/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$target/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.gp.jupai
PROPS
