#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (it puts none on a class path) and builds R and the
# resource table with Debian's aapt. Called by the pom in generate-sources with the target folder.
set -euo pipefail
target=$1
top=$(cd "$(dirname "$0")/.." && pwd)
fw=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$fw" ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi

aars=$target/aars
rm -rf "$aars" "$target/generated-sources/aapt"
mkdir -p "$aars" "$target/classes" "$target/test-classes" "$target/generated-sources/aapt"

# unpack AAR DEST: the AAR's classes go into DEST, its folder stays under target/aars.
unpack() {
  local dir=$aars/$(basename "$1" .aar)
  unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
  done
  echo "$dir"
}

res_args=() packages=()
for aar in $(tr ':' ' ' < "$target/aar-main.txt"); do
  dir=$(unpack "$aar" "$target/classes")
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
for aar in $(tr ':' ' ' < "$target/aar-test.txt"); do
  grep -q "$aar" "$target/aar-main.txt" || unpack "$aar" "$target/test-classes" >/dev/null
done

extra=$(printf '%s\n' "${packages[@]}" | grep -vx 'app.alrerex' | sort -u | paste -sd: -)
aapt package -f -m -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res_args[@]}" \
  --auto-add-overlay -A "$top/src/main/assets" -I "$fw" \
  --min-sdk-version 21 --target-sdk-version 29 --extra-packages "$extra" \
  -J "$target/generated-sources/aapt" -F "$target/alrerex.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/alrerex.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=app.alrerex
PROPS
