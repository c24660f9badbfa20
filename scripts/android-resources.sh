#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied to
# target/aars/<scope>, puts their classes on the class path (target/classes, or target/test-classes
# for test scope) and runs Debian's aapt once over the app's, the stubs' and the libraries'
# resources, giving target/resources.ap_ and the R classes in target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/classes" "$t/test-classes" "$t/aar" "$t/assets" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes" "$t/aar" "$t/assets" "$t/generated-sources/r"

res=(-S src/main/res -S stubs/res)
pkgs=()
for scope in compile test; do
    dest="$t/classes"
    [ "$scope" = test ] && dest="$t/test-classes"
    for aar in "$t/aars/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$t/aar/$(basename "$aar" .aar)"
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        jars=()
        [ -f "$dir/classes.jar" ] && jars+=("$dir/classes.jar")
        for jar in "$dir"/libs/*.jar; do
            [ -e "$jar" ] && jars+=("$jar")
        done
        for jar in "${jars[@]}"; do
            unzip -qo "$jar" -d "$dest"
        done
        [ "$scope" = compile ] || continue
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$t/assets/"
        # Library classes read their own R at run time: generate it only for the packages whose
        # classes use one.
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        if [ -f "$dir/classes.jar" ] && [ "$(unzip -p "$dir/classes.jar" | grep -ac "${pkg//.//}/R\\$")" != 0 ]; then
            pkgs+=("$pkg")
        fi
    done
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$t/assets/"
rm -rf "$t/aars"

extra=()
if [ ${#pkgs[@]} -gt 0 ]; then
    extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
fi
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res[@]}" -A "$t/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$t/resources.ap_" -J "$t/generated-sources/r" "${extra[@]}"
