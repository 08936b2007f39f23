#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar/{main,test}: their classes go into
# target/classes (main) or target/test-classes (test), their res into target/aar-res. Then one
# aapt run over src/main/res and every AAR's res makes R.java for the app and each library
# package, and target/resources.ap_ for Robolectric.
set -euo pipefail
base=$1 target=$2
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "$framework is missing: apt-get install -y android-framework-res" >&2; exit 1; }
res_args=() packages=()
unpack() { # $1 = aar, $2 = class output folder
  local aar=$1 out=$2 name work
  name=$(basename "$aar" .aar); work="$target/aar-res/$name"
  if [ ! -f "$work/.unpacked" ]; then
    rm -rf "$work"; mkdir -p "$work" "$out"
    unzip -q -o "$aar" -d "$work"
    for jar in "$work/classes.jar" "$work"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF'
    done
    if [ -d "$work/res" ]; then
      # Android 10's aapt rejects <id name="x"/> and has no android:lStar.
      grep -rlE '<id name=|android:lStar' "$work/res" | xargs -r sed -i -E \
        -e 's#<id name="([^"]+)"( */>|></id>)#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"( */>|></attr>)#<attr name="android_lStar" format="float"/>#g' || true
    fi
    touch "$work/.unpacked"
  fi
  if [ -d "$work/res" ] && [ -n "$(ls -A "$work/res")" ]; then res_args+=(-S "$work/res"); fi
  local pkg
  pkg=$(grep -oE 'package="[^"]+"' "$work/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
  [ -n "$pkg" ] && packages+=("$pkg")
  return 0
}
for aar in "$target"/aar/main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aar/test/*.aar; do
  [ -f "$target/aar/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done
mkdir -p "$target/generated-sources/aapt"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" -J "$target/generated-sources/aapt" --extra-packages "$extra" \
  -F "$target/resources.ap_"
