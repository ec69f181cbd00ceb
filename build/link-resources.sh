#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: their classes go to target/classes, and
# Debian's aapt links their res with the app's, writing R for every package and target/resources.ap_.
set -e
cd "$(dirname "$0")/.."
out=target/aar gen=target/generated-sources/r
rm -rf "$out" "$gen" && mkdir -p "$out" "$gen" target/classes
res=() packages=()
for aar in target/aars/*.aar; do
    dir=$out/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/resources.ap_
# The permission class that aapt writes is already in src/main/java/vn/briveren/media/myavatar/Manifest.java.
rm -f "$gen/vn/briveren/media/myavatar/Manifest.java"
