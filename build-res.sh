#!/bin/bash
# build-res.sh <basedir> <target>
# Unpacks the AARs copied by maven-dependency-plugin, puts their classes into target/classes
# (test-only AARs into target/test-classes) and runs aapt: R.java for the app and every
# library package, plus the binary resource APK that Robolectric loads.
set -euo pipefail
B=$1; T=$2
FW=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN" "$T/classes" "$T/test-classes"
unz() { # unz <zip> <dir>   (unzip if installed, else the JDK's jar tool)
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
  rm -f "$2/META-INF/MANIFEST.MF"
}
aar() { # aar <file.aar> <class dir>: unpack next to the .aar, extract classes.jar + libs/*.jar
  local d=${1%.aar}; rm -rf "$d"; mkdir -p "$d"; unz "$1" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unz "$j" "$2"; done; true
}
RES=(-S "$B/src/main/res"); PKGS=()
for a in "$T"/aar/main/*.aar; do
  aar "$a" "$T/classes"; d=${a%.aar}
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && RES+=(-S "$d/res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for a in "$T"/aar/test/*.aar; do aar "$a" "$T/test-classes"; done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" "${RES[@]}" \
  -I "$FW" -J "$GEN" --extra-packages "$EXTRA" -F "$T/resources.ap_"
echo "build-res.sh: ${#PKGS[@]} AARs; R classes for: $EXTRA"
