#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): unpacks the AARs that Maven copied, puts their
# classes into target/classes, and runs Debian's aapt over the app's resources and the AARs' ones.
# aapt writes R for the app and for each library package, and target/resources.ap_ (with the
# assets), the resources apk that Robolectric reads.
# Usage: android-res.sh <aar dir> <generated R dir> <framework-res.apk>
set -euo pipefail

aars=$1
rdir=$2
framework=$3
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
work=$target/aar-unpacked
classes=$target/classes
ids=$target/aar-ids

command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework is missing: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$work" "$classes" "$rdir" "$ids/values"

res_dirs=()
packages=()
for aar in "$aars"/*.aar; do
    dir=$work/$(basename "$aar" .aar)
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$classes"
        done
        if [ -d "$dir/res" ]; then
            # What aapt 1 rejects: <id name=".."/> and format on redefined android: attributes.
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
                -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
        fi
        touch "$dir/.done"
    fi
    [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

# The app's own file resources replace a library's of the same name in every qualifier, as
# Android's resource merger does (aapt alone would let a library's density folders win).
for file in "$base"/src/main/res/*/*; do
    type=$(basename "$(dirname "$file")")
    type=${type%%-*}
    [ "$type" = values ] && continue
    name=$(basename "$file")
    rm -f "$work"/*/res/"$type"*/"${name%%.*}".*
done

# An @id/x used before its @+id/x fails in aapt 1, so every @+id is declared up front.
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$base/src/main/res" "$work"/*/res 2>/dev/null \
        | sed 's#@+id/##' | sort -u | sed 's#.*#    <item type="id" name="&"/>#' || true
    echo '</resources>'
} > "$ids/values/ids.xml"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" -S "$ids" "${res_dirs[@]}" \
    -A "$base/src/main/assets" \
    -I "$framework" \
    -J "$rdir" \
    -F "$target/resources.ap_" \
    --extra-packages "$extra"
