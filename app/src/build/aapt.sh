#!/usr/bin/env bash
# Runs Debian's aapt over the app's res and every AAR's res: R.java for the app and for each library
# package, and resources.ap_ for Robolectric. Usage: aapt.sh MAIN_DIR TARGET_DIR
set -euo pipefail
main=$1 target=$2
framework=/usr/share/android-framework-res/framework-res.apk
fixed=$target/aar-res-fixed
rm -rf "$fixed" "$target/generated-sources/aapt"
mkdir -p "$fixed" "$target/generated-sources/aapt" "$target/aapt"
# The framework attributes this aapt knows (framework-res.apk of API 29).
known=$(aapt dump resources "$framework" | sed -n 's/.*spec resource 0x[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\).*/\1/p' | sort -u)
args=()
packages=()
for dir in "$target"/aar-res/*/; do
  name=$(basename "$dir")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
  [ -d "$dir/res" ] || continue
  [ -n "$(ls -A "$dir/res")" ] || continue
  cp -r "$dir/res" "$fixed/$name"
  # aapt v1 reads <item type="id"> only, and knows no framework attribute newer than API 29.
  find "$fixed/$name" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
  for attr in $(grep -rhoE '<attr name="android:[A-Za-z0-9_]+"' "$fixed/$name" | sed 's/.*android://;s/"//' | sort -u); do
    if ! grep -qx "$attr" <<<"$known"; then
      find "$fixed/$name" -name '*.xml' -print0 | xargs -0 -r sed -i -E "/<attr name=\"android:$attr\"\s*\/>/d"
    fi
  done
  args+=(-S "$fixed/$name")
done
extra=$(printf '%s\n' "${packages[@]}" | grep -vx 'eu.velvira' | sort -u | paste -sd: -)
# aapt knows API 29's foregroundServiceType flags only; microphone (API 30) is left out of its copy.
sed -E 's/android:foregroundServiceType="[^"]*microphone[^"]*"//' "$main/AndroidManifest.xml" > "$target/aapt/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay \
  -M "$target/aapt/AndroidManifest.xml" \
  -I "$framework" \
  -S "$main/res" "${args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$target/generated-sources/aapt" \
  -F "$target/aapt/resources.ap_"
