#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar and target/aar-test, puts the classes of those
# in target/aar into target/classes, and makes R.java for the app and every AAR package, with the
# resource apk that Robolectric loads, by Debian's aapt from src/main/res, the AARs' res and
# src/main/assets.
set -euo pipefail
cd "$(dirname "$0")/.."
for file in target/aar/*.aar target/aar-test/*.aar; do
    dir="${file%.aar}"
    if [ ! -f "$dir/.unpacked" ] || [ "$file" -nt "$dir/.unpacked" ]; then
        rm -rf "$dir"
        unzip -q -o "$file" -d "$dir"
        # Debian's aapt does not read three things that newer AARs write; edited in place.
        for values in "$dir"/res/values*/values*.xml; do
            [ -f "$values" ] || continue
            sed -i -E -e 's|<id name="([^"]*)" ?/>|<item type="id" name="\1"/>|g' \
                -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
                -e '/android:lStar/d' "$values"
        done
        touch "$dir/.unpacked"
    fi
done
mkdir -p target/classes
for jar in target/aar/*/classes.jar; do
    unzip -q -o "$jar" -d target/classes
done

out=target/generated-sources/r
mkdir -p "$out"
res=() packages=()
for dir in target/aar/*/; do
    [ -d "${dir}res" ] && res+=(-S "${dir}res")
    packages+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "${dir}AndroidManifest.xml" | head -n 1)")
done
# The app's own resources also serve the R classes of its other packages.
packages+=(com.renvatec.qyvpn com.qy.log.recorder com.cy.necessaryview androidx.databinding.library)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out" -F target/app.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
