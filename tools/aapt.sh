#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files (classes.jar, res, manifest), then
# packs the app's resources with theirs and writes the R classes of the app, of every
# package the code imports R from, and of each library.
set -euo pipefail
shopt -s nullglob
target=${1:-target}
for f in "$target"/aar-files/*.aar; do
  d="$target/aar/$(basename "$f" .aar)"
  if [ ! -f "$d/AndroidManifest.xml" ] || [ "$f" -nt "$d/AndroidManifest.xml" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
    touch "$d/AndroidManifest.xml"
  fi
done
pkgs="com.DraleRel:com.dralerel.live:com.DraleRel.videoeditor:com.DraleRel.video:com.peldavo.gids.baselibs:com.sdk.api:com.google.ads.nativetemplates"
resdirs=()
# aapt 1 reads ids declared as <item type="id">, not as <id>
grep -rlZ '<id name=' "$target"/aar/*/res/values* 2>/dev/null | xargs -0 -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' || true
for d in "$target"/aar/*/; do
  if [ -d "$d/res" ]; then resdirs+=(-S "$d/res"); fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
mkdir -p "$target/generated-sources/r" "$target/android"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" \
  -J "$target/generated-sources/r" -F "$target/android/resources.ap_"
