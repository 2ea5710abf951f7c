#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (their classes go on the class path), then
# makes every R class with Debian's aapt and packs the resources that Robolectric reads.
set -e
cd "$(dirname "$0")/../target"
res=() pkgs=()
for aar in aar/test/*.aar; do
    name=$(basename "$aar" .aar) dir=aar/x/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    out=classes; [ -e "aar/main/$name.aar" ] || out=test-classes
    mkdir -p $out; [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d $out -x 'META-INF/*'
    if [ -d "$dir/res" ]; then
        sed -i -e 's/<id name=/<item type="id" name=/g' \
            -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' "$dir"/res/values*/*.xml 2>/dev/null || true
        res+=(-S "$dir/res")
    fi
    if [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; then
        pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J generated-sources/r -F resources.ap_
