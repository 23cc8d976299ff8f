#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar: the main ones' classes into
# target/classes (and target/aar/classes, kotlinc's copy), the test-only ones' into
# target/test-classes. Then one aapt call makes every R and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/aar/classes $t/test-classes $t/generated-sources/r
unpack() { # aar, folder, where its classes go
    rm -rf "$2" && mkdir -p "$2" && unzip -qo "$1" -d "$2"
    for jar in "$2"/classes.jar "$2"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$3"
    done
    return 0
}
res=() packages=()
for aar in $t/aar/main/*.aar; do
    dir=${aar%.aar}
    unpack "$aar" "$dir" $t/aar/classes
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in $t/aar/test/*.aar; do
    [ -f "$t/aar/main/$(basename "$aar")" ] || unpack "$aar" "${aar%.aar}" $t/test-classes
done
cp -r $t/aar/classes/. $t/classes/
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.ap_
