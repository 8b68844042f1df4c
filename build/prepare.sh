#!/bin/bash
# Build step for the Android parts Maven can't do: unpacks the AARs onto the class path, copies the
# compiled sources (src/main/java and stubs/java, less the left-out files) and runs Debian's aapt.
# Usage: prepare.sh <basedir> <builddir> "<left-out files, relative to src/main/java>"
set -e
base=$1; out=$2; leftout=$3
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r"
for f in "$out"/aar-files/*.aar; do
  n=$(basename "$f" .aar); d="$out/aar/$n"
  if [ ! -e "$d/.done" ] || [ "$f" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$f"); touch "$d/.done"
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$out/classes" && jar xf "$j")
  done
done
rm -rf "$out/classes/META-INF"

rm -rf "$out/src-main"; mkdir -p "$out/src-main"
cp -r "$base"/src/main/java/. "$out/src-main/"
[ -d "$base/stubs/java" ] && cp -r "$base"/stubs/java/. "$out/src-main/"
for f in $leftout; do rm -f "$out/src-main/$f"; done

res=(-S "$base/src/main/res"); pkgs=""
for d in "$out"/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -s "$d/R.txt" ] && pkgs="$pkgs:$p"
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-crunch -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  --extra-packages "${pkgs#:}" -F "$out/resources.apk"
